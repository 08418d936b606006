/*
 * Runs one remote-config round. It asks ActiveConfigManager whether a request is allowed, fetches
 * and parses the reply, and copies the server's sign, index and request gaps into
 * ActiveConfigManager's static fields and KvStore. When the reply carries a config string, it is
 * encrypted into a file named after the index and the directory cache is merged again. All
 * exceptions are swallowed, so the scheduler never sees one.
 */
package cn.jiguang.commons.location;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ActiveConfigTask implements Runnable {
    ActiveConfigTask() {
    }

    @Override
    public final void run() {
        try {
            if (!ActiveConfigManager.needRequestConfig()) {
                JLogger.debug("ActiveConfigManager", "Cannot request config");
                return;
            }

            // 发送配置请求
            String responseData = ActiveConfigManager.buildRequestBody();
            // Stamped after every attempt, but persisted only below when parsing succeeds. After a
            // failed attempt, a restart reloads the older last_time in restoreAndSchedule.
            ActiveConfigManager.lastRequestTime = System.currentTimeMillis();

            if (!TextUtils.isEmpty(responseData)) {
                // Any non-empty body resets the throttle, even if parseResponse later rejects it.
                RequestThrottle.reset("ActiveConfigManager");

                // 解析响应数据
                JSONObject data = ActiveConfigManager.parseResponse(responseData);
                if (data != null) {
                    // 储存配置信息
                    String sdkConfig = data.optString("", "");
                    ActiveConfigManager.newSignStr = data.optString("sign", "");
                    ActiveConfigManager.newIndex = data.optInt("al_idx", 0);
                    // Keys missing from the reply fall back to the defaults, not to the previous
                    // values.
                    ActiveConfigManager.intervalTime = data.optLong("req_gap", ActiveConfigManager.intervalDefault);
                    ActiveConfigManager.intervalAllTime = data.optLong("t_interval", ActiveConfigManager.intervalAllDefault);

                    // 储存请求结果
                    KvStore store = KvStore.getInstance();
                    store.putLong("last_time", ActiveConfigManager.lastRequestTime);
                    store.putString("sign", ActiveConfigManager.newSignStr);
                    store.putInt("al_idx", ActiveConfigManager.newIndex);
                    store.putLong("req_gap", ActiveConfigManager.intervalTime);
                    store.putLong("t_interval", ActiveConfigManager.intervalAllTime);

                    // 若返回了配置，则写入缓存文件
                    if (!TextUtils.isEmpty(sdkConfig) && !"null".equalsIgnoreCase(sdkConfig)) {
                        String encryptedConfig = ConfigCipher.encrypt(sdkConfig, CipherKeys.CONFIG);
                        // The file name comes from the new index, e.g. al_idx 3 gives "3.cache",
                        // so each index keeps its own file.
                        FileStore.save(ActiveConfigManager.newIndex + ".cache", "", encryptedConfig);
                        // 重新合并目录缓存
                        ActiveConfigManager.mergeDirCache("", true);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
