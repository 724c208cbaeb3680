package mobi.oneway.export.AdListener;

/**
 * 插屏图片广告回调，与开屏广告回调相同
 */
public interface OWInterstitialImageAdListener extends OWSplashAdListener {
}
