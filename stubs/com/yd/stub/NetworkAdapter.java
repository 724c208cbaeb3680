// Stand-in base for yd's adapters of the other ad networks (their SDKs are not here): a placeholder rewarded video or content page
package com.yd.stub;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.yd.base.adapter.AdViewAdapter;
import com.yd.base.interfaces.AdViewListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.interfaces.VideoContentListener;
import com.yd.config.exception.YdError;

/**
 * Simulates an ad without any ad network: handle() fails on an empty key, or else marks a video
 * ready or hands over a placeholder fragment, and show() fires show, complete, reward and close at
 * once.
 */
public class NetworkAdapter extends AdViewAdapter {

    private final String suffix;
    private boolean ready;

    public NetworkAdapter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void handle() {
        if (TextUtils.isEmpty(key)) {
            onAdFailed(suffix, new YdError("empty ad id"));
            return;
        }
        AdViewListener listener = getListener(suffix);
        if (listener instanceof AdViewVideoListener) {
            ready = true;
            ((AdViewVideoListener) listener).onVideoPrepared();
        } else if (listener instanceof VideoContentListener) {
            ((VideoContentListener) listener).onFragmentLoad(new PlaceholderFragment());
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        AdViewVideoListener listener = (AdViewVideoListener) getListener(suffix);
        listener.onAdShow();
        listener.onVideoCompleted();
        listener.onVideoReward();
        listener.onAdClose();
    }

    public static class PlaceholderFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText("content");
            return view;
        }
    }
}
