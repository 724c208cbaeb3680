/*
 * Feed callback. FeedAdLoader delivers either the loaded ads as a JSON array or an error with a
 * message.
 */
package mobi.oneway.export.AdListener.feed;

import org.json.JSONArray;

import mobi.oneway.export.enums.OnewaySdkError;

/**
 * 信息流广告回调
 */
public interface OWFeedAdListener {

    void onAdLoad(JSONArray ads);

    void onError(OnewaySdkError error, String message);
}
