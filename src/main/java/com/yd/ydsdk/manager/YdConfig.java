/*
 * Registers ad-network adapters with the shared AdViewAdRegistry and runs the one-time startup of
 * the SDK's supporting services. A caller obtains the singleton through getInstance and calls one
 * of the init overloads, which all funnel into the three-argument form. That form runs initSdks,
 * which sets the OAID helper, channel id, remote config and logging flag, then loadAdapters, then
 * YdConfigImpl.init3Sdk. loadAdapters probes the classpath with Class.forName so that only
 * networks whose SDK and adapter classes are packaged get registered. A static flag stops a second
 * successful init from repeating the work.
 */
package com.yd.ydsdk.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.common.util.CommonUtil;
import com.yd.config.ConfigLib;
import com.yd.config.utils.LogcatUtil;
import com.yd.config.utils.OaidUtils;
import com.yd.gdt.GdtBannerAdapter;
import com.yd.gdt.GdtDrawVideoAdapter;
import com.yd.gdt.GdtInterstitialAdapter;
import com.yd.gdt.GdtNativeAdapter;
import com.yd.gdt.GdtScreenAdapter;
import com.yd.gdt.GdtSpreadAdapter;
import com.yd.gdt.GdtTemplateAdapter;
import com.yd.gdt.GdtVideoAdapter;
import com.yd.hl.HLDrawVideoAdapter;
import com.yd.hl.HLSpreadAdapter;
import com.yd.hl.HLTemplateAdapter;
import com.yd.hl.HLVideoAdapter;
import com.yd.jd.JDNativeAdapter;
import com.yd.jd.JDSpreadAdapter;
import com.yd.ks.KSDrawVideoAdapter;
import com.yd.ks.KSNativeAdapter;
import com.yd.ks.KSSpreadAdapter;
import com.yd.ks.KSVideoAdapter;
import com.yd.ks.KSVideoContentAdpter;
import com.yd.ow.OWVideoAdapter;
import com.yd.s2s.S2SBannerAdapter;
import com.yd.s2s.S2SDrawVideoAdpter;
import com.yd.s2s.S2SIconAdapter;
import com.yd.s2s.S2SInterstitialAdapter;
import com.yd.s2s.S2SNativeAdapter;
import com.yd.s2s.S2SRewardVideoAdapter;
import com.yd.s2s.S2SScreenAdapter;
import com.yd.s2s.S2SSplashAdapter;
import com.yd.s2s.S2STemplateAdapter;
import com.yd.sb.SBSpreadAdapter;
import com.yd.sb.SBVideoAdapter;
import com.yd.ta.TaInterstitialAdapter;
import com.yd.tt.TtBannerAdapter;
import com.yd.tt.TtDrawVideoAdapter;
import com.yd.tt.TtFullVideoAdapter;
import com.yd.tt.TtInterstitialAdapter;
import com.yd.tt.TtNativeAdapter;
import com.yd.tt.TtSpreadAdapter;
import com.yd.tt.TtTemplateAdapter;
import com.yd.tt.TtVideoAdapter;
import com.yd.tt.config.TTAdManagerHolder;
import com.yd.txsh.js.SHJSTemplateAdapter;

public class YdConfig {
    /**
     * Static, so it is shared by every caller in the process. It becomes true only after initSdks
     * returns without throwing, so a failed init can be retried by a later call.
     */
    private static boolean initialized = false;
    /**
     * Created lazily on the first getInstance call that finds it null; the class keeps no other
     * per-instance state, and the init flag above is static.
     */
    private static YdConfig instance;

    /**
     * Returns the cached instance, building it when none exists yet. Callers then chain init on
     * the returned object.
     */
    public static YdConfig getInstance() {
        if (instance == null) {
            synchronized (YdConfig.class) {
                instance = new YdConfig();
            }
        }
        return instance;
    }

    /**
     * Shorthand for init with an empty channel id and debug logging off.
     */
    public void init(Context context) {
        init(context,"",false);
    }

    /**
     * Same as the three-argument form with debug logging off; a null or empty channelId ends up
     * stored as "" by initSdks.
     */
    public void init(Context context,String channelId) {
        init(context,channelId,false);
    }

