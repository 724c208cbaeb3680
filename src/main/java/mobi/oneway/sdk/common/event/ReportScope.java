/*
 * Single-constant scope enum whose only value is UNIT.
 */
package mobi.oneway.sdk.common.event;

public enum ReportScope {
    UNIT
}
