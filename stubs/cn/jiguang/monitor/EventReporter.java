// Stand-in for cn.jiguang.monitor.EventReporter of the JiGuang (JPush) core SDK, which no registry
// serves. The real one uploads diagnostic events to JiGuang; the stand-in sends nothing anywhere
// and only writes each event to the SDK log.
package cn.jiguang.monitor;

import android.content.Context;

import org.json.JSONObject;

import cn.jiguang.log.Logger;

public final class EventReporter {

    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    public static void report(Context context, String event, String op, String op2, long bytes, String desc) {
        Logger.info(TAG, event + " " + op + "/" + op2 + " bytes=" + bytes + (desc == null ? "" : " " + desc));
    }

    public static void reportWithDiag(Context context, String event, String op, String stage, long size,
                                      String error, String detail, JSONObject diag) {
        Logger.info(TAG, event + " " + op + "/" + stage + " size=" + size + " op=" + detail
                + (error == null ? "" : " error=" + error) + (diag == null ? "" : " diag=" + diag));
    }
}
