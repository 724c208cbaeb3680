/*
 * Outcome passed first to a NativeCallback's method: OK or ERROR.
 */
package mobi.oneway.sdk.common.bridge;

public enum CallbackType {
    OK,
    ERROR
}
