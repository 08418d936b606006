// Stand-in for cn.jiguang.internal.ActionManager of the JiGuang (JPush) core SDK, which no registry
// serves: the SDK's process-wide action dispatcher. The app only makes sure it exists before init;
// the stand-in has no actions to dispatch, so it is a plain process-wide singleton.
package cn.jiguang.internal;

public final class ActionManager {

    private static volatile ActionManager instance;

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        ActionManager current = instance;
        if (current == null) {
            synchronized (ActionManager.class) {
                current = instance;
                if (current == null) {
                    current = new ActionManager();
                    instance = current;
                }
            }
        }
        return current;
    }
}
