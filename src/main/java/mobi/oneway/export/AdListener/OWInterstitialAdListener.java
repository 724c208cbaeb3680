package mobi.oneway.export.AdListener;

/**
 * 插屏视频广告回调，与开屏广告回调相同
 */
public interface OWInterstitialAdListener extends OWSplashAdListener {
}
