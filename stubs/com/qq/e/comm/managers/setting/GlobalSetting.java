// Stand-in for com.qq.e.comm.managers.setting.GlobalSetting of Tencent's GDT ads SDK, which no
// registry serves: the privacy settings the app gives the SDK before it starts. The stand-in
// collects nothing; it only keeps the settings.
package com.qq.e.comm.managers.setting;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GlobalSetting {

    private static volatile boolean collectAppInstallStatus = true;
    private static volatile Map<String, Boolean> privacyInfo = Collections.emptyMap();

    private GlobalSetting() {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    /** Which device information (key to allowed) the SDK may read. */
    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        privacyInfo = info == null ? Collections.<String, Boolean>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(info));
    }
}
