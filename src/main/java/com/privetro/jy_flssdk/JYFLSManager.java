/*
 * Builds a device identifier, checks the host app's package name against a remote service, and
 * opens a web page in JYFLSWebViewActivity with title, color and id extras. initSDK must run
 * first: it stores the context and channel id, picks an OAID or a composite device id, and then
 * checkPackageName sets fls_isInit on success. On Android 10 and later an OAID callback and a 300
 * ms timer race, and the shared static fls_flag lets only the first of them go on. startFLSWithUid
 * reads the state set by that run, while debugWithURL opens a given URL with no initialization at
 * all.
 */
package com.privetro.jy_flssdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.privetro.jy_flssdk.listener.JYFLSEventListener;
import com.privetro.jy_flssdk.listener.JYFLSInitListener;
import com.privetro.jy_flssdk.mainclass.JYFLSWebViewActivity;

import fls.sdk.config.FlsUrls;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Used as a process-wide singleton through getInstance; the public fields hold the state that
 * initSDK writes and startFLSWithUid reads.
 */
public class JYFLSManager {
    //渠道id
    public String fls_channelId = "";
    //是否开启debug模式
    public Boolean fls_isDebug = true;
    /**
     * Turns hardware and settings values into one stable hex id, falling back to a random id when
     * hashing fails.
     */
    public static class DeviceIdUtil {

