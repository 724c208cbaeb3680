/*
 * Two constants; JsonUtil writes any such enum as its name.
 */
package mobi.oneway.sdk.common.event;

/**
 * 发送给Web模板的事件
 */
public enum ReportEvent {
    ON_DEEPLINK,
    ON_SPLASH_REMOVED
}
