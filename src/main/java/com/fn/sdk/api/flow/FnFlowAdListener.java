/*
 * Callbacks for feed ads: the loaded list, exposure, the closing of one item, clicks, and errors
 * with a code.
 */
package com.fn.sdk.api.flow;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.List;

public interface FnFlowAdListener {
    void onLoaded(List<FnFlowData> list);

    void onExposure();

    void onClose(FnFlowData flowData);

    void onClick();

    void onError(int code, String msg);
}
