// Stand-in for the Alibaba Beacon remote switch service: no remote service here, so start() hands on no configs.
package com.alibaba.sdk.android.beacon;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Beacon {
    private final List<OnUpdateListener> updateListeners = new ArrayList<>();

    public void addUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void addServiceErrListener(OnServiceErrListener listener) {
    }

    public void start(Context context) {
        for (OnUpdateListener listener : updateListeners) {
            listener.onUpdate(new ArrayList<Config>());
        }
    }

    public interface OnUpdateListener {
        void onUpdate(List<Config> configs);
    }

    public interface OnServiceErrListener {
        void onErr(Error error);
    }

    public static class Config {
        public String key;
        public String value;
    }

    public static class Error {
        public String errCode;
        public String errMsg;
    }

    public static class Builder {
        public Builder defaultConfig() {
            return this;
        }

        public Builder startPoll(boolean poll) {
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            return this;
        }

        public Beacon build() {
            return new Beacon();
        }
    }
}
