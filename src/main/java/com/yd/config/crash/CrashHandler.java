/*
 * Captures uncaught exceptions as timestamped stack-trace records saved to text files in a crash
 * directory, then later reads those files back and posts each one with app, SDK and device
 * details. init must run first: it stores the context, channel and SDK version that the other
 * paths read, and installs this object as the process-wide default handler while keeping the
 * previous one. On a crash, uncaughtException builds the record with buildCrashJson and writes it
 * with saveCrashLog, then passes the throwable on or ends the process. uploadCrashLog scans the
 * directory on a background thread and hands each non-empty file to uploadCrashFile, which deletes
 * the file once the request reports back.
 */
package com.yd.config.crash;

import android.content.Context;

import com.yd.config.http.HttpCallbackStringListener;
import com.yd.config.utils.DateUtil;
import com.yd.config.utils.DeviceUtil;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.YdConstant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常捕获&上传
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {


    /**
     * Set only by init; every directory lookup derives its path from it, so saving, uploading or
     * removing logs before init passes null to YdConstant.Crash.getPath.
     */
    private Context context;

    private static CrashHandler instance = new CrashHandler();
    public static String crashUrl = "https://www.crashlog.example:10443/log/crash";

    /**
     * Captured in init so that uncaughtException can forward each crash to whatever handler was
     * installed before this one.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private String sdkVersion;
    private String channel;

    public CrashHandler() {

    }

    /**
     * Gathers device details at upload time, not at crash time, so they describe the device when
     * the file is sent.
     */
    private Map<String, Object> getDeviceInfo() {
        Map<String, Object> device = new HashMap<>();
        device.put("deviceType", 1);
        device.put("osType", 1);
        device.put("osVersion", DeviceUtil.getDeviceSystemVersion());
        device.put("vendor", DeviceUtil.getDeviceMANUFACTURER());
        device.put("model", DeviceUtil.getModel());
        device.put("imei", DeviceUtil.getImei());
        device.put("androidId", DeviceUtil.getAndroidID());
        String networkType = DeviceUtil.getNetworkType();

        // map the device network type code to an index
        int networkIndex;
        // Together the two switches turn network type "1" into connectionType 100 and shift "2" to
        // "6" down by one; for example "4" gives index 3 and then connectionType 3, while any
        // other string ends at index -1 and connectionType 0.
        switch (networkType) {
            case "1":
                networkIndex = 0;
                break;
            case "2":
                networkIndex = 1;
                break;
            case "3":
                networkIndex = 2;
                break;
            case "4":
                networkIndex = 3;
                break;
            case "5":
                networkIndex = 4;
                break;
            case "6":
                networkIndex = 5;
                break;
            default:
                networkIndex = -1;
                break;
        }

        switch (networkIndex) {
            case 0:
                device.put("connectionType", 100);
                break;
            case 1:
                device.put("connectionType", 1);
                break;
            case 2:
                device.put("connectionType", 2);
                break;
            case 3:
                device.put("connectionType", 3);
                break;
            case 4:
                device.put("connectionType", 4);
                break;
            case 5:
                device.put("connectionType", 5);
                break;
            default:
                device.put("connectionType", 0);
                break;
        }
        device.put("ip", DeviceUtil.getIpAddress());
        device.put("operateType", DeviceUtil.getOperators());
        return device;
    }


    /**
     * Returns null instead of throwing, so uploadCrashFile silently skips a file whose text is not
     * valid JSON.
     */
    private JSONObject parseJson(String value) {
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Prints the full stack trace, including causes, into an in-memory buffer and pairs it with
     * the current time under the keys crashTime and crashMsg that uploadCrashFile reads back.
     */
    private JSONObject buildCrashJson(Throwable e) throws IOException, JSONException {
        JSONObject logJsonObject = new JSONObject();
        String time = DateUtil.getCurrentTimeBySecond();
        String crashString = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);
            crashString = baos.toString();
        } finally {
            baos.close();
        }
        logJsonObject.put("crashTime", time);
        logJsonObject.putOpt("crashMsg", crashString);
        return logJsonObject;
    }

    /**
     * optString yields an empty string for a missing key, so a record without crashTime or
     * crashMsg is still posted with blank fields.
     */
    private void uploadCrashFile(StringBuilder crashJsonString, final File file) {
        JSONObject jsonObject = parseJson(crashJsonString.toString());

        if (jsonObject != null) {
            String crashTime = jsonObject.optString("crashTime");
            String crashMsg = jsonObject.optString("crashMsg");
            final Map<String, Object> param = new HashMap<>();
            param.put("channel", channel);
            param.put("crash_time", crashTime);
            param.put("message", crashMsg);
            param.put("app_name", DeviceUtil.getAppName());
            // Joins name and code with an underscore, so version "1.2.0" with code 7 is sent as
            // "1.2.0_7".
            param.put("app_version", DeviceUtil.getVersionName() + "_" + DeviceUtil.getVersionCode());
            param.put("sdk_version", sdkVersion);
            param.put("package_name", DeviceUtil.getMyPackageName());
            param.put("device_info", getDeviceInfo());

            // Both callbacks delete the file, so a record is removed after one attempt whether the
            // post succeeds or fails.
            CrashHttpUtils.getInstance().doPost(crashUrl, param, new HttpCallbackStringListener() {
                @Override
                public void onError(Exception ex) {
                    if (file != null) {
                        file.delete();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (file != null) {
                        file.delete();
                    }
                }
            });
        }
    }


    private void saveCrashLog(JSONObject logJsonObject) {
        if (logJsonObject == null) {
            return;
        }
        try {
            File dir = new File(YdConstant.Crash.getPath(context));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String time = DateUtil.getCurrentTimeBySecond();

            // FileWriter truncates an existing file, so two records with the same time string
            // share one file and the later one remains.
            File crashTxtFile = new File(dir.getPath() + File.separator + "crash" + time + ".txt");

            PrintWriter fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(crashTxtFile)));

            // The whole record goes on a single line; the upload reader concatenates lines anyway.
            fileWriter.println(logJsonObject.toString());
            fileWriter.close();
            LogcatUtil.i("save crash logs");
        } catch (Exception e) {
            LogcatUtil.e("dump crash info failed: " + e.getMessage());
        }

    }

    /**
     * 获取CrashHandler实例 ,单例模式
     *
     * @return CrashHandler
     */
    public static CrashHandler getInstance() {
        if (instance == null) {

            synchronized (CrashHandler.class) {

                instance = new CrashHandler();
            }
        }
        return instance;
    }

    /**
     * Must be called before any other method; it also replaces the process default handler, so
     * calling it twice would make the stored previous handler this object itself.
     */
    public void init(Context context, String channel, String sdkVersion) {

        this.context = context;
        this.channel = channel;
        this.sdkVersion = sdkVersion;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    /**
     * Deletes every entry in the crash directory, including records not yet uploaded, and returns
     * quietly when the directory is missing or cannot be listed.
     */
    public void removeCrashLog() {
        File dir = new File(YdConstant.Crash.getPath(context));
        if (!dir.exists()) {
            return;
        }
        File[] subFile = dir.listFiles();
        if (subFile == null) {
            return;
        }
        for (File file : subFile) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // 手动捕获在异常处理完后关闭应用

        try {
            // Any failure while building or saving the record is printed and swallowed, so the
            // crash still reaches the forwarding step below.
            JSONObject crashJsonObject = buildCrashJson(throwable);
            saveCrashLog(crashJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throwable.printStackTrace();

        // Without a previous handler the process is killed directly, so no code runs after this
        // call.
        if (null != defaultHandler) {

            defaultHandler.uncaughtException(thread, throwable);

        } else {
            android.os.Process.killProcess(android.os.Process.myPid());

        }

    }


    public void uploadCrashLog() {

        try {
            // Each call creates its own single-thread executor, so the directory scan never runs
            // on the caller's thread.
            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    File dir = new File(YdConstant.Crash.getPath(context));
                    if (!dir.exists()) {
                        return;
                    }
                    File[] subFile = dir.listFiles();
                    if (subFile == null) {
                        return;
                    }

                    for (File file : subFile) {
                        InputStream fis = null;
                        try {
                            StringBuilder crashJsonString = new StringBuilder();
                            fis = new FileInputStream(file);
                            InputStreamReader inputStreamReader = new InputStreamReader(fis);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            String line = "";
                            // readLine strips line breaks, so a multi-line file is joined into one
                            // string before parsing.
                            while ((line = bufferedReader.readLine()) != null) {
                                crashJsonString.append(line);
                            }

                            // Empty files are neither posted nor deleted here, so they stay in the
                            // directory.
                            if (crashJsonString.length() > 0) {
                                uploadCrashFile(crashJsonString, file);
                            }
                        } catch (Exception e) {
                            // A failure on one file is logged and the loop goes on to the next
                            // file.
                            LogcatUtil.e("request upload crash failed: " + e.getMessage());
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                    }
                }
            });
            // shutdown lets the already submitted scan finish and then lets the executor's thread
            // end, since no further tasks are accepted.
            executor.shutdown();
        } catch (Throwable e) {
            // Catches Throwable so that a failure to create or submit to the executor never
            // reaches the caller.
            LogcatUtil.e(e.getMessage());
        }
    }

}
