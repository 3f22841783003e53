/*
 * Turns each broadcast it receives into exactly one listener call, chosen by the current
 * connectivity.
 */
package com.bp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bp.util.NetworkUtils;

/**
 * Hears the connectivity and Wi-Fi broadcasts its screen registers it for and tells the listener
 * whether a network is connected after the change.
 */
public class NetWorkReceiver extends BroadcastReceiver {
    private ConnectionListener connectionListener;

    public interface ConnectionListener {
        void onDisconnected();

        void onConnected();
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, broadcasts are simply ignored.
        if (connectionListener == null) {
            return;
        }
        // The state is read fresh rather than taken from the intent, so two broadcasts in a row
        // can both call onConnected.
        if (NetworkUtils.isNetworkAvailable(context)) {
            connectionListener.onConnected();
        } else {
            connectionListener.onDisconnected();
        }
    }
}
