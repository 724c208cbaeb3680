/*
 * Empty type for request details, passed to IExHandler on offer clicks.
 */
package com.anythink.core.common.entity;

public class RequestInfo {
}
