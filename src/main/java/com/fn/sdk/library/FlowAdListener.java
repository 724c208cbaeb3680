/*
 * Feed ad callbacks. Load delivers the whole item list, while exposure, click and close name one
 * item and its channel.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.List;

public interface FlowAdListener extends StrategyListener {
    void onExposure(FnFlowData flowData, AdChannel channel);

    void onRequest(AdChannel channel);

    void onLoaded(List<FnFlowData> flowData, AdChannel channel);

    void onClose(FnFlowData flowData, AdChannel channel);

    void onClick(FnFlowData flowData, AdChannel channel);
}
