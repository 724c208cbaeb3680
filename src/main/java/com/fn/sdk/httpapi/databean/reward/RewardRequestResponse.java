/*
 * Strategy reply for rewarded ad requests, identical to StrategyResponse.
 */
package com.fn.sdk.httpapi.databean.reward;

import com.fn.sdk.httpapi.databean.StrategyResponse;

public class RewardRequestResponse extends StrategyResponse {
}
