/*
 * Fetches a remote configuration from a list of hosts, keeps the throttling state (last request
 * time, sign, index and request gaps) in KvStore, and serves the resulting SDK config string from
 * memory or an encrypted file cache. restoreAndSchedule reloads the persisted state and schedules
 * activeConfigTask when the request gap has passed. That task then calls needRequestConfig,
 * buildRequestBody and parseResponse in turn and writes the server's values back into the static
 * fields here. Those statics are shared with ActiveConfigTask without locking; getConfig is the
 * only synchronized method. parsePkgConfig turns a merged config string into a package-to-methods
 * map.
 */
package cn.jiguang.commons.location;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class ActiveConfigManager {
    /**
     * Endpoints tried in array order by requestActiveConfig; the first one that answers with
     * usable data ends the loop.
     */
    private static final String hostList[];
    /**
     * Epoch milliseconds of the last attempt, overwritten by restoreAndSchedule from the stored
     * last_time value.
     */
    static long lastRequestTime = 0;
    private static long lastAllRequestTime = 0;
    /**
     * Both defaults are in seconds; restoreAndSchedule multiplies by 1000, so 43200 becomes
     * 43,200,000 ms for RequestThrottle.
     */
    static final long intervalDefault = 43200L; // 默认间隔时间为12小时
    static final long intervalAllDefault = 172800L; // 默认间隔时间为48小时
    /**
     * Current gaps in seconds, replaced by the server's req_gap and t_interval and persisted by
     * ActiveConfigTask.
     */
    static long intervalTime = 43200L;
    static long intervalAllTime = 172800L;
    /**
     * In-memory merged config; empty means not loaded, which makes getConfig fall back to the
     * encrypted ACTIVE_CONFIG file.
     */
    private static String sdkConfig = "";

    static {
        hostList = new String[]{
                StringCodec.decode(new byte[]{}),
                StringCodec.decode(new byte[]{})
        }; // 两个接口地址
    }

    /**
     * Echoed to the server as al_idx and sign. Each parsed reply replaces them, and the index also
     * names the cache file that ActiveConfigTask writes.
     */
    static int newIndex = 0;
    static String newSignStr = "";

    /**
     * One shared runnable instance is scheduled for every round.
     */
    final static ActiveConfigTask activeConfigTask = new ActiveConfigTask();
    private ActiveConfigManager() {
    }

    /**
     * Delegates to the private constructor; the byte argument is not read.
     */
    ActiveConfigManager(byte marker) {
        this();
    }

    public static ActiveConfigManager getInstance() {
        return ActiveConfigManagerHolder.INSTANCE;
    }

    private static String requestActiveConfig(JSONObject requestParams, String appkey, long uid) {
        // Encoded once and reused as the same body for every host.
        String encryptedParams = StringUtils.encode(requestParams.toString(), true);
        for (String url : hostList) {
            try {
                HttpRequest request = new HttpRequest(url);

                // 添加请求头
                request.setHeader("Content-Type", "text/plain");

                request.setHeader("Accept", "application/json");
                request.setHeader("Charset", "UTF-8");
                request.setHeader("", CoreManager.formatUid(uid));
                request.setHeader("X-App-Key", appkey);

                // 设置请求体为编码后的JSON数据
                request.setBody(encryptedParams);

                HttpResponse response = HttpHelper.execute(request);

                // Only a 200 with a non-empty body counts; any other outcome or exception moves on
                // to the next host, and null is returned after the last one fails.
                if (response != null && response.getCode() == 200 && !TextUtils.isEmpty(response.getBody())) {
                    return response.getBody();
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * 解析包名与方法配置
     */
    public static HashMap<String, List<String>> parsePkgConfig(String allConfig) {
        // Input is items joined by &&, each holding @-separated methods, then &, then a package;
        // e.g. "a@b&com.x.y&&c&com.z" maps com.x.y to [a, b] and com.z to [c].
        HashMap<String, List<String>> packageMethodMap = new HashMap<>();
        int totalCount = 0;
        int formatErrorCount = 0;
        int emptyCount = 0;
        int invalidPackageCount = 0;
        int duplicateCount = 0;

        try {
            if (TextUtils.isEmpty(allConfig)) {
                return packageMethodMap;
            }

            // 预分割并验证数据格式
            String[] items = allConfig.split("&&");
            for (String item : items) {
                totalCount++;
                String[] parts = item.split("&");
                // String.split drops trailing empty strings, so "a&" yields one part and counts as
                // a format error; parts after the second are ignored.
                if (parts.length < 2) {
                    formatErrorCount++;
                    continue;
                }

                String methodPart = parts[0];
                String packagePart = parts[1];

                // 检查方法与包名非空
                if (TextUtils.isEmpty(methodPart) || TextUtils.isEmpty(packagePart)) {
                    emptyCount++;
                    continue;
                }

                if (!PackageUtils.isValidPackageName(packagePart)) {
                    invalidPackageCount++;
                    continue;
                }

                // 检测并处理重复包名
                if (packageMethodMap.containsKey(packagePart)) {
                    duplicateCount++;
                }

                // Arrays.asList returns a fixed-size list backed by the split array, so callers
                // cannot add or remove methods.
                List<String> methodList = Arrays.asList(methodPart.split("@"));
                packageMethodMap.put(packagePart, methodList);
            }
        } catch (Throwable ignored) {
        }

        // 记录统计日志
        JLogger.debug(
                "ActiveConfigManager",
                "parse pkg: t="
                        + totalCount + ""
                        + packageMethodMap.size() + ""
                        + formatErrorCount + ""
                        + emptyCount + ""
                        + invalidPackageCount + ""
                        + duplicateCount);
        // Returns whatever was collected before an exception, and an empty map for empty input.
        return packageMethodMap;
    }

    private static JSONObject buildRequestParams(String appkey, long uid) {
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("appkey", appkey);
            requestParams.put("uid", uid);

            // A missing sign or the literal text "null" is sent as an empty string.
            String sign = TextUtils.isEmpty(ActiveConfigManager.newSignStr)
                    || "null".equalsIgnoreCase(ActiveConfigManager.newSignStr) ? "" : ActiveConfigManager.newSignStr;
            requestParams.put("sign", sign);

            requestParams.put("", "");
            requestParams.put("", 1);
            requestParams.put("al_idx", ActiveConfigManager.newIndex);

            return requestParams;
        } catch (Throwable throwable) {
            // Null here makes buildRequestBody skip the request.
            return null;
        }
    }

    /**
     * 目录缓存合并
     */
    public static void mergeDirCache(String dirPrefix, boolean allMerge) {
        // Reads the files in a subdirectory of the app's files dir, decrypts them, joins them with
        // && and replaces both sdkConfig and the encrypted ACTIVE_CONFIG cache. A missing
        // directory, no files or empty merged text leave both untouched.
        if (TextUtils.isEmpty(dirPrefix)) {
            return;
        }
        StringBuilder finalConfig = new StringBuilder();
        File dir = new File(SdkContext.getContext().getFilesDir(), dirPrefix);

        try {
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }
            // listFiles returns null when the path is not a directory or an I/O error occurs.
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            appendFileContents(files, finalConfig, true);
            String content = finalConfig.toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            sdkConfig = content;
            // 加密后写入缓存
            String encryptedConfig = ConfigCipher.encrypt(content, CipherKeys.CONFIG);
            FileStore.save(CacheNames.ACTIVE_CONFIG, encryptedConfig);
        } catch (Throwable throwable) {
        }
    }

    private static void appendFileContents(
            File[] files,
            StringBuilder globalBuilder,
            boolean allMerge) {
        // Files that are missing, not regular, empty, or that decrypt to empty text are skipped;
        // with allMerge false nothing is appended.
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (!file.exists() || !file.isFile()) {
                continue;
            }

            String encryptedData = FileStore.read(file);
            if (TextUtils.isEmpty(encryptedData)) {
                continue;
            }

            String decryptedData = ConfigCipher.decrypt(encryptedData, CipherKeys.CONFIG);
            if (TextUtils.isEmpty(decryptedData)) {
                continue;
            }

            if (allMerge) {
                globalBuilder.append(decryptedData);
                // The separator is chosen by array position. A skipped final file can therefore
                // leave a trailing &&, which parsePkgConfig's split discards.
                if (i < files.length - 1) {
                    globalBuilder.append("&&");
                }
            }
        }
    }

    /**
     * 获取SDK配置信息
     */
    public static synchronized String getConfig() {
        // Memory first, then the encrypted file. If decryption yields empty text, sdkConfig stays
        // empty and the next call reads the file again.
        if (!TextUtils.isEmpty(sdkConfig)) {
            return sdkConfig;
        }

        // 从缓存加载
        String enc = FileStore.load(CacheNames.ACTIVE_CONFIG);
        if (!TextUtils.isEmpty(enc)) {
            sdkConfig = ConfigCipher.decrypt(enc, CipherKeys.CONFIG);
        }

        // 若已加载到配置，则从目录缓存中合并
        if (!TextUtils.isEmpty(sdkConfig)) {
            mergeDirCache("", true);
        }
        return sdkConfig;
    }

    // 返回 true 表示需要请求配置
    static boolean needRequestConfig() {
        // Any record of type 1100 suppresses the request. Otherwise a request is needed when
        // switch 1110 is off or the permission check fails, and is skipped only when both pass.
        List records = CollectRecords.getInstance().query(1100, false);
        if (records != null && !records.isEmpty()) {
            JLogger.debug("ActiveConfigManager", "");
            return false;
        }
        if (!FeatureSwitches.getInstance().isEnabled(1110, false) || !PermissionUtils.isGranted()) {
            JLogger.debug("ActiveConfigManager", "need req");
            return true;
        }
        JLogger.debug("ActiveConfigManager", "");
        return false;
    }

    public final void restoreAndSchedule() {
        KvStore store = KvStore.getInstance();
        // Reloads every piece of throttling state so a restarted process continues the previous
        // gap and sends the last known sign and index.
        lastRequestTime = store.getLong("last_time", 0L);
        lastAllRequestTime = store.getLong("last_all_time", 0L);
        newSignStr = store.getString("sign", "");
        newIndex = store.getInt("al_idx", 0);
        intervalTime = store.getLong("req_gap", intervalDefault);
        intervalAllTime = store.getLong("t_interval", intervalAllDefault);
        // 判断是否需要请求
        if (!RequestThrottle.isDue("ActiveConfigManager", lastRequestTime, intervalTime * 1000L)
                || RequestThrottle.deferIfNeeded("ActiveConfigManager", lastRequestTime, intervalTime * 1000L, new ActiveConfigRetry(this))) {
            return;
        }
        // Reached only when the gap (seconds times 1000) has elapsed and RequestThrottle did not
        // take an ActiveConfigRetry instead; the task runs after 3000 ms.
        TaskDispatcher.getInstance().schedule(activeConfigTask, 3000L);
    }

    /**
     * Despite its name, this returns the raw server response from requestActiveConfig. It returns
     * null when the appkey is empty, uid is not positive, params fail to build, or no host
     * answers.
     */
    static String buildRequestBody() {
        try {
            CoreManager manager = CoreManager.getInstance();
            String appkey = CoreManager.getAppKey();
            long uid = manager.getUid();
            if (TextUtils.isEmpty(appkey) || uid <= 0) {
                JLogger.warn("ActiveConfigManager", "appkey or uid unavailable, skip active config request");
                return null;
            }
            JSONObject requestParams = buildRequestParams(appkey, uid);
            if (requestParams == null) {
                return null;
            }
            return requestActiveConfig(requestParams, appkey, uid);
        } catch (Throwable ignored) {
        }
        return null;
    }

    static JSONObject parseResponse(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            // 解码响应数据
            String decryptedData = StringUtils.decode(jsonData, true);
            JSONObject jsonResponse = new JSONObject(decryptedData);
            JLogger.debug("ActiveConfigManager", "" + jsonResponse);
            if (jsonResponse.optInt("code") != 2000) {
                return null;
            }
            JSONObject data = jsonResponse.optJSONObject("data");
            if (data != null) {
                return data;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
