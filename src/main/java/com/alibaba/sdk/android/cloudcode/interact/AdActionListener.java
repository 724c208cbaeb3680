package com.alibaba.sdk.android.cloudcode.interact;

/**
 * Receives each ad interaction; the type code maps back through AdInteractType.of().
 */
public interface AdActionListener {
    /**
     * @param type   交互类型，见 {@link AdInteractType#code}
     * @param result 1为成功
     */
    void onAction(int type, int result);
}
