// Stand-in for com.bytedance.applog.InitConfig of ByteDance's AppLog analytics SDK, which no
// registry serves: the settings AppLog.init starts with. Only the setters the app calls.
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;
    int uriConfig;
    boolean abEnable;
    boolean logEnable;
    ILogger logger;
    IPicker picker;
    boolean autoTrackEnabled;
    boolean h5CollectEnable;
    boolean autoStart;

    /** @deprecated kept because the app uses this form; it names the app id and the channel. */
    @Deprecated
    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public InitConfig setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
        return this;
    }

    public InitConfig setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
        return this;
    }

    public InitConfig setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public InitConfig setLogger(ILogger logger) {
        this.logger = logger;
        return this;
    }

    public InitConfig setPicker(IPicker picker) {
        this.picker = picker;
        return this;
    }

    public InitConfig setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
        return this;
    }

    public InitConfig setH5CollectEnable(boolean h5CollectEnable) {
        this.h5CollectEnable = h5CollectEnable;
        return this;
    }

    public InitConfig setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }
}
