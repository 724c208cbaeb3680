/*
 * Strategy reply for interstitial ad requests, identical to StrategyResponse.
 */
package com.fn.sdk.httpapi.databean.interstitial;

import com.fn.sdk.httpapi.databean.StrategyResponse;

public class InterstitialRequestResponse extends StrategyResponse {
}
