/*
 * Receives JPush custom messages and re-broadcasts them in-process through
 * JPushLocalBroadcastManager, using the action and extra keys that MainActivity defines.
 */
package com.dorlebex.sdb.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dorlebex.sdb.ui.MainActivity;

/**
 * 极光推送自定义消息接收，转发给应用内页面
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            Log.d(TAG, "接收到自定义消息: " + message);

            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            // KEY_MESSAGE is always set, even when the message is null.
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
            // Extras are attached only when non-empty, so listeners find no KEY_EXTRAS entry
            // rather than an empty string.
            if (!TextUtils.isEmpty(extras)) {
                msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
            }
            JPushLocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
