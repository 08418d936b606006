/*
 * Deferred continuation that calls loadConfig directly, skipping the cache and expiry checks.
 */
package cn.jiguang.commons.location;

final class ConfigRetryTask implements Runnable {
    final ConfigLoadTask loadTask;

    ConfigRetryTask(ConfigLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public final void run() {
        CachedConfigLoader.loadConfig(loadTask.manager, loadTask.callback);
    }
}
