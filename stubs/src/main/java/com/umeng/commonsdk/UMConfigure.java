// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): remembers the set-up, reports nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** The app key given to init, or null before init. */
    public static volatile String appKey;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
    }
}
