package com.torrivel.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared in the manifest for CONNECTIVITY_CHANGE. Each broadcast tells every registered observer
 * whether the network is now connected. Screens unregister when destroyed; observers are also held
 * weakly, so one that never unregisters is dropped once it is collected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static final List<WeakReference<ConnectionObserver>> observers = new ArrayList<>();

    public static void registerObserver(ConnectionObserver observer) {
        if (observer != null) {
            observers.add(new WeakReference<>(observer));
        }
    }

    public static void unregisterObserver(ConnectionObserver observer) {
        for (WeakReference<ConnectionObserver> ref : new ArrayList<>(observers)) {
            if (ref.get() == observer) {
                observers.remove(ref);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean connected = NetworkUtils.isNetworkAvailable(context);
        // Copy first, so an observer may register another while being told.
        for (WeakReference<ConnectionObserver> ref : new ArrayList<>(observers)) {
            ConnectionObserver observer = ref.get();
            if (observer == null) {
                observers.remove(ref);
            } else if (connected) {
                observer.onNetConnected();
            } else {
                observer.onNetDisconnect();
            }
        }
    }
}
