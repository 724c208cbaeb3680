/*
 * Strategy reply for banner ad requests, with the same fields as StrategyResponse.
 */
package com.fn.sdk.httpapi.databean.banner;

import com.fn.sdk.httpapi.databean.StrategyResponse;

public class BannerRequestResponse extends StrategyResponse {
}
