// Stand-in for com.bytedance.applog.AppLog of ByteDance's AppLog analytics SDK, which no registry
// serves. Plain stand-in: it records nothing and sends nothing. init keeps the config; events,
// header info and the user id are dropped, each drop told to the config's logger when the app
// enabled logging (InitConfig.setLogEnable(true)).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

public final class AppLog {

    private static volatile InitConfig config;
    private static volatile boolean encryptAndCompress = true;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + (initConfig == null ? null : initConfig.appId)
                + " channel=" + (initConfig == null ? null : initConfig.channel) + ": nothing is recorded");
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        init(context, initConfig);
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void setHeaderInfo(HashMap<String, Object> headers) {
        log("header info dropped (" + (headers == null ? 0 : headers.size()) + " keys)");
    }

    public static void setUserUniqueID(String id) {
        log("user unique id dropped");
    }

    public static void onEventV3(String event) {
        log("event dropped: " + event);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("event dropped: " + event);
    }

    private static void log(String message) {
        InitConfig current = config;
        if (current != null && current.logEnable && current.logger != null) {
            current.logger.log("AppLog stand-in: " + message, null);
        }
    }
}
