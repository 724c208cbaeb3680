// Stand-in for the channel SDKs' splash, banner, feed and rewarded ad tasks: a placeholder ad view (in the container, or in a dialog for rewarded ads).
package com.fn.sdk.channel;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.library.AdChannel;
import com.fn.sdk.library.AdTask;
import com.fn.sdk.library.BannerAdListener;
import com.fn.sdk.library.ErrorInfo;
import com.fn.sdk.library.FlowAdListener;
import com.fn.sdk.library.RewardEventListener;
import com.fn.sdk.library.SplashEventListener;
import com.fn.sdk.library.StrategyListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdTask extends AdTask<ChannelAdTask> {

    private final Activity activity;
    private final ViewGroup container;
    private final AdChannel channel;
    private final StrategyListener listener;
    private final int count;

    public ChannelAdTask(Activity activity, ViewGroup container, AdChannel channel, StrategyListener listener, int count) {
        this.activity = activity;
        this.container = container;
        this.channel = channel;
        this.listener = listener;
        this.count = count;
    }

    @Override
    public ChannelAdTask init() {
        return this;
    }

    @Override
    public ChannelAdTask exec() {
        boolean needsContainer = listener instanceof SplashEventListener || listener instanceof BannerAdListener;
        if (TextUtils.isEmpty(channel.getThirdAdsId()) || (needsContainer && container == null)) {
            reporter.setError(channel.getChannelNumber(), channel.getOrderId(), channel.getThirdAppId(), channel.getThirdAdsId(), 107,
                    ErrorInfo.error(channel.getChannelName(), channel.getChannelNumber(), 107, "adId empty or no container"), true);
            return this;
        }
        if (listener instanceof SplashEventListener) {
            ((SplashEventListener) listener).onRequest(channel);
        } else if (listener instanceof BannerAdListener) {
            ((BannerAdListener) listener).onRequest(channel);
        } else if (listener instanceof FlowAdListener) {
            ((FlowAdListener) listener).onRequest(channel);
        } else if (listener instanceof RewardEventListener) {
            ((RewardEventListener) listener).onRequest(channel);
        }
        if (reporter.isTaskYes(channel.getChannelNumber(), channel.getOrderId(), channel.getThirdAppId(), channel.getThirdAdsId())) {
            show();
        }
        return this;
    }

    @Override
    public ChannelAdTask show() {
        if (listener instanceof SplashEventListener) {
            final SplashEventListener splash = (SplashEventListener) listener;
            splash.onLoaded(channel);
            container.addView(placeholder(() -> splash.onExposure(channel), () -> splash.onClick(channel), () -> splash.onClose(channel)));
        } else if (listener instanceof BannerAdListener) {
            final BannerAdListener banner = (BannerAdListener) listener;
            banner.onReceive(channel);
            container.addView(placeholder(() -> banner.onExposure(channel), () -> banner.onClicked(channel), () -> banner.onClosed(channel)));
        } else if (listener instanceof FlowAdListener) {
            final FlowAdListener flow = (FlowAdListener) listener;
            List<FnFlowData> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new FnFlowData());
            }
            flow.onLoaded(list, channel);
            for (int i = 0; container != null && i < count; i++) {
                final FnFlowData data = list.get(i);
                container.addView(placeholder(() -> flow.onExposure(data, channel), () -> flow.onClick(data, channel), () -> flow.onClose(data, channel)));
            }
        } else if (listener instanceof RewardEventListener) {
            final RewardEventListener reward = (RewardEventListener) listener;
            reward.onLoaded(channel);
            reward.onCached(channel);
            // no video to watch: the reward is given once the ad is shown
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(placeholder(() -> {
                reward.onShow(channel);
                reward.onExpose(channel);
                reward.onReward(channel);
            }, () -> reward.onClick(channel), () -> {
                reward.onComplete(channel);
                reward.onClose(channel);
            }));
            dialog.show();
        }
        return this;
    }

    // shown when its window is up, clicked on a click, closed when it leaves the window
    private View placeholder(final Runnable shown, final Runnable clicked, final Runnable closed) {
        TextView view = new TextView(activity);
        view.setText("Ad " + channel.getThirdAdsId());
        view.setOnClickListener(v -> clicked.run());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                closed.run();
            }
        });
        return view;
    }
}
