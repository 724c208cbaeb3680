package mobi.oneway.sdk.common.bridge;

import android.os.Looper;

import java.util.ArrayList;

/**
 * 桥接宿主：保存等待Web模板应答的回调，并把调用结果批量回传给Web模板
 */
public interface BridgeHost {

    /**
     * May return null when nothing waits under the id; BridgeInterface then logs a warning and
     * drops the answer.
     */
    NativeCallback takeCallback(String id);

    void setLooper(Looper looper);

    /**
     * @param queue entries of [CallbackType, Enum status, Object[]{callbackId, results...}]
     */
    void handleBatch(ArrayList<ArrayList<Object>> queue);
}
