// Stand-in for com.bun.miitmdid.core.MdidSdkHelper of the MSA OAID SDK, which no registry serves.
// Plain stand-in: this build supplies no device id. InitSdk answers that the device is not
// supported and never calls the listener, so no id is ever handed out.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {

    /** InitSdk's answer: the device (here, the build) cannot supply an advertising id. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (isLogOn) {
            android.util.Log.i("MdidSdkHelper", "no device id in this build (device not supported)");
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
