/*
 * Sends ad tracking requests and a once-per-day active-device report. Event methods collect the
 * matching notice URLs from an AdInfoPoJo, fill click or video placeholders where needed, and fire
 * one GET per URL with the responses discarded. checkoutDau compares today's day of month in GMT+8
 * with the day saved after the last successful report. When they differ it starts a daily schedule
 * that waits briefly for the phone-state permission, then posts encrypted device identifiers. A
 * single shared instance is reached through getInstance.
 */
package com.yd.common.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.rest.AdNewHttpUtils;
import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.AdNewAESUtils;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CommReportHelper {

    private static CommReportHelper sAdStatHelper;
    /**
     * Endpoint for the daily report; public and static, so other code can change it before postDau
     * reads it.
     */
    public static String dauUrl = "http://report.example:8082/log/newDau";

    /**
     * Fills click coordinate macros from the positions the click handler recorded. Up coordinates
     * reuse the down values because only one point is recorded per click. replaceAll treats each
     * macro name as a regex, and these names contain no special characters, so they match
     * literally.
     */
    private String replaceClickPlaceholders(String src, AdInfoPoJo adInfo) {
        String sDownX = String.valueOf(adInfo.r_pos_x);
        String sDownY = String.valueOf(adInfo.r_pos_y);
        String sUpX = sDownX;
        String sUpY = sDownY;

        String sADownX = String.valueOf(adInfo.a_pos_x);
        String sADownY = String.valueOf(adInfo.a_pos_y);
        String sAUpX = sADownX;
        String sAUpY = sADownY;

        src = src.replaceAll("__R__CLICK__DOWN__X__", sDownX)
                .replaceAll("__R__CLICK__DOWN__Y__", sDownY)
                .replaceAll("__R__CLICK__UP__X__", sUpX)
                .replaceAll("__R__CLICK__UP__Y__", sUpY)
                .replaceAll("__A__CLICK__DOWN__X__", sADownX)
                .replaceAll("__A__CLICK__DOWN__Y__", sADownY)
                .replaceAll("__A__CLICK__UP__X__", sAUpX)
                .replaceAll("__A__CLICK__UP__Y__", sAUpY);

        return src;
    }

    /**
     * The result argument is 1 when the phone-state permission was granted. Only then is today's
     * day saved on success, so after a result-0 post the next checkoutDau call reports again.
     * Network errors are ignored and nothing is saved.
     */
    private void postDau(final int result) {
        Map<String, Object> params = new HashMap<>();

        String paramDauJson = paramDauJson().toString();
        if (TextUtils.isEmpty(paramDauJson)) {
            paramDauJson  = "";
        } else {
            // The identifier JSON is encrypted through AdNewAESUtils before being placed in the
            // data form field.
            paramDauJson = AdNewAESUtils.getInstance().encryptSafeUrlData(paramDauJson);
        }

        params.put("data", TextUtils.isEmpty(paramDauJson) ? "" : paramDauJson);
        AdNewHttpUtils.getInstance().doPost(dauUrl, params, new HttpCallbackStringListener() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(String response) {
                if (result == 1) {
                    SPUtil.getInstance().putString("aAaBbCcEeDd", getChinaTimeDay());
                }
            }
        });
    }

    /**
     * One fire-and-forget GET per URL; a null or empty list sends nothing.
     */
    private void sendNotices(List<String> noticeUrls) {
        if (noticeUrls == null) {
            return;
        }
        if (noticeUrls.size() == 0) {
            return;
        }
        for (int i = 0; i < noticeUrls.size(); i++) {
            String url = noticeUrls.get(i);

            AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onSuccess(String result) {
                }
            });
        }
    }

    /**
     * Creates the shared instance lazily on the first call and returns the same object afterwards.
     */
    public static CommReportHelper getInstance() {
        if (sAdStatHelper == null) {
            synchronized (CommReportHelper.class) {
                sAdStatHelper = new CommReportHelper();
            }
        }
        return sAdStatHelper;
    }

    /**
     * Fills video-tracking macros. __WIDTH__ and __HEIGHT__ take the recorded click position
     * r_pos_x and r_pos_y, not a size. __TS__ gets the current epoch milliseconds.
     */
    String replaceVideoPlaceholders(String src, AdInfoPoJo adInfo, int videoDuration) {
        String sDownX = String.valueOf(adInfo.down_x);
        String sDownY = String.valueOf(adInfo.down_y);
        String sUpX = String.valueOf(adInfo.up_x);
        String sUpY = String.valueOf(adInfo.up_y);

        String sWidth = String.valueOf(adInfo.width);
        String sHeight = String.valueOf(adInfo.height);
        String srWidth = String.valueOf(adInfo.r_pos_x);
        String srHeight = String.valueOf(adInfo.r_pos_y);

        src = src.replaceAll("__REQ_WIDTH__", sWidth)
                .replaceAll("__REQ_HEIGHT__", sHeight)
                .replaceAll("__WIDTH__", srWidth)
                .replaceAll("__HEIGHT__", srHeight)
                .replaceAll("__DOWN_X__", sDownX)
                .replaceAll("__DOWN_Y__", sDownY)
                .replaceAll("__UP_X__", sUpX)
                .replaceAll("__UP_Y__", sUpY)

                .replaceAll("_AZMX_", sDownX)
                .replaceAll("_AZMY_", sDownY)
                .replaceAll("_AZCX_", sUpX)
                .replaceAll("_AZCY_", sUpY)

                .replaceAll("__TS__", String.valueOf(System.currentTimeMillis()));
        // With a duration of 0 or less, __VD__ is left unreplaced in the URL.
        if (videoDuration > 0) {
            src = src.replaceAll("__VD__", String.valueOf(videoDuration));
        }
        return src;
    }

    /**
     * Called from CommLayoutHelper.viewManager before the creative is loaded, so these notices go
     * out even if loading later fails.
     */
    void reportBeforeImpress(AdInfoPoJo adInfo) {
        if (adInfo == null) {
            return;
        }

        sendNotices(adInfo.before_impress_notice_urls);
    }

    /**
     * Returns early when today's day matches the saved one. Otherwise a one-thread scheduler runs
     * the task now and then once a day. Each run starts a Timer that checks every 200 ms.
     */
    public void checkoutDau(final Context context) {
        String dayOfMonth = getChinaTimeDay();        String lastDauDay = "";
        try {
            lastDauDay = SPUtil.getInstance().getString("aAaBbCcEeDd", "");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(dayOfMonth)) {
            return;
        }

        // Only the day of month is compared, so a report saved on the 5th also counts for the 5th
        // of the following month.
        if (lastDauDay.equals(dayOfMonth)) {
            return;
        }

        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    int retryCount = 0;

                    @Override
                    public void run() {
                        // wait for the phone state permission, give up after a few retries
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context.getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            // On Android 6 and later without READ_PHONE_STATE, each 200 ms tick is
                            // a retry. The sixth denied tick, about one second in, posts with
                            // result 0 and stops the timer.
                            retryCount++;
                            if (retryCount > 5) {
                                postDau(0);
                                timer.cancel();
                            }
                            return;
                        } else {
                            // Before Android 6, or once permission is granted, the post goes out
                            // with result 1 and the timer stops.
                            postDau(1);
                            timer.cancel();
                        }
                    }
                }, 0, 200);
            }
        }, 0, 1, TimeUnit.DAYS);
    }

    /**
     * Formats the current time as a two-digit day of month at a fixed GMT+8 offset, e.g. "07". A
     * new formatter is built per call because SimpleDateFormat keeps mutable state.
     */
    public String getChinaTimeDay() {
        TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
        SimpleDateFormat df = new SimpleDateFormat("dd");
        df.setTimeZone(tz);

        String dayOfMonth = df.format(System.currentTimeMillis());

        if (TextUtils.isEmpty(dayOfMonth)) {

            dayOfMonth = "";
        }
        return dayOfMonth;
    }

    /**
     * putOpt skips keys whose value is null, so missing identifiers are left out of the JSON
     * rather than sent as null.
     */
    public JSONObject paramDauJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.putOpt("imei", DeviceUtil.getImei());
            jsonObject.putOpt("imsi", DeviceUtil.getIMSI());
            jsonObject.putOpt("androidid", DeviceUtil.getAndroidID());
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * For inventory source 2, click URLs get coordinate macros filled; other sources send them
     * unchanged. click_notice_urls must be non-null, since both branches iterate it.
     */
    public void reportClick(AdInfoPoJo adInfo) {
        if (adInfo == null) {
            return;
        }

        List<String> urls = new ArrayList<>();
        if (adInfo.inventory_source == 2) {
            for (String url: adInfo.click_notice_urls) {
                urls.add(replaceClickPlaceholders(url, adInfo));
            }
        } else {
            urls.addAll(adInfo.click_notice_urls);
        }

        sendNotices(urls);
    }

    public void reportDeepLink(List<String> urls, int deepType) {
        if (urls == null) {
            return;
        }

        for (String url: urls) {
            // The braces are escaped because replaceAll takes a regex; the literal {deepType}
            // becomes the number, e.g. 2.
            String _url = url.replaceAll("\\{deepType\\}", "" + deepType);
            AdHttpUtils.getInstance().doGet(_url, new HttpCallbackStringListener() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onSuccess(String result) {

                }
            });
        }
    }

    /**
     * Called after the ad view has been laid out, so impression notices follow a successful image
     * download.
     */
    public void reportDisplay(AdInfoPoJo adInfo) {
        if (adInfo == null) {
            return;
        }

        sendNotices(adInfo.impress_notice_urls);
    }

    /**
     * Sends playback-close notices with video macros filled; a null or empty list sends nothing.
     */
    public void reportVideoClose(AdInfoPoJo adInfo, int videoDuration) {
        if (adInfo == null) {
            return;
        }

        List<String> videoUrls = new ArrayList<>();
        if (adInfo.playing_close_notice_urls != null && !adInfo.playing_close_notice_urls.isEmpty()) {
            for (String url: adInfo.playing_close_notice_urls) {
                videoUrls.add(replaceVideoPlaceholders(url, adInfo, videoDuration));
            }

            sendNotices(videoUrls);
        }
    }

    /**
     * Same flow as reportVideoClose, using the playback-end URL list.
     */
    public void reportVideoEnd(AdInfoPoJo adInfo, int videoDuration) {
        if (adInfo == null) {
            return;
        }

        List<String> videoUrls = new ArrayList<>();
        if (adInfo.playing_end_notice_urls != null && !adInfo.playing_end_notice_urls.isEmpty()) {
            for (String url: adInfo.playing_end_notice_urls) {
                videoUrls.add(replaceVideoPlaceholders(url, adInfo, videoDuration));
            }

            sendNotices(videoUrls);
        }
    }

    /**
     * Same flow, using the skip URL list.
     */
    public void reportVideoSkip(AdInfoPoJo adInfo, int videoDuration) {
        if (adInfo == null) {
            return;
        }

        List<String> videoUrls = new ArrayList<>();
        if (adInfo.playing_skip_notice_urls != null && !adInfo.playing_skip_notice_urls.isEmpty()) {
            for (String url: adInfo.playing_skip_notice_urls) {
                videoUrls.add(replaceVideoPlaceholders(url, adInfo, videoDuration));
            }

            sendNotices(videoUrls);
        }
    }

    /**
     * Same flow, using the playback-start URL list.
     */
    public void reportVideoStart(AdInfoPoJo adInfo, int videoDuration) {
        if (adInfo == null) {
            return;
        }

        List<String> videoUrls = new ArrayList<>();
        if (adInfo.playing_start_notice_urls != null && !adInfo.playing_start_notice_urls.isEmpty()) {
            for (String url: adInfo.playing_start_notice_urls) {
                videoUrls.add(replaceVideoPlaceholders(url, adInfo, videoDuration));
            }

            sendNotices(videoUrls);
        }
    }
}
