/*
 * Strategy reply for feed ad requests, identical to StrategyResponse.
 */
package com.fn.sdk.httpapi.databean.feed;

import com.fn.sdk.httpapi.databean.StrategyResponse;

public class FeedRequestResponse extends StrategyResponse {
}
