/*
 * Ad kinds. name() is sent to the web template as a class name, so renaming a constant changes
 * those calls.
 */
package mobi.oneway.export.enums;

public enum AdType {
    splash,
    rewarded,
    interstitial,
    interstitialImage,
    interactive,
    feed
}
