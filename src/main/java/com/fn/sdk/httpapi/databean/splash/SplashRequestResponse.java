/*
 * Strategy reply for splash ad requests, identical to StrategyResponse.
 */
package com.fn.sdk.httpapi.databean.splash;

import com.fn.sdk.httpapi.databean.StrategyResponse;

public class SplashRequestResponse extends StrategyResponse {
}
