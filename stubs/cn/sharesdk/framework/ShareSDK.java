// Stand-in for ShareSDK of the ShareSDK framework (cn.sharesdk): nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context, String appKey) {
    }

    public static void stopSDK(Context context) {
    }
}
