/*
 * Static helpers for ad clicks. They hand an offer click to the handler held by SdkContext, send
 * click tracking off the main thread, decide from the click-type code and the offer setting's
 * flags whether a click qualifies, and test whether a package is installed. The TYPE constants are
 * the codes that dispatchClick and checkClickType branch on and that ClickTracker and
 * OfferClickHandler receive unchanged. No state is kept here; each method reads only its arguments
 * and process-wide singletons.
 */
package com.anythink.basead.click;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.basead.model.ClickConfig;
import com.anythink.basead.model.ClickExtra;
import com.anythink.basead.tracker.ClickTracker;
import com.anythink.basead.tracker.InfoTracker;
import com.anythink.core.api.IExHandler;
import com.anythink.core.common.base.SdkContext;
import com.anythink.core.common.entity.BaseOffer;
import com.anythink.core.common.entity.BaseOfferSetting;
import com.anythink.core.common.entity.CachedOffer;
import com.anythink.core.common.entity.NativeOffer;
import com.anythink.core.common.entity.OfferSetting;
import com.anythink.core.common.entity.RequestInfo;
import com.anythink.core.common.entity.SettingOffer;
import com.anythink.core.common.thread.pool.TaskManager;

public final class AdClickHelper {
    /**
     * checkClickType gives meaning only to codes 1–5, 8 and 9, and dispatchClick treats 8
     * specially; every other code in 1–34 is only passed along.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;


    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;
    public static final int TYPE_21 = 21;
    public static final int TYPE_22 = 22;
    public static final int TYPE_23 = 23;
    public static final int TYPE_24 = 24;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;


    public static final int TYPE_27 = 27;
    public static final int TYPE_28 = 28;
    public static final int TYPE_29 = 29;
    public static final int TYPE_30 = 30;
    public static final int TYPE_31 = 31;
    public static final int TYPE_32 = 32;
    public static final int TYPE_33 = 33;
    public static final int TYPE_34 = 34;

    /**
     * Returns true only when a handler exists and the call did not throw. A missing handler or any
     * Throwable gives false. The click id is passed as an empty string when clickExtra is null or
     * its id is empty.
     */
    public static boolean startOfferClick(final Context context, final RequestInfo offerInfo, final BaseOffer adItem, final ClickExtra clickExtra, String source) {
        try {
            IExHandler mExHandler = SdkContext.getInstance().getExHandler();
            String recordedClickId = "";

            if (clickExtra != null && !TextUtils.isEmpty(clickExtra.clickId)) {
                recordedClickId = clickExtra.clickId;
            }

            if (mExHandler != null) {
                mExHandler.handleOfferClick(context, offerInfo, adItem, source, recordedClickId, new Runnable() {
                    @Override
                    public final void run() {
                        // Only a CachedOffer is stored. The cache is prepared before the put and
                        // is reached through the application context, so it does not hold the
                        // caller's context.
                        if (adItem instanceof CachedOffer) {
                            ClickCacheManager.getInstance(context.getApplicationContext()).prepare();
                            ClickCacheManager.getInstance(context.getApplicationContext()).put(adItem.getOfferId(), adItem);
                        }
                    }
                });
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }


    /**
     * A NativeOffer sends trackers directly, while any other offer is cast to CachedOffer, so
     * callers must pass one of these two kinds. config must be non-null on the native path.
     */
    public static void dispatchClick(final int clickType, final BaseOffer adItem, final ClickConfig config) {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                if (adItem instanceof NativeOffer) {
                    NativeOffer nativeOffer = (NativeOffer) adItem;

                    if (clickType == TYPE_8) {


                        // For code 8 the info tracker is sent before the click tracker.
                        InfoTracker infoTracker = new InfoTracker(nativeOffer.getTrackingInfo(), config.params);
                        infoTracker.send(0, null);
                    }
                    ClickTracker clickTracker = new ClickTracker(clickType, nativeOffer, config.params);
                    clickTracker.setExtra(config.extra);
                    clickTracker.send(0, null);
                } else {
                    OfferClickHandler.handleClick(clickType, (CachedOffer) adItem, config);
                }
            }
        };

        // already off the main thread: run directly, otherwise hand over to the task pool
        if (Looper.getMainLooper() != Looper.myLooper()) {
            runnable.run();
        } else {
            TaskManager.getInstance().execute(runnable);
        }
    }

    /**
     * Only OfferSetting carries the flags, so any other setting gives false. For example, code 9
     * with secondary flag 1 gives true, but code 8 with secondary flag 1 and primary flag 0 gives
     * false. Code 6 always gives false.
     */
    public static boolean checkClickType(int clickType, BaseOfferSetting offerSetting) {
        boolean result = false;

        switch (clickType) {
            case TYPE_1:
            case TYPE_2:
            case TYPE_3:
            case TYPE_4:
            case TYPE_5:
                if (offerSetting instanceof OfferSetting) {
                    if (((OfferSetting) offerSetting).getPrimaryClickFlag() == 1) {
                        result = true;
                    }
                }
                break;
            case TYPE_8:
                if (offerSetting instanceof OfferSetting) {
                    if (((OfferSetting) offerSetting).getPrimaryClickFlag() == 1) {
                        result = true;
                    }
                }
                break;
            case TYPE_9:
                if (offerSetting instanceof OfferSetting) {
                    if (((OfferSetting) offerSetting).getSecondaryClickFlag() == 1) {
                        result = true;
                    }
                }
                break;
        }
        return result;
    }


    /**
     * A SettingOffer is judged by the setting's offer flag and a NativeOffer by its own native
     * flag; any other offer gives false.
     */
    private static boolean checkOfferFlag(BaseOffer adItem, BaseOfferSetting offerSetting) {
        boolean result = false;
        if (adItem instanceof SettingOffer) {
            if (offerSetting instanceof OfferSetting) {
                if (((OfferSetting) offerSetting).getOfferFlag() == 1) {
                    result = true;
                }
            }
        } else if (adItem instanceof NativeOffer) {
            if (((NativeOffer) adItem).getNativeFlag() == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A null context or empty package gives false, as do a missing package and any other
     * Throwable. GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled with its
     * data kept.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return false;
        }

        try {
            context.getPackageManager().getApplicationInfo(pkg,
                    PackageManager.GET_UNINSTALLED_PACKAGES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Throwable e) {

        }

        return false;
    }
}
