package com.fn.sdk.api.flow.model;

/**
 * 一条信息流广告
 */
public class FnFlowData {
}
