/*
 * Error kinds for listeners; AdUnits and FeedAdLoader report NOT_INITIALIZED and SHOW_ERROR.
 */
package mobi.oneway.export.enums;

public enum OnewaySdkError {
    INVALID_ARGUMENT,
    SHOW_ERROR,
    NOT_INITIALIZED,
    INITIALIZE_FAILED
}
