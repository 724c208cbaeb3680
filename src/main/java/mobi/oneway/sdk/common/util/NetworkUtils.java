/*
 * Fans out connectivity changes to registered listeners. The first addListener registers one
 * broadcast receiver for connectivity changes on the SDK's context; later calls only add to the
 * list. On each broadcast the receiver computes one connected flag and passes it to every listener
 * in the list.
 */
package mobi.oneway.sdk.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.oneway.sdk.setting.SdkContext;

/**
 * 网络连接状态变化通知
 */
public class NetworkUtils {

    public interface NetworkListener {
        void onNetworkChanged(boolean connected);
    }

    /**
     * Copy-on-write so listeners can be added or removed while onReceive is iterating over them.
     */
    private static final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;

    /**
     * Synchronized so two concurrent first calls cannot create and register two receivers.
     */
    public static synchronized void addListener(NetworkListener listener) {
        listeners.add(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                    // A missing connectivity service or no active network both count as
                    // disconnected.
                    boolean connected = info != null && info.isConnected();
                    for (NetworkListener l : listeners) {
                        l.onNetworkChanged(connected);
                    }
                }
            };
            // Requires SdkContext.init to have run first, because the receiver is registered on
            // its context.
            SdkContext.getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }
}