        /**
         * 多个设备标识的合成 id
         */
        public static String deviceId(Context context) {
            // The parts are joined in a fixed order with "|" after each present part, e.g. imei
            // null, androidId "abc", serial "XYZ" gives "abc|XYZ|" followed by the 32-char build
            // uuid.
            StringBuilder deviceID = new StringBuilder();

            String imei = imei(context);
            String androidId = androidId(context);
            String serial = serial();
            // Dashes are removed so the build part is 32 hex characters; an empty result from
            // buildUuid is simply left out below.
            String uuid = buildUuid().replace("-", "");

            // 硬件信息
            if (imei != null && imei.length() > 0) {
                deviceID.append(imei);
                deviceID.append("|");
            }
            // 设备软件信息
            if (androidId != null && androidId.length() > 0) {
                deviceID.append(androidId);
                deviceID.append("|");
            }
            // 硬件唯一序列号
            if (serial != null && serial.length() > 0) {
                deviceID.append(serial);
                deviceID.append("|");
            }
            // 保底
            if (uuid != null && uuid.length() > 0) {
                deviceID.append(uuid);
            }
            // A successful SHA-1 gives 20 bytes and so a 40-char uppercase hex string; the same
            // inputs always give the same id.
            if (deviceID.length() > 0) {
                try {
                    String shaString = toHex(sha1(deviceID.toString()));
                    if (shaString != null && shaString.length() > 0) {
                        return shaString;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when nothing was collected or hashing gave an empty array; this gives 32
            // lowercase hex characters that differ on every call.
            return UUID.randomUUID().toString().replace("-", "");
        }

        /**
         * device 硬件信息 (出错时返回空字符串）
         */
        private static String imei(Context context) {
            try {
                // A SecurityException, for example when the phone permission is not granted, is
                // caught and gives ""; a null return is skipped by deviceId's null check.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * device 软件信息 (出错时返回空字符串）
         */
        private static String androidId(Context context) {
            try {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * device 硬件序列号信息 (出错时返回空字符串）
         */
        private static String serial() {
            try {
                return Build.SERIAL;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * device 信息（longtime part）
         */
        private static String buildUuid() {
            try {
                // Each Build string gives one digit, its length mod 10; e.g. a BRAND of "google"
                // has length 6 and gives 6.
                int board = android.os.Build.BOARD.length() % 10;
                int brand = Build.BRAND.length() % 10;
                int device = Build.DEVICE.length() % 10;
                int hardware = Build.HARDWARE.length() % 10;
                int id = Build.ID.length() % 10;
                int model = Build.MODEL.length() % 10;
                int product = Build.PRODUCT.length() % 10;
                String serial = Build.SERIAL;
                // Eight digits follow the fixed prefix, the last one taken from the length of
                // SERIAL.
                String devIdShort = "3883756" + board + brand + device + hardware + id + model + product
                        + serial.length() % 10;
                // The two int hash codes are widened to the long halves of the UUID, so the result
                // depends only on these Build values.
                return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * sha-1 摘要（出现意外的时候 返回空数组）
         */
        private static byte[] sha1(String string) {
            try {
                // Any failure, such as the algorithm being unavailable, returns an empty array,
                // which makes toHex return "" and sends deviceId to its random fallback.
                MessageDigest digest = MessageDigest.getInstance("SHA1");
                digest.reset();
                digest.update(string.getBytes("UTF-8"));
                return digest.digest();
            } catch (Exception e) {
                return "".getBytes();
            }
        }

        /**
         * 转为大写十六进制字符串
         */
        private static String toHex(byte[] buf) {
            StringBuilder result = new StringBuilder();
            for (int index = 0; index < buf.length; index++) {
                // Masking makes the byte unsigned, e.g. -1 becomes 255 and so "ff" rather than a
                // negative value.
                int intVal = buf[index] & 0xff;
                String str = Integer.toHexString(intVal);
                // A single digit is padded, so byte 10 gives "0a" and every byte takes exactly two
                // characters.
                if (str.length() == 1) {
                    result.append("0");
                }
                result.append(str);
            }
            // Only the letters a to f occur here, so uppercasing just gives "A" to "F".
            return result.toString().toUpperCase(Locale.CHINA);
        }
    }

    /**
     * Either the OAID or the composite device id, set by initSDK and sent as udid and as the uuid
     * extra.
     */
    public String fls_uuid = "";
    /**
     * "1" marks that fls_uuid came from the OAID; only the OAID branch of the callback sets it.
     */
    private String fls_uuid_type = "0";

    private static String TAG = "JY_FLS";
    /**
     * Shared by the OAID callback and the timer through setFlagUnless: 0 means neither has claimed
     * it, 1 the callback, 2 the timer.
     */
    private static Integer fls_flag = 0;

    public boolean fls_isInit = false;
    public Context fls_context = null;

    /**
     * volatile makes a thread that sees a non-null manager also see it fully constructed under the
     * double-checked lock in getInstance.
     */
    private static volatile JYFLSManager manager;

    public JYFLSEventListener eventListener = null;

    //标题
    private String fls_title = "福利社";
    //标题颜色标志 "0"/"1"
    private String fls_titleColor = "0";
    //颜色
    private int fls_themeColor = Color.rgb(255, 106, 0);
    /**
     * The channels are kept as text so the hex color can be rebuilt; these defaults match
     * fls_themeColor.
     */
    private String fls_red = "255";

    private String fls_green = "106";
    private String fls_blue = "0";
    private static String sdkVersion = "2.2.0";

    /**
     * Android 10 及以上只触发 OAID 获取并返回空字符串，否则返回合成的设备 id
     */
    public static String getDeviceInfo(Context context) {
        // On this branch the listener only logs the supplier and the method returns "" at once, so
        // callers get no id from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (supplier == null) {
                        return;
                    }
                    String oaid = supplier.getOAID();
                    String vaid = supplier.getVAID();
                    String aaid = supplier.getAAID();
                    String idstr = "support: " + (isSupport ? "true" : "false") + "\n"
                            + "OAID: " + oaid + "\n" + "VAID: " + vaid + "\n" + "AAID: " + aaid + "\n";
                    Log.d(TAG, supplier.toString());
                }
            });
            return "";
        }
        return DeviceIdUtil.deviceId(context);
    }

    public static JYFLSManager getInstance() {
        // The second null check inside the lock keeps two threads that both saw null from making
        // two instances.
        if (manager == null) {
            synchronized (JYFLSManager.class) {
                if (manager == null) {
                    manager = new JYFLSManager();
                }
            }
        }
        return manager;
    }
    public String getSDKVersion() {
        return sdkVersion;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // An empty title is logged and ignored; a null title throws at length().
        if(title.length() == 0){
            Log.d(TAG,"title参数不能为空");
            return;
        }
        fls_title = title;
    }

    /**
     * 设置标题颜色标志
     *
     * @param titleColor "1" 保留，其他值一律为 "0"
     */
    public void setTitleColor(String titleColor) {
        if (titleColor.equals("1")) {
            fls_titleColor = titleColor;
        }else {
            fls_titleColor = "0";
        }
    }

    /**
     * 设置主题颜色
     */
    public void setThemeColor(String red, String green, String blue) {
        // An empty channel leaves all three channels and the theme color unchanged.
        if(red.length() == 0){
            Log.d(TAG,"red参数不能为空");
            return;
        }
        if(green.length() == 0){
            Log.d(TAG,"green参数不能为空");
            return;
        }
        if(blue.length() == 0){
            Log.d(TAG,"blue参数不能为空");
            return;
        }
        fls_red = red;
        fls_green = green;
        fls_blue = blue;
        // Non-numeric text throws NumberFormatException at parseInt; e.g. "255","106","0" gives
        // the default orange.
        fls_themeColor = Color.rgb(Integer.parseInt(fls_red), Integer.parseInt(fls_green), Integer.parseInt(fls_blue));
    }

    /**
     * 初始化
     *
     * @param channelId          渠道id
     * @param isDebug            调试标志，true 时打开测试地址
     * @param context            上下文
     * @param jyflsInitListener 回调
     */
    public void initSDK(String channelId, boolean isDebug, Context context, JYFLSInitListener jyflsInitListener) {
        // This error goes to the listener on the caller's thread, while every result from
        // checkPackageName arrives on a background thread.
        if (channelId.length() == 0) {
            jyflsInitListener.getInitStatus(10001, "初始化参数缺失，请检查");
            return;
        }
        fls_context = context;
        fls_channelId = channelId;
        fls_isDebug = isDebug;
        // Android 10 and later try the OAID first; older versions go straight to the composite
        // device id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Resetting the flag lets a new initSDK call start a fresh race between callback and
            // timer.
            fls_flag = 0;
            try {
                // The return code is kept so the timer can read it; the listener may be called
                // later on another thread.
                int code =
                    MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier supplier) {
                            // Stops only if the timer has already set 2; otherwise the flag is set
                            // to 1, which turns away the timer's fallback.
                            if (!setFlagUnless(2, 1)) {
                                return;
                            }
                            Log.d(TAG, Integer.toString(fls_flag));
                            // With no supplier the composite device id is used and fls_uuid_type
                            // keeps its current value.
                            if(supplier == null){
                                String deviceId = DeviceIdUtil.deviceId(context);
                                Log.d(TAG, "not get oaid, deviceII = " + deviceId);
                                fls_uuid = deviceId;
                                checkPackageName(jyflsInitListener);
                                return;
                            }
                            String oaid = supplier.getOAID();
                            String vaid = supplier.getVAID();
                            String aaid = supplier.getAAID();
                            String idstr = "support: " + (isSupport ? "true" : "false") + "\n"
                                    + "OAID: " + oaid + "\n" + "VAID: " + vaid + "\n" + "AAID: " + aaid + "\n";
                            Log.d(TAG, supplier.toString());
                            Log.d(TAG, "get oaid, oaid = " + oaid);
                            // Only a non-empty OAID that differs from the fixed value checked
                            // below is kept and marks the type "1"; the other two branches fall
                            // back to the composite device id.
                            if (oaid.length() == 0) {
                                fls_uuid = DeviceIdUtil.deviceId(context);
                                Log.d(TAG, "1 = " + fls_uuid);
                            } else if (oaid.equals("00000000-0000-0000-0000-000000000000")) {
                                fls_uuid = DeviceIdUtil.deviceId(context);
                                Log.d(TAG, "获取的OAID全是0 + " + fls_uuid);
                            } else {
                                fls_uuid = oaid;
                                fls_uuid_type = "1";
                                Log.d(TAG, "2 = " + fls_uuid);
                            }
                            // Each branch ends in a single package-name check, so one callback
                            // starts one network request.
                            checkPackageName(jyflsInitListener);
                        }
                    });
                // 300ms 后检查 OAID SDK 的返回码，出错且回调未到时改用设备 id
                final Timer timer = new Timer();
                // Runs on the Timer's own thread, so the fallback and its package check start from
                // there.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling ends the Timer thread after this single run.
                        timer.cancel();
                        // Each listed return code takes the same path: claim flag 2 unless the
                        // callback already holds 1, then use the composite device id; any other
                        // code leaves the result to the callback.
                        if (code == 1008612) {
                            Log.d(TAG, "oaid Error = " + Integer.toString(code));
                            Log.d(TAG, Integer.toString(fls_flag));
                            if (!setFlagUnless(1, 2)) {
                                return;
                            }
                            fls_uuid = DeviceIdUtil.deviceId(context);
                            Log.d(TAG, "3 = " + fls_uuid);
                            checkPackageName(jyflsInitListener);
                        }else if (code == 1008613) {
                            Log.d(TAG, "oaid Error = " + Integer.toString(code));
                            Log.d(TAG, Integer.toString(fls_flag));
                            if (!setFlagUnless(1, 2)) {
                                return;
                            }
                            fls_uuid = DeviceIdUtil.deviceId(context);
                            Log.d(TAG, "3 = " + fls_uuid);
                            checkPackageName(jyflsInitListener);
                        }else if (code == 1008614) {
                            Log.d(TAG, "oaid Error = " + Integer.toString(code));
                            Log.d(TAG, Integer.toString(fls_flag));
                            if (!setFlagUnless(1, 2)) {
                                return;
                            }
                            fls_uuid = DeviceIdUtil.deviceId(context);
                            Log.d(TAG, "3 = " + fls_uuid);
                            checkPackageName(jyflsInitListener);
                        }else if (code == 1008612) {
                            Log.d(TAG, "oaid Error = " + Integer.toString(code));
                            Log.d(TAG, Integer.toString(fls_flag));
                            if (!setFlagUnless(1, 2)) {
                                return;
                            }
                            fls_uuid = DeviceIdUtil.deviceId(context);
                            Log.d(TAG, "3 = " + fls_uuid);
                            checkPackageName(jyflsInitListener);
                        }else if (code == 1008615) {
                            Log.d(TAG, "oaid Error = " + Integer.toString(code));
                            Log.d(TAG, Integer.toString(fls_flag));
                            if (!setFlagUnless(1, 2)) {
                                return;
                            }
                            fls_uuid = DeviceIdUtil.deviceId(context);
                            Log.d(TAG, "3 = " + fls_uuid);
                            checkPackageName(jyflsInitListener);
                        }
                    }


                };
                // The 300 ms delay gives the callback a chance to arrive and claim the flag before
                // any fallback runs.
                timer.schedule(timerTask, 300);
                Log.d(TAG, String.valueOf(code));
                // Returning here skips the check at the end of the method, since the callback or
                // the timer starts it.
                return;
            } catch (Exception e) {
                // If InitSdk throws after the callback or timer has claimed the flag, this path
                // stops so that no second package check starts.
                if(judge_flag()) return;
                fls_uuid = DeviceIdUtil.deviceId(context);
                Log.d(TAG, "3 = " + fls_uuid);
            }
        } else {
            // Before Android 10 a non-zero flag left by an earlier run on a later Android path
            // makes this call return without a check or a listener call.
            if(judge_flag()) return;
            Log.d(TAG,"4");
            fls_uuid = DeviceIdUtil.deviceId(context);

        }
        checkPackageName(jyflsInitListener);
    }

