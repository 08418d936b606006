// Stand-in for com.bytedance.applog.IPicker of ByteDance's AppLog analytics SDK, which no registry
// serves: storage for the cookie of the SDK's visual event picker ("marquee").
package com.bytedance.applog;

public interface IPicker {
    void setMarqueeCookie(String cookie);

    String getMarqueeCookie();
}
