package com.torrivel.base.network;

/**
 * Hears the connectivity changes that NetworkStateReceiver reports. The base methods do nothing;
 * subclasses override the ones they need.
 */
public class ConnectionObserver {

    public void onNetConnected() {
    }

    public void onNetDisconnect() {
    }
}
