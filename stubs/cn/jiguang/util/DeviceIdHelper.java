// Stand-in for cn.jiguang.util.DeviceIdHelper of the JiGuang (JPush) core SDK, which no registry
// serves: the device id the SDK files its identity under. The stand-in uses the platform's
// per-app Settings.Secure.ANDROID_ID and collects no hardware identifiers; "" when there is none.
package cn.jiguang.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdHelper {

    private DeviceIdHelper() {
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
