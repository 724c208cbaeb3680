/*
 * Wraps a feed result as either the loaded list or a single item, depending on the constructor
 * used; the other field stays null.
 */
package com.fn.sdk.library;

import com.fn.sdk.api.flow.model.FnFlowData;

import java.util.List;

public class FlowResult {

    public List<FnFlowData> feedDataList;
    public FnFlowData fnFlowData;

    public FlowResult(List<FnFlowData> feedDataList, AdChannel channel) {
        this.feedDataList = feedDataList;
    }

    public FlowResult(FnFlowData fnFlowData, AdChannel channel) {
        this.fnFlowData = fnFlowData;
    }

    public List<FnFlowData> getFeedDataList() {
        return feedDataList;
    }

    public FnFlowData getFnFlowData() {
        return fnFlowData;
    }
}
