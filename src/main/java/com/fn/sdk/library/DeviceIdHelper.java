/*
 * Returns a device identifier, preferring the OAID on Android 11 (API 30) and above. On those
 * versions it asks MdidSdkHelper for the OAID and otherwise falls back to a random hyphen-free
 * UUID; below API 30 it always uses a random UUID. The SDK callback and a 300 ms timer both write
 * the oaid field and count down one shared latch. Off the main thread, getId waits up to one
 * second for either of them before returning the field.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceIdHelper {


    /**
     * volatile because the SDK callback and the timer thread write it while the calling thread
     * reads it.
     */
    public volatile String oaid;

    public String createUuId() {
        // A 36-character UUID loses its four hyphens, giving 32 hex characters.
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        return uuid;
    }

    public String getId(Context context) {

        if (Build.VERSION.SDK_INT >= 30) {
            try {
                final CountDownLatch answered = new CountDownLatch(1);
                int resultCode = MdidSdkHelper.InitSdk(context, false,new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean onSupport, IdSupplier idSupplier) {
                        if (idSupplier == null) {
                            oaid = createUuId();
                            answered.countDown();
                            return;
                        }

                        // This local oaid hides the field, so the field is written through
                        // DeviceIdHelper.this below.
                        String oaid = idSupplier.getOAID();
                        String vaid = idSupplier.getVAID();
                        String aaid = idSupplier.getAAID();
                        String msg = 	"support: " + (onSupport ? "true" : "false") + "\n" +
                                "OAID: " + oaid + "\n" +
                                "VAID: " + vaid + "\n" +
                                "AAID: " + aaid + "\n";
                        DebugLog.debugLine("",idSupplier.toString());
                        DebugLog.debugLine("",msg);
                        DebugLog.debugLine("","get oaid, oaid = " + oaid);
                        // An empty OAID, or the all-zero value, is replaced by a random id.
                        if (oaid.length() == 0) {
                            DeviceIdHelper.this.oaid = createUuId();
                        } else if (oaid.equals("00000000-0000-0000-0000-000000000000")) {
                            DeviceIdHelper.this.oaid = createUuId();
                        } else {
                            DeviceIdHelper.this.oaid = oaid;
                        }
                        answered.countDown();
                    }
                });
                DebugLog.debugLine("",String.valueOf(resultCode));
                final Timer timer = new Timer();
                //通过当前的resultCode来确认是不是获取相应的设备OAID信息
                final TimerTask task = new TimerTask() {
                    public void run() {
                        // For these result codes, the timer replaces oaid with a random id, even
                        // if the callback has already set one.
                        if (resultCode == 1008612) {
                            oaid = createUuId();
                        } else if (resultCode == 1008613) {
                            oaid = createUuId();
                        } else if (resultCode == 1008614) {
                            oaid = createUuId();
                        }else if (resultCode == 1008615) {
                            oaid = createUuId();
                        } else if (resultCode == 1008612) {
                            oaid = createUuId();
                        }
                        // The timer runs once and is then cancelled. The latch is counted down in
                        // every case, so a waiting caller is released.
                        timer.cancel();
                        answered.countDown();
                    }

                };
                timer.schedule(task, 300);
                // 不在主线程时，等回调或定时器给出 id 再返回
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    answered.await(1, TimeUnit.SECONDS);
                }
            } catch (Exception ez) {
                oaid = this.createUuId();

            }
        } else {
            oaid = this.createUuId();

        }

        return oaid;

    }
}
