/*
 * Runs one fetchConfig request on the network thread. Unless a forced refresh is pending, it
 * answers the callback from memory or the file cache and goes to the network only when no config
 * exists or the cached one is past cacheExpireMs. When a cached value was delivered and the
 * network is still used, the same callback is invoked a second time by loadConfig.
 */
package cn.jiguang.commons.location;

final class ConfigLoadTask implements Runnable {
    final CachedConfigLoader manager;
    final ConfigCallback callback;

    ConfigLoadTask(CachedConfigLoader manager, ConfigCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // 强制刷新判定
        if (!manager.forceRefresh.get()) {
            Object config = manager.configRef.get();

            // 尝试从缓存恢复
            if (config == null) {
                manager.recoverFromCache();
                config = manager.configRef.get();
            }

            if (config != null) {
                // 通知回调方
                callback.onResult(config);

                // 检查是否过期
                if (!RequestThrottle.isDue(manager.tag, manager.lastRequestTime.get(), manager.cacheExpireMs)) {
                    return;
                }

                // When RequestThrottle defers, ConfigRetryTask later calls loadConfig with this
                // task's loader and callback.
                if (RequestThrottle.deferIfNeeded(manager.tag, manager.lastRequestTime.get(), manager.cacheExpireMs, new ConfigRetryTask(this))) {
                    return;
                }
            } else {
                JLogger.debug(manager.tag, "no cached config, loading from network");
            }
        } else {
            // A forced refresh skips the cache entirely and clears the flag so it applies once.
            manager.forceRefresh.set(false);
        }
        CachedConfigLoader.loadConfig(manager, callback);
    }
}