    /**
     * Entry point that every overload reaches. It is a no-op after one successful run, whatever
     * arguments later calls pass.
     */
    public void init(Context context, String channelId, boolean isDebug) {
        // A later call with a different channelId or isDebug returns here and changes nothing,
        // because those values are applied only inside initSdks.
        if (initialized) {
            return;
        }
        // Any Exception thrown by the setup chain is logged rather than propagated, so the host
        // app keeps running without ad support.
        try {
            initSdks(context,channelId,isDebug);
            // Reached only when initSdks completes, so a partial setup that threw is not marked as
            // done and the next init call runs it again.
            initialized = true;
        }catch (Exception e){
            LogcatUtil.e("YdSDK-YdConfig", "init failed: " + e.getMessage());
        }
    }

    /**
     * Each network block first probes for that network's third-party SDK class, then for each
     * matching adapter class, calling the adapter's static load to register it in the registry.
     * Class.forName throws ClassNotFoundException when a class is absent, so a missing SDK lands
     * in that block's outer catch and none of its adapters load. Every adapter sits in its own
     * try, so one adapter failing does not stop its siblings or the next network.
     */
    private void loadAdapters(AdViewAdRegistry adViewAdRegistry, Context context) {
        try {
            // Only one adapter is tied to this SDK; if the SDK class is missing, the outer catch
            // below logs it and the code moves on to the next network.
            if (Class.forName("mobi.oneway.export.Ad.OnewaySdk") != null) {
                try {
                    if (Class.forName("com.yd.ow.OWVideoAdapter") != null) {
                        OWVideoAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "OW Not Found com.yd.ow.OWVideoAdapter: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "OW Not Found com.yd.ow.OWVideoAdapter: " + e.getMessage());
        }
        try {
            // Five adapters depend on this SDK, each attempted independently; any that fails is
            // logged by its own catch and the rest still register.
            if (Class.forName("com.kwad.sdk.api.KsAdSDK") != null) {
                try {
                    if (Class.forName("com.yd.ks.KSVideoAdapter") != null) {
                        KSVideoAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.yd.ks.KSVideoAdapter: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.ks.KSNativeAdapter") != null) {
                        KSNativeAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.yd.ks.KSNativeAdapter: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.ks.KSSpreadAdapter") != null) {
                        KSSpreadAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.yd.ks.KSNativeAdapter: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.ks.KSDrawVideoAdapter") != null) {
                        KSDrawVideoAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.yd.ks.KSDrawVideoAdapter: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.ks.KSVideoContentAdpter") != null) {
                        KSVideoContentAdpter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.yd.ks.KSVideoContentAdpter: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "KS Not Found com.kwad.sdk.api.KsAdSDK: " + e.getMessage());
        }
        // A single interstitial adapter is gated on this SDK class; both the SDK and the adapter
        // lookup failures are logged.
        try {
            if (Class.forName("com.mediamain.android.nativead.Ad") != null) {
                try {
                    if (Class.forName("com.yd.ta.TaInterstitialAdapter") != null) {
                        TaInterstitialAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TA Not Found com.yd.ta.TaInterstitialAdapter: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "TA Not Found com.mediamain.android.nativead.Ad: " + e.getMessage());
        }
        try {
            // Eight adapters are tried behind this SDK class. Unlike most other networks, their
            // failures, and a missing SDK, are swallowed without any log entry, so a missing
            // registration here leaves no trace in logcat.
            if (Class.forName("com.qq.e.ads.splash.SplashAD") != null) {
                try {
                    if (Class.forName("com.yd.gdt.GdtSpreadAdapter") != null) {
                        GdtSpreadAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.gdt.GdtScreenAdapter") != null) {
                        GdtScreenAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {

                }
                try {
                    if (Class.forName("com.yd.gdt.GdtBannerAdapter") != null) {
                        GdtBannerAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.gdt.GdtNativeAdapter") != null) {
                        GdtNativeAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {

                }
                try {
                    if (Class.forName("com.yd.gdt.GdtInterstitialAdapter") != null) {
                        GdtInterstitialAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {

                }
                try {
                    if (Class.forName("com.yd.gdt.GdtTemplateAdapter") != null) {
                        GdtTemplateAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {

                }
                try {
                    if (Class.forName("com.yd.gdt.GdtVideoAdapter") != null) {
                        GdtVideoAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {

                }

                try {
                    if (Class.forName("com.yd.gdt.GdtDrawVideoAdapter") != null) {
                        GdtDrawVideoAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
        }

        try {
            // This network differs from the others: its manager holder is initialized with the
            // context before any adapter loads, and four of its adapters also receive the context
            // in load.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                try {
                    // Runs ahead of the adapters. If it throws, the failure is logged and the
                    // adapters below are still attempted, since each has its own try.
                    if (Class.forName("com.yd.tt.config.TTAdManagerHolder") != null) {
                        // The second argument is passed as an empty string here.
                        TTAdManagerHolder.newInstance().init(context, "");
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TTAdManagerHolder is null");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TTAdManager init fail");
                }
                try {
                    if (Class.forName("com.yd.tt.TtSpreadAdapter") != null) {
                        // Spread, banner, native and template adapters take the context as well as
                        // the registry; the interstitial, video, draw-video and full-video ones
                        // take only the registry.
                        TtSpreadAdapter.load(adViewAdRegistry,context);
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TtSpreadAdapter is null ");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TtSpreadAdapter is Exception: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.tt.TtBannerAdapter") != null) {
                        TtBannerAdapter.load(adViewAdRegistry,context);
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TtBannerAdapter is null ");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TtBannerAdapter is Exception: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.tt.TtNativeAdapter") != null) {
                        TtNativeAdapter.load(adViewAdRegistry,context);
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TtNativeAdapter is null ");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TtNativeAdapter is Exception: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.tt.TtTemplateAdapter") != null) {
                        TtTemplateAdapter.load(adViewAdRegistry,context);
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TtTemplateAdapter is null ");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TtTemplateAdapter is Exception: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.tt.TtInterstitialAdapter") != null) {
                        TtInterstitialAdapter.load(adViewAdRegistry);
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TtInterstitialAdapter is null ");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TtInterstitialAdapter is Exception: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.tt.TtVideoAdapter") != null) {
                        TtVideoAdapter.load(adViewAdRegistry);
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TtVideoAdapter is null ");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TtVideoAdapter is Exception: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.tt.TtDrawVideoAdapter") != null) {
                        TtDrawVideoAdapter.load(adViewAdRegistry);
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TtDrawVideoAdapter is null ");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TtDrawVideoAdapter is Exception: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.tt.TtFullVideoAdapter") != null) {
                        TtFullVideoAdapter.load(adViewAdRegistry);
                    }else {
                        LogcatUtil.e("YdSDK-YdConfig", "TtFullVideoAdapter is null ");
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "TtFullVideoAdapter is Exception: " + e.getMessage());
                }
            }else {
                LogcatUtil.e("YdSDK-YdConfig", "TTAdNative is null ");
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "TTAdNative is Exception: " + e.getMessage());
        }

        try {
            // Two adapters are gated on this SDK class; each failure is logged with the exception
            // message.
            if (Class.forName("com.jd.ad.sdk.JadYunSdk") != null) {
                try {
                    if (Class.forName("com.yd.jd.JDSpreadAdapter") != null) {
                        JDSpreadAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "JDSpreadAdapter is Exception: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.jd.JDNativeAdapter") != null) {
                        JDNativeAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "JDNativeAdapter is Exception: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "JadYunSdk is Exception: " + e.getMessage());
        }

        try {
            // Four adapters are gated on this SDK class, and as with the block above that checks
            // for SplashAD, every failure here, including a missing SDK, is silent.
            if (Class.forName("com.mintegral.msdk.MIntegralSDK") != null) {
                try {
                    if (Class.forName("com.yd.hl.HLSpreadAdapter") != null) {
                        HLSpreadAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.hl.HLTemplateAdapter") != null) {
                        HLTemplateAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.hl.HLVideoAdapter") != null) {
                        HLVideoAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                }
                try {
                    if (Class.forName("com.yd.hl.HLDrawVideoAdapter") != null) {
                        HLDrawVideoAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        try {
            // Two adapters are gated on this SDK class; both an adapter failure and a missing SDK
            // are logged.
            if (Class.forName("com.sigmob.windad.WindAds") != null) {
                try {
                    if (Class.forName("com.yd.sb.SBVideoAdapter") != null) {
                        SBVideoAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "SB Not Found com.yd.sb.SBVideoAdapter: " + e.getMessage());
                }
                try {
                    if (Class.forName("com.yd.sb.SBSpreadAdapter") != null) {
                        SBSpreadAdapter.load(adViewAdRegistry);
                    }
                } catch (Exception e) {
                    LogcatUtil.e("YdSDK-YdConfig", "SB Not Found com.yd.sb.SBSpreadAdapter: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogcatUtil.e("YdSDK-YdConfig", "SB Not Found com.sigmob.windad.WindAds: " + e.getMessage());
        }

        try {
            // No third-party SDK is probed here; only the adapter class itself has to be present
            // for it to register.
            if (Class.forName("com.yd.txsh.js.SHJSTemplateAdapter") != null) {
                SHJSTemplateAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
            // The log call is wrapped in its own try so that an exception while logging cannot
            // escape loadAdapters and abort the S2S registrations that follow.
            try{
                LogcatUtil.e("YdSDK-YdConfig", "SHJS Not Found com.yd.txsh.js.SHJSBannerAdapter: " + e.getMessage());
            }catch (Exception e2){
                LogcatUtil.e("YdSDK-YdConfig", "SHJS not init: " + e2.getMessage());
            }
        }

        try {
            // The S2S adapters are not gated on any external SDK class. Each is checked only for
            // its own class, and each failure is ignored without logging.
            if (Class.forName("com.yd.s2s.S2SSplashAdapter") != null) {
                S2SSplashAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.yd.s2s.S2SScreenAdapter") != null) {
                S2SScreenAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.yd.s2s.S2SBannerAdapter") != null) {
                S2SBannerAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.yd.s2s.S2SIconAdapter") != null) {
                S2SIconAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.yd.s2s.S2SNativeAdapter") != null) {
                S2SNativeAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.yd.s2s.S2SInterstitialAdapter") != null) {
                S2SInterstitialAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.yd.s2s.S2SRewardVideoAdapter") != null) {
                S2SRewardVideoAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
        }

        try {
            if (Class.forName("com.yd.s2s.S2STemplateAdapter") != null) {
                S2STemplateAdapter.load(adViewAdRegistry);
            }
        } catch (Exception e) {
        }

        try {
            // Unlike its siblings, this adapter is loaded without a Class.forName probe; only an
            // Exception thrown from load is caught here.
            S2SDrawVideoAdpter.load(adViewAdRegistry);
        } catch (Exception e) {
        }
    }

    /**
     * Setup sequence run once per successful init. Any exception from these steps propagates to
     * init, which logs it and leaves the initialized flag false.
     */
    private void initSdks(Context context, String channelId, boolean isDebug) {
        // The OAID helper is started only on API 21 (Lollipop) and above; on older devices this
        // step is skipped and the rest of setup still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OaidUtils.init(context);
        }
        // Normalizes the channel id: TextUtils.isEmpty treats null as empty, so init(context,
        // null) stores "" rather than null. Any non-empty value is stored unchanged in the shared
        // static field.
        CommonUtil.channelId = TextUtils.isEmpty(channelId)?"":channelId;
        // Runs before the debug flag is assigned on the next line, so any logging it does follows
        // the flag's earlier value rather than the isDebug passed to this call.
        ConfigLib.getInstance().initConfig(context);
        // From here on LogcatUtil uses the caller's isDebug, which applies to all the
        // adapter-loading log calls that follow.
        LogcatUtil.isDebug = isDebug;
        // The shared registry singleton collects every adapter whose classes are found; the
        // context is needed only by the manager holder and the context-taking adapters.
        loadAdapters(AdViewAdRegistry.getInstance(),context);
        // Called last, after the registry has been filled by loadAdapters; an exception thrown
        // here still propagates to init and leaves the initialized flag false.
        YdConfigImpl.getInstance().init3Sdk(context);
    }
}
