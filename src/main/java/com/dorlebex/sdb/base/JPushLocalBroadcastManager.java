/*
 * Process-wide singleton wrapping LocalBroadcastManager so push messages can be relayed to pages
 * without leaving the app. Callers register receivers, unregister them and send intents through
 * one shared instance.
 */
package com.dorlebex.sdb.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播（推送消息转发给页面）
 */
public class JPushLocalBroadcastManager {

    private static JPushLocalBroadcastManager instance;

    private final LocalBroadcastManager localBroadcastManager;

    private JPushLocalBroadcastManager(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the application context is
     * kept, so the static field holds no activity, and later callers' contexts are ignored.
     */
    public static synchronized JPushLocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new JPushLocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    public void sendBroadcast(Intent intent) {
        localBroadcastManager.sendBroadcast(intent);
    }
}
