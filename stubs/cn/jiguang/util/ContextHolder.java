// Stand-in for cn.jiguang.util.ContextHolder of the JiGuang (JPush) core SDK, which no registry
// serves: the application context that the SDK keeps once JPushInterface.init has run.
package cn.jiguang.util;

import android.content.Context;

public final class ContextHolder {

    private static volatile Context context;

    private ContextHolder() {
    }

    /** The application context the SDK was started with; null before init. */
    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        if (value == null) {
            return;
        }
        Context app = value.getApplicationContext();
        context = app != null ? app : value;
    }
}
