// Stand-in for cn.jiguang.log.Logger of the JiGuang (JPush) core SDK, which no registry serves:
// the SDK's log, written to android.util.Log under a "JIGUANG-" tag prefix.
package cn.jiguang.log;

import android.util.Log;

public final class Logger {

    private static final String PREFIX = "JIGUANG-";

    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(PREFIX + tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(PREFIX + tag, String.valueOf(message));
    }
}
