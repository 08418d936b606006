// Stand-in for cn.jiguang.monitor.ViolationReporter of the JiGuang (JPush) core SDK, which no
// registry serves. The real one uploads reports of writes from the wrong process; the stand-in
// sends nothing anywhere and writes the report, with its stack, to the SDK log.
package cn.jiguang.monitor;

import android.content.Context;
import android.util.Log;

import cn.jiguang.log.Logger;

public final class ViolationReporter {

    private ViolationReporter() {
    }

    public static void report(Context context, String op, Throwable trace) {
        Logger.error("ViolationReporter", "violation op=" + op
                + (trace == null ? "" : "\n" + Log.getStackTraceString(trace)));
    }
}