    // 回调与定时器只让先到的一方继续：flag 不是 other 时置为 mine 并返回 true
    private static synchronized boolean setFlagUnless(int other, int mine) {
        // synchronized makes the read and the write one step, so the callback and the timer cannot
        // both see 0 and both go on.
        if (fls_flag == other) {
            return false;
        }
        fls_flag = mine;
        return true;
    }

    private boolean judge_flag(){
        // True once either the callback or the timer has claimed the flag.
        if(fls_flag == 0){
            return false;
        }else {
            return true;
        }
    }

    // 事件回调
    public void eventListener(JYFLSEventListener jyflsEvent) {
        // Kept in the public eventListener field; startFLSWithUid takes its own listener as a
        // parameter instead.
        eventListener = jyflsEvent;
    }

    /**
     * 直接加载导流url
     *
     * @param url              Link
     * @param context          当前上下文
     * @param jyflsInitListener 回调
     */
    public void debugWithURL(String url, Context context, JYFLSInitListener jyflsInitListener) {
        // Unlike startFLSWithUid, this needs neither initSDK nor a uid, and sends no uuid or
        // uuidType extras.
        if(url.length() == 0){
            jyflsInitListener.getInitStatus(10001, "url不能为空");
            return;
        }
        //跳转页面
        Intent intent = new Intent(context, JYFLSWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The new-task flag is needed when the context is not an Activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        intent.putExtra("url", url);
        intent.putExtra("title", fls_title);
        intent.putExtra("titleColor", fls_titleColor);
        intent.putExtra("themeColor", fls_themeColor);
        //hex色值
        String themeColorHex = String.format("#%02x%02x%02x", Integer.parseInt(fls_red), Integer.parseInt(fls_green), Integer.parseInt(fls_blue));
        intent.putExtra("themeColorHex", themeColorHex);
        intent.putExtra("sdkVersion", sdkVersion);
        context.startActivity(intent);
    }


    /**
     * 打开福利社
     *
     * @param uid                        用户id
     * @param jyflsOpenUrlListener  福利社回调
     */
    public void startFLSWithUid(String uid, JYFLSEventListener jyflsOpenUrlListener) {
        // fls_isInit becomes true only after the server answers code "200", so calling this before
        // that result gives 20001.
        if ( fls_isInit == true) {
            Log.d(TAG, "初始化成功，正在打开");
            if(uid.length() == 0){
                jyflsOpenUrlListener.eventListener(20002, "初始化参数缺失，请检查",null);
                return;
            }
            //域名
            String host_url = fls_isDebug ? FlsUrls.FLS_TEST_URL.url : FlsUrls.FLS_URL.url;
            // The query is appended as is, e.g. channel "c1", uid "u9" and udid "ABC" give host +
            // "ch=c1&uid=u9&udid=ABC".
            String url = host_url + "ch=" + fls_channelId + "&uid=" + uid + "&udid=" + fls_uuid;
            //跳转页面
            Intent intent = new Intent(fls_context, JYFLSWebViewActivity.class);
            Bundle bundle = new Bundle();
            // The activity starts from the context stored by initSDK, not from the caller's
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            intent.putExtra("url", url);
            intent.putExtra("title", fls_title);
            intent.putExtra("titleColor", fls_titleColor);
            intent.putExtra("themeColor", fls_themeColor);
            String themeColorHex = String.format("#%02x%02x%02x", Integer.parseInt(fls_red), Integer.parseInt(fls_green), Integer.parseInt(fls_blue));
            intent.putExtra("themeColorHex", themeColorHex);
            intent.putExtra("sdkVersion", sdkVersion);
            intent.putExtra("uuid", fls_uuid);
            intent.putExtra("uuidType", fls_uuid_type);
            fls_context.startActivity(intent);
        } else {
            Log.d(TAG, "尚未初始化");
            jyflsOpenUrlListener.eventListener(20001, "SDK尚未初始化",null);
        }
    }

    /**
     * Needs fls_context and fls_channelId set by initSDK; every result reaches the listener from
     * the new thread it starts.
     */
    private void checkPackageName(final JYFLSInitListener jyflsInitListener){
        final String packageName = fls_context.getPackageName();
        //网络操作
        Log.d(TAG,"checkPackageName : " + packageName);
        // The request runs on its own thread because Android does not allow network calls on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The channel id and package name are appended to the check URL as given.
                    String requestUrl = FlsUrls.FLS_CHECK_URL.url + "channel_id=" + fls_channelId + "&pack_name=" + packageName  + "&device_type=android";
                    URL url = new URL(requestUrl);
                    Log.d(TAG, String.valueOf(url));
                    conn = (HttpURLConnection) url.openConnection();
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Only HTTP 200 reads the body; any other status reports 10004 with that
                    // status in the map.
                    if (conn.getResponseCode() == 200) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }
                        }
                        Log.d(TAG,String.valueOf(response));
                        // A body that is not JSON throws and is reported as 10005; a missing
                        // "code" key becomes the text "null" and so gives 10003.
                        Map<String, Object> json = JSON.parseObject(response.toString());
                        String code = String.valueOf(json.get("code"));
                        // fls_isInit is set before the listener runs, so startFLSWithUid already
                        // works from inside the success callback; both listener overloads receive
                        // the success.
                        if(code.equals("200")){
                            fls_isInit = true;
                            jyflsInitListener.getInitStatus(0,"初始化成功", null);
                            jyflsInitListener.getInitStatus(0,"初始化成功");
                            return;
                        }else if(code.equals("2003")){
                            jyflsInitListener.getInitStatus(10002,"包名校验失败，请检查", null);
                            return;
                        }
                        HashMap<String, String> mapType =new HashMap<>();
                        mapType.put("code",code);

                        jyflsInitListener.getInitStatus(10003,"包名校验其他错误", mapType);
                    } else {
                        Log.d(TAG,"网络请求失败" + String.valueOf(conn.getResponseCode()));
                        HashMap mapType =new HashMap<>();
                        mapType.put("code",String.valueOf(conn.getResponseCode()));
                        jyflsInitListener.getInitStatus(10004,"网络错误，请检查", mapType);
                    }
                } catch (Exception e) {
                    // Any exception, such as a network failure, gives 10005 with the exception
                    // message under "msg".
                    Log.d(TAG,"error = " + e.toString());
                    HashMap<String, String> mapType =new HashMap<>();
                    mapType.put("msg",e.getMessage());
                    jyflsInitListener.getInitStatus(10005,"其他异常错误", mapType);
                } finally {
                    // The finally block disconnects on every path, including the early returns
                    // above.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

}
