// Stand-in for cn.jiguang.ipc.ProcessBridge of the JiGuang (JPush) core SDK, which no registry
// serves: the SDK's channel between its push-core process and the app's main process. In this
// build the SDK runs in the main process only (see ProcessRole), so there is no other process to
// reach: messages and sync requests are logged and go nowhere.
package cn.jiguang.ipc;

import android.os.Bundle;

import cn.jiguang.log.Logger;

public final class ProcessBridge {

    private static final String TAG = "ProcessBridge";
    private static final ProcessBridge INSTANCE = new ProcessBridge();

    private ProcessBridge() {
    }

    public static ProcessBridge getInstance() {
        return INSTANCE;
    }

    /** Sends an action with its data to the main process; there is no other process here. */
    public void send(String action, Bundle data) {
        Logger.info(TAG, "send " + action + ": single-process build, nothing to deliver to");
    }

    /** Asks the owner process to push its current state; the owner is this process here. */
    public void requestSync() {
        Logger.info(TAG, "requestSync: single-process build, nothing to sync from");
    }
}
