/*
 * Loads a typed config through memory, file cache and network tiers. Subclasses supply defaults,
 * validation, parsing, request parameters and request creation. fetchConfig posts a
 * ConfigLoadTask, which calls loadConfig when nothing is cached, the cache has expired or
 * refreshConfig forced it. In loadConfig, one caller at a time owns the network request through
 * the requesting flag; others wait in pendingCallbacks and get configRef when the owner finishes.
 * The last request time is kept in KvStore under cachePrefix, so expiry survives restarts.
 */
package cn.jiguang.commons.location;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public abstract class CachedConfigLoader<T> {

    /**
     * Set by refreshConfig and cleared by the next ConfigLoadTask, so it forces exactly one
     * network load.
     */
    final AtomicBoolean forceRefresh = new AtomicBoolean(false);
    final ConcurrentLinkedQueue<ConfigCallback<T>> pendingCallbacks = new ConcurrentLinkedQueue<>();
    /**
     * Tried in list order; an empty list makes requestFromNetwork return null.
     */
    protected final CopyOnWriteArrayList<String> requestUrls = new CopyOnWriteArrayList<>();
    protected final AtomicReference<T> configRef = new AtomicReference<>();
    protected final AtomicLong lastRequestTime = new AtomicLong(0);
    protected final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Expiry window used by ConfigLoadTask; the constructor sets it to 86,400,000 ms (24 hours).
     */
    protected final long cacheExpireMs;
    protected final String cacheKey;
    protected final String cachePrefix;

    String tag;

    protected CachedConfigLoader(
            String tag,
            String cacheKey,
            long cacheExpireMs,
            String cachePrefix) {
        this.cacheKey = cacheKey;
        this.cacheExpireMs = 86400000L;
        this.cachePrefix = cachePrefix;
        this.tag = tag;
        // init runs inside this constructor, before any subclass constructor body has run.
        init();
        // E.g. prefix "loc_" gives the key "loc_config_last_request_time"; requestFromUrl writes
        // the same key.
        String timeCacheKey = cachePrefix + "config_last_request_time";
        long cachedTime = KvStore.getInstance().getLong(timeCacheKey, 0L);
        lastRequestTime.set(cachedTime);
        JLogger.debug(this.tag, "loaded last request time:" + cachedTime);
    }

    protected abstract void init();

    protected abstract T loadDefaultConfig();

    protected abstract boolean isValid(T config);

    protected abstract T parseConfig(String json);

    protected abstract JSONObject buildRequestParams();

    protected abstract HttpRequest createRequest(
            String url,
            JSONObject params);

    static void loadConfig(CachedConfigLoader manager, ConfigCallback callback) {
        boolean owner = false;
        try {
            // 网络检查
            if (!NetworkUtils.isConnected()) {
                JLogger.warn(manager.tag, "network not available, using cached/default config");
                Object config = manager.configRef.get();
                if (config == null) {
                    config = manager.loadDefaultConfig();
                    manager.configRef.set(config);
                }
                notifyCallback(callback, config);
                return;
            }

            // 防止重复请求
            if (!manager.requesting.compareAndSet(false, true)) {
                JLogger.debug(manager.tag, "request already in progress, adding callback to queue");
                if (callback != null) {
                    manager.pendingCallbacks.offer(callback);
                }
                return;
            }
            // Marks that this call must release the flag and drain the queue in finally.
            owner = true;

            // 发起网络请求
            Object loadedConfig;
            JLogger.debug(manager.tag, "requesting config from network");
            String response = manager.requestFromNetwork();

            if (response != null) {
                JLogger.debug(manager.tag, "network config request successful");
                RequestThrottle.reset(manager.tag);
                // On success requestFromUrl has already stored the parsed config, so both branches
                // read configRef; failure installs defaults only when nothing is held.
                loadedConfig = manager.configRef.get();
            } else {
                loadedConfig = manager.configRef.get();
                if (loadedConfig == null) {
                    loadedConfig = manager.loadDefaultConfig();
                    manager.configRef.set(loadedConfig);
                }
            }
            notifyCallback(callback, loadedConfig);
        } catch (Throwable e) {
            // The direct caller gets null on error, while queued callbacks still receive configRef
            // in finally.
            notifyCallback(callback, null);
        } finally {
            // 通知所有等待的回调
            if (owner) {
                // Cleared before draining so new callers can start their own request; queued
                // callbacks get whatever configRef holds, which may be null.
                manager.requesting.set(false);
                ConfigCallback pending;
                while ((pending = (ConfigCallback) manager.pendingCallbacks.poll()) != null) {
                    pending.onResult(manager.configRef.get());
                }
            }
        }
    }

    private static void notifyCallback(
            ConfigCallback callback,
            Object value) {
        if (callback != null) {
            callback.onResult(value);
        }
    }

    private String requestFromUrl(
            String url,
            JSONObject params) {
        try {
            // The request time is persisted before executing, so even a failed attempt restarts
            // the expiry window. A body is returned only for a 200 response with non-empty text
            // that isValid accepts, and that body is then saved to the file cache under cacheKey.
            HttpRequest request = createRequest(url, params);
            if (request == null) {
                JLogger.warn(this.tag, "failed to create config request for " + url);
                return null;
            }

            // 记录请求时间
            long requestTime = System.currentTimeMillis();
            String requestTimeKey = cachePrefix + "config_last_request_time";

            KvStore.getInstance().putLong(requestTimeKey, requestTime);
            lastRequestTime.set(requestTime);
            JLogger.debug(this.tag, "saved last request time:" + requestTime);

            HttpResponse response = HttpHelper.execute(request);
            if (response == null) {
                JLogger.warn(this.tag, "empty http response from " + url);
                return null;
            }

            int responseCode = response.getCode();
            JLogger.debug(this.tag, "response code from " + url + ":" + responseCode);

            if (responseCode == 200) {
                String jsonResponse = response.getBody();
                JLogger.debug(this.tag, "ori response=" + jsonResponse);

                if (!TextUtils.isEmpty(jsonResponse)) {
                    try {
                        T newConfig = parseConfig(jsonResponse);
                        if (isValid(newConfig)) {
                            FileStore.save(this.cacheKey, jsonResponse);
                            this.configRef.set(newConfig);
                            return jsonResponse;
                        }
                    } catch (Throwable e) {
                        JLogger.error(this.tag, "error parsing config from " + url + ":" + e.getMessage());
                        return null;
                    }
                } else {
                    JLogger.warn(this.tag, "response body is empty from " + url);
                    return null;
                }
            } else {
                JLogger.warn(this.tag, "response code is not 200 from " + url + ": " + responseCode);
                return null;
            }
        } catch (Throwable e) {
            JLogger.error(this.tag, "error sending request to " + url + ":" + e.getMessage());
            return null;
        }
        // Reached when the parsed config fails isValid.
        return null;
    }

    private String requestFromNetwork() {
        try {
            // 检查网络连接
            if (!NetworkUtils.isConnected()) {
                JLogger.warn(this.tag, "network not available, skipping config request");
                return null;
            }

            JSONObject requestParams = buildRequestParams();
            if (requestParams == null) {
                JLogger.warn(this.tag, "failed to build request parameters");
                return null;
            }

            JLogger.debug(this.tag, "requesting config with params:" + requestParams.toString());

            // The same params object is sent to each URL until one returns a body.
            for (String url : requestUrls) {
                String response = requestFromUrl(url, requestParams);
                if (response != null) {
                    return response;
                }
            }

            return null;
        } catch (Throwable e) {
            JLogger.error(this.tag, "request config failed:" + e.getMessage());
            return null;
        }
    }

    public final void fetchConfig(ConfigCallback<T> callback) {
        // With a null callback no task is posted, so a refreshConfig(null) leaves forceRefresh set
        // for the next fetch.
        if (callback == null) {
            return;
        }

        TaskDispatcher.getInstance().execute(new ConfigLoadTask(this, callback), ThreadType.NETWORK);
    }

    public final void refreshConfig(ConfigCallback<T> callback) {
        forceRefresh.set(true);
        fetchConfig(callback);
    }

    protected final void recoverFromCache() {
        try {
            String cachedConfig = FileStore.load(cacheKey);
            if (!TextUtils.isEmpty(cachedConfig)) {
                JLogger.debug(tag, "recovering config from cache:" + cacheKey);
                T config = parseConfig(cachedConfig);
                // An invalid cached config is deleted, so the next recovery does not parse it
                // again.
                if (isValid(config)) {
                    configRef.set(config);
                    JLogger.debug(tag, "config recovered from cache successfully");
                } else {
                    FileStore.remove(cacheKey);
                    JLogger.warn(tag, "invalid config recovered from cache");
                }
            }
        } catch (Throwable e) {
            JLogger.error(tag, "error recovering config from cache:" + e.getMessage());
        }
    }
}
