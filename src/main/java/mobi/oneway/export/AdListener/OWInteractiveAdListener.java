package mobi.oneway.export.AdListener;

/**
 * 互动广告回调，与开屏广告回调相同
 */
public interface OWInteractiveAdListener extends OWSplashAdListener {
}
