/*
 * Turns the first ad of a fetched list into a clickable view for an OnYqAdListener, or passes the
 * list on for native rendering. viewManager stores the context, jump source, layout type and
 * source size in fields and reports the pre-impression. It then picks a path by creative type. The
 * GIF path falls back to a plain image when the GIF class is missing or its bytes fail to decode.
 * Both image paths download bytes through AdHttpUtils, wrap the view in a RelativeLayout sized by
 * layoutType and report the display. Clicks record relative and on-screen coordinates into the
 * shared ad info before doOnClick reports and jumps, so viewManager must run before any load or
 * click.
 */
package com.yd.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yd.common.listener.OnYqAdListener;
import com.yd.common.pojo.AdInfoPoJo;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommonUtil;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.config.utils.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CommLayoutHelper {

    /**
     * Per-request state written by viewManager and read later by the download, layout and click
     * callbacks; a second viewManager call on the same helper overwrites it for callbacks still
     * pending.
     */
    private String jumpSource;
    private AdInfoPoJo adInfo;
    private WeakReference<Context> contextRef;
    private int layoutType;
    private int sourceWidth, sourceHeight;

    /**
     * Builds a new RelativeLayout around the ad view and delivers it through onAdViewReceived.
     * Types 2, 3 and 8 use the source pixel size, 5 wraps content, 7 and 99 fill the parent, and 1
     * fits the screen width.
     */
    private void layoutAdView(final View view, final OnYqAdListener listener) {
        RelativeLayout rlAdView = new RelativeLayout(view.getContext());
        switch (layoutType) {
            case 2:
            case 3: {
                RelativeLayout.LayoutParams bLayoutParams = new RelativeLayout.LayoutParams(sourceWidth, sourceHeight);
                rlAdView.addView(view, bLayoutParams);
            }
            break;

            case 5: {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rlAdView.addView(view, lp);
            }
            break;

            case 1:
            {
                // scale to the screen width, keeping the source aspect ratio
                int w = DeviceUtil.getMobileWidth();
                // Height keeps the source aspect ratio, e.g. a 640x100 source on a 1080-wide
                // screen gives 100*1080/640 = 168 after integer division; sourceWidth must be
                // non-zero or the division throws.
                int h = sourceHeight * w / sourceWidth;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                rlAdView.removeAllViews();

                // A view can have only one parent, so it is detached from any earlier container
                // first; adding it while still attached would throw.
                if(view.getParent() != null) {
                    final ViewGroup vg = (ViewGroup) view.getParent();
                    vg.removeView(view);
                }
                rlAdView.addView(view, params);
            }
            break;

            case 7:
            case 99:{
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rlAdView.addView(view, lp);
            }
            break;

            case 8:
            {
                RelativeLayout.LayoutParams bLayoutParams = new RelativeLayout.LayoutParams(sourceWidth, sourceHeight);
                rlAdView.addView(view, bLayoutParams);
            }
            break;

            default: {
                // Only a parentless view is wrapped; a view that already has a parent is left
                // where it is, and the empty container is delivered instead.
                if(view != null && view.getParent() == null) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rlAdView.addView(view, lp);
                }else{
                    listener.onAdViewReceived(rlAdView);
                    return;
                }
            }
            break;
        }

        listener.onAdViewReceived(rlAdView);
    }

    private void loadGifAd(final OnYqAdListener listener) {
        // Only layout type 8 attempts a GIF; every other type goes straight to the static image
        // loader.
        if(8 == layoutType)
        {
            try {
                // Class.forName throws when the GIF library class is absent, and the empty catch
                // below then falls through to loadImageAd.
                Class gifImageView = Class.forName("pl.droidsonroids.gif.GifImageView");
                if(gifImageView == null)
                {
                    loadImageAd(listener);
                    return;
                }
                final GifImageView view = new GifImageView(contextRef.get());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Relative and on-screen click positions are stored on the ad info so
                        // reportClick can fill coordinate placeholders in the click notice URLs.
                        adInfo.r_pos_x = v.getX();
                        adInfo.r_pos_y = v.getY();

                        int[] p = new int[2] ;
                        v.getLocationOnScreen(p);
                        adInfo.a_pos_x = p[0];
                        adInfo.a_pos_y = p[1];

                        doOnClick(listener);
                    }
                });

                AdHttpUtils.getInstance().doGet(adInfo.img_url, new HttpCallbackBytesListener() {
                    @Override
                    public void onError(Exception e) {
                        listener.onAdFailed(new YdError(e.getMessage()));
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        try {
                            // If the bytes are not a valid GIF this throws, and loadImageAd
                            // downloads the image again and decodes it as a bitmap.
                            GifDrawable gifFromStream = new GifDrawable(data);
                            view.setImageDrawable(gifFromStream);

                            layoutAdView(view, listener);
                            CommReportHelper.getInstance().reportDisplay(adInfo);
                        } catch (Exception e) {
                            loadImageAd(listener);
                        }
                    }
                });

                // Returning here keeps the fallback below from also loading a static image while
                // the GIF request is in flight.
                return;
            } catch (Exception e) {
            }
        }
        loadImageAd(listener);
    }

    private void loadImageAd(final OnYqAdListener listener) {
        final ImageView view = new ImageView(contextRef.get());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.r_pos_x = v.getX();
                adInfo.r_pos_y = v.getY();

                int[] p = new int[2] ;
                v.getLocationOnScreen(p);
                adInfo.a_pos_x = p[0];
                adInfo.a_pos_y = p[1];

                doOnClick(listener);
            }
        });

        AdHttpUtils.getInstance().doGet(adInfo.img_url, new HttpCallbackBytesListener() {
            @Override
            public void onSuccess(byte[] data) {
                InputStream inputStream = new ByteArrayInputStream(data);
                // decodeStream returns null for undecodable bytes; the view is still laid out and
                // the display reported, just with no image.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                view.setImageBitmap(bitmap);

                view.setScaleType(ImageView.ScaleType.FIT_XY);

                layoutAdView(view, listener);
                CommReportHelper.getInstance().reportDisplay(adInfo);
            }

            @Override
            public void onError(Exception e) {
                listener.onAdFailed(new YdError(e.getMessage()));
            }
        });
    }

    /**
     * Drops clicks that CommonUtil.isValidClick rejects, then gives the listener the click URL,
     * sends click notices and opens the landing target. The report and the jump run even when
     * listener is null.
     */
    public void doOnClick(OnYqAdListener listener) {
        if (!CommonUtil.isValidClick()) {
            return;
        }

        if(null != listener && adInfo != null) {
            listener.onAdClick(adInfo.click_url);
        }

        CommReportHelper.getInstance().reportClick(adInfo);
        CommJumpHelper.getInstance().jump(contextRef.get(), adInfo, jumpSource);
    }

    /**
     * Downloads url into imageView for callers that render native ads themselves; a null view or
     * empty url does nothing, and download errors are silently ignored.
     */
    public void loadBitmap(final ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }

        AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(byte[] result) {
                InputStream inputStream = new ByteArrayInputStream(result);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * A null or already-collected context ends the request with no callback at all. Only the first
     * element of listNativeAd drives the view paths, so an empty list throws.
     */
    public void viewManager(final WeakReference<Context> contextRef, String jumpSource, List<AdInfoPoJo> listNativeAd, final int layoutType, int sourceWidth, int sourceHeight, final OnYqAdListener listener) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        this.contextRef = contextRef;
        this.jumpSource = jumpSource;
        adInfo = listNativeAd.get(0);
        this.layoutType = layoutType;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        CommReportHelper.getInstance().reportBeforeImpress(adInfo);
        // Creative type "1" builds an image view, "2" hands the raw list to the listener, and "5"
        // does both; any other value produces no callback.
        switch (adInfo.creative_type) {
        case "1":
            loadGifAd(listener);
            break;

        case "2":
            // Creative type 2 with adtype "1" delivers nothing to the listener.
            if(adInfo.adtype.equals("1")) {
                return;
            }
            
            listener.onNativeAdReceived(listNativeAd);
            break;

        case "5":
            loadGifAd(listener);
            listener.onNativeAdReceived(listNativeAd);
            break;
        }
    }
}
