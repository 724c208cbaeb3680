// Stand-in for the Duoyou game-task SDK: no Duoyou pages here, so it keeps the app it was
// initialised with and the page last asked for.
package com.duoyou.task.openapi;

import android.app.Activity;
import android.content.Context;

public class DyAdApi {

    private static final DyAdApi dyAdApi = new DyAdApi();

    public String appId;
    public int titleBarColor;
    public String page;

    public static DyAdApi getDyAdApi() {
        return dyAdApi;
    }

    public void init(Context context, String appId, String appKey, String channel, boolean debug) {
        this.appId = appId;
    }

    public void setTitleBarColor(int colorRes) {
        titleBarColor = colorRes;
    }

    public void jumpAdDetail(Activity activity, String adId, String userId) {
        page = "detail " + adId + " " + userId;
    }

    public void jumpAdList(Activity activity, String userId, int tab) {
        page = "list " + tab + " " + userId;
    }

    public void jumpMine(Activity activity, String userId) {
        page = "mine " + userId;
    }
}
