/*
 * How a full-screen ad closed: played to the end, or skipped.
 */
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    COMPLETED,
    SKIPPED
}
