// Stand-in for cn.jiguang.ipc.ProcessRole of the JiGuang (JPush) core SDK, which no registry
// serves: tells whether the current process owns the SDK's stored state. The stand-in runs the SDK
// in the app's main process, so that process (named after the package) is the owner.
package cn.jiguang.ipc;

import android.content.Context;

import cn.jiguang.util.ProcessHelper;

public final class ProcessRole {

    private ProcessRole() {
    }

    public static boolean isOwner(Context context) {
        String name = ProcessHelper.getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }
}
