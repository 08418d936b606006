// Stand-in for cn.jiguang.util.ProcessHelper of the JiGuang (JPush) core SDK, which no registry
// serves: the current process's name, and whether the SDK has been started (JPushInterface.init)
// in this process.
package cn.jiguang.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class ProcessHelper {

    private static volatile String processName;

    private ProcessHelper() {
    }

    /** The name of this process (the package name for the main process); null if unknown. */
    public static String getProcessName(Context context) {
        String name = processName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null || name.isEmpty()) {
            name = readCmdline();
        }
        if ((name == null || name.isEmpty()) && context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes =
                    manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (name != null && !name.isEmpty()) {
            processName = name;
            return name;
        }
        return null;
    }

    /** True once JPushInterface.init has started the SDK in this process. */
    public static boolean isInitialized(Context context) {
        return ContextHolder.getContext() != null;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int read = in.read(buffer);
            if (read <= 0) {
                return null;
            }
            int end = 0;
            while (end < read && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
