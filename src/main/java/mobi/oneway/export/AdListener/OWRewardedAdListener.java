package mobi.oneway.export.AdListener;

/**
 * 激励视频广告回调，与开屏广告回调相同
 */
public interface OWRewardedAdListener extends OWSplashAdListener {
}
