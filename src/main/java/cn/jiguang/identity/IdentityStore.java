/*
 * Keeps the SDK's encrypted uid, password, rid, rid time and device ID in one private
 * SharedPreferences file, together with a state code and a version counter. Only the process that
 * ProcessRole reports as owner writes to it. Each write bumps the version, commits, looks for that
 * version's text in the xml on disk, and then pushes a snapshot Bundle through ProcessBridge.
 * Other processes read from a cached snapshot that applySync replaces, dropping older versions
 * from the same owner; when no snapshot is cached, it is built from the file or from legacy
 * records. Legacy data is migrated into the file on the first owner read that finds no state.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.config.Constants;
import cn.jiguang.ipc.ProcessBridge;
import cn.jiguang.ipc.ProcessRole;
import cn.jiguang.log.Logger;
import cn.jiguang.monitor.EventReporter;
import cn.jiguang.monitor.ViolationReporter;
import cn.jiguang.util.CipherHelper;
import cn.jiguang.util.ContextHolder;
import cn.jiguang.util.DeviceIdHelper;
import cn.jiguang.util.ProcessHelper;

import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 基于 SharedPreferences 的身份/凭证存储
 */
public final class IdentityStore {

    /**
     * 注册成功后写入完整凭证
     */
    public static boolean commitRegister(Context context, long uid, String password,
                                         String rid, String deviceId) {
        context = getAppContext(context);
        if (!checkOwner(context, "commitRegister")) {
            return false;
        }

        // 拒绝不完整凭证写入，禁止 0/null 落库覆盖旧有效身份
        if (uid <= 0 || TextUtils.isEmpty(password) || TextUtils.isEmpty(rid)) {
            Logger.warn(TAG, "commitRegister reject, incomplete credential");
            return false;
        }

        // encrypt returns an empty string on failure rather than null, so this emptiness check
        // catches failed output. Nothing is written in that case and the previously stored
        // credential stays.
        String encryptedUid = encrypt(String.valueOf(uid));
        String encryptedPwd = encrypt(password);
        String encryptedRid = encrypt(rid);
        if (TextUtils.isEmpty(encryptedUid) || TextUtils.isEmpty(encryptedPwd)
                || TextUtils.isEmpty(encryptedRid)) {
            Logger.error(TAG, "commitRegister reject, encrypt failed");
            reportDiag(context, "encode", "commitRegister", null, -1, collectDiag(context));
            return false;
        }

        // State 3 is the registered state, which isValidState accepts only with uid > 0 and a
        // non-empty password and rid; the guard above already ensures that. The rid time is
        // wall-clock milliseconds and is stored unencrypted.
        SharedPreferences.Editor editor = getPrefs(context).edit()
            .putInt(KEY_STATE, 3)
            .putString(KEY_UID, encryptedUid)
            .putString(KEY_PWD, encryptedPwd)
            .putString(KEY_RID, encryptedRid)
            .putLong(KEY_RID_TIME, System.currentTimeMillis());

        // An empty deviceId leaves any stored device ID in place, and a failed device ID
        // encryption is reported without aborting the register write.
        if (!TextUtils.isEmpty(deviceId)) {
            String encryptedDeviceId = encrypt(deviceId);
            if (TextUtils.isEmpty(encryptedDeviceId)) {
                Logger.error(TAG, "commitRegister deviceId encrypt failed, keep existing");
                reportDiag(context, "encode", "commitRegister.deviceId",
                    null, -1, collectDiag(context));
            } else {
                editor.putString(KEY_DEVICE_ID, encryptedDeviceId);
            }
        }

        return commitEditor(context, editor, "commitRegister");
    }

    /**
     * 清除身份与凭证（设备 ID 可选清除）
     */
    public static boolean commitClear(Context context, boolean alsoOaid) {
        context = getAppContext(context);
        if (!checkOwner(context, "commitClear")) {
            return false;
        }

        // State 4 marks a cleared identity; isValidState accepts it with empty credentials, so
        // other processes apply this snapshot. The device ID key is kept unless alsoOaid is true.
        SharedPreferences.Editor editor = getPrefs(context).edit()
            .putInt(KEY_STATE, 4)
            .remove(KEY_UID)
            .remove(KEY_PWD)
            .remove(KEY_RID)
            .remove(KEY_RID_TIME);

        if (alsoOaid) {
            editor.remove(KEY_DEVICE_ID);
        }

        return commitEditor(context, editor, "commitClear");
    }

    /**
     * 提交编辑并同步到其他进程
     */
    private static boolean commitEditor(Context context,
                                        SharedPreferences.Editor editor, String op) {
        boolean ok;
        Bundle bundle;
        // Commit and snapshot share the lock also held by migrateLegacy and applySync, so the
        // pushed Bundle reflects this write and not an interleaved one. The push runs outside the
        // lock, and the return value reflects only the commit and verify, not the push.
        synchronized (lock) {
            ok = commitWithVerify(context, bumpVersion(context, editor), op);
            bundle = toBundle(getPrefs(context));
        }
        pushToMainProcess(context, bundle);
        return ok;
    }

    private static final String PREFS_NAME = "cn.jiguang.cache.identity_";

    // 存储字段
    private static final String KEY_STATE = "state";
    private static final String KEY_UID = "uid_n";
    private static final String KEY_PWD = "pwd_n";
    private static final String KEY_RID = "rid_n";
    private static final String KEY_RID_TIME = "rid_time";
    private static final String KEY_DEVICE_ID = "device_id_n";
    private static final String KEY_VER = "ver";
    private static final String KEY_OWNER = "owner_token";

    /**
     * 读取身份 uid
     */
    public static long getUid(Context context) {
        // A missing, undecryptable or non-numeric uid yields 0, which hasIdentity treats as no
        // identity.
        return parseLongOr(readField(context, KEY_UID), 0L);
    }

    /**
     * Number of extra version-only commits commitWithVerify may make when the committed version
     * cannot be found in the xml.
     */
    private static final int MAX_REWRITE = 2;

    private static final Object lock = new Object();
    private static final int P_STATE = 1; // 默认状态
    private static volatile Bundle bundleCache; // 已验证快照
    private static volatile long lastSyncTime; // 最近一次同步时间（SystemClock.elapsedRealtime）
    private static volatile boolean verifyDisabled; // xml 不存在时关闭校验

    /**
     * Maps ciphertext to plaintext for decrypt; a failed decryption is stored as an empty string,
     * so it is not retried for the same ciphertext.
     */
    private static final ConcurrentHashMap<String, String> valueCache =
        new ConcurrentHashMap<String, String>();
    /**
     * Owner token and version of the Bundle held in bundleCache, guarded by lock; applySync uses
     * them to drop older snapshots from the same owner.
     */
    private static long syncOwnerToken;
    private static long syncVersion;
    /**
     * Random per-process token attached to every snapshot. OR-ing in 1 makes it odd and so never
     * 0, the token given to caches loaded locally, which keeps those from ever matching a real
     * owner's snapshot.
     */
    private static final long processToken = new SecureRandom().nextLong() | 1L;

    /**
     * 读取身份 rid
     */
    public static String getRid(Context context) {
        return readField(context, KEY_RID);
    }

    /**
     * 读取解密后的密码
     */
    public static String getPassword(Context context) {
        return readField(context, KEY_PWD);
    }

    /**
     * 写操作仅允许所属进程执行，否则记录并上报
     */
    private static boolean checkOwner(Context context, String op) {
        // A null context is refused without logging, and when the role lookup throws,
        // isOwnerProcess answers false, so the write is treated as a violation.
        if (context == null) {
            return false;
        }
        if (isOwnerProcess(context)) {
            return true;
        }
        String message = "identity write violation, op=" + op + ", cur process is not owner";
        // The Throwable is created only to capture the caller's stack for the log and the report;
        // it is never thrown.
        Throwable trace = new Throwable();
        Logger.error(TAG, message + "\n" + Log.getStackTraceString(trace));
        ViolationReporter.report(context, op, trace);
        return false;
    }

    /**
     * 读取身份 rid 时间
     */
    public static long getRidTime(Context context) {
        // The rid time is a plain long, so unlike readField it is read without decryption; 0 means
        // none.
        context = getAppContext(context);
        if (context == null) {
            return 0L;
        }
        if (isOwnerProcess(context)) {
            return getMigratedPrefs(context).getLong(KEY_RID_TIME, 0L);
        }
        return getCachedBundle(context).getLong(KEY_RID_TIME, 0L);
    }

    /**
     * 读取解密后的设备ID
     */
    public static String getDeviceId(Context context) {
        String value = readField(context, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // SP 无设备 ID 时回退到 DeviceIdHelper
        return DeviceIdHelper.getDeviceId(context);
    }

    /**
     * 当前是否存在有效身份
     */
    public static boolean hasIdentity(Context context) {
        // The password is not checked here; uid and rid alone decide.
        return getUid(context) > 0 && !TextUtils.isEmpty(getRid(context));
    }

    /**
     * 单字段读取：所属进程取 SP，其他进程取同步快照
     */
    private static String readField(Context context, String key) {
        context = getAppContext(context);
        if (context == null) {
            return "";
        }
        // The owner reads the file directly, migrating legacy data first; other processes read the
        // snapshot, which may also trigger a throttled sync request. An empty result stands for
        // missing, undecryptable or no context.
        if (isOwnerProcess(context)) {
            return decrypt(getMigratedPrefs(context).getString(key, ""));
        }
        return decrypt(getCachedBundle(context).getString(key, ""));
    }

    /**
     * 所属进程首次读取时迁移旧数据
     */
    private static SharedPreferences getMigratedPrefs(Context context) {
        // The unlocked contains check is repeated in migrateLegacy under lock, so concurrent first
        // reads migrate only once.
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.contains(KEY_STATE)) {
            migrateLegacy(context, prefs);
        }
        return prefs;
    }

    private static void migrateLegacy(Context context, SharedPreferences prefs) {
        Bundle migrated;
        synchronized (lock) {
            // fresh 安装/已迁移/无旧数据，跳过
            if (prefs.contains(KEY_STATE)) {
                return;
            }
            // loadIdentity returns null only when the legacy record file is reported present but
            // unreadable. Then nothing is written, KEY_STATE stays absent, and migration is tried
            // again on the next owner read.
            Bundle stored = IdentityStoreRecordFile.loadIdentity(context);
            if (stored == null) {
                return;
            }
            // 旧数据写入新 SP，state 沿用旧记录原值
            commitWithVerify(context, bumpVersion(context, prefs.edit())
                .putInt(KEY_STATE, stored.getInt(IdentityStoreRecordFile.B_STATE))
                .putString(KEY_UID, stored.getString(IdentityStoreRecordFile.B_UID, ""))
                .putString(KEY_PWD, stored.getString(IdentityStoreRecordFile.B_PWD, ""))
                .putString(KEY_RID, stored.getString(IdentityStoreRecordFile.B_RID, ""))
                .putLong(KEY_RID_TIME, stored.getLong(IdentityStoreRecordFile.B_RID_TIME, 0L))
                .putString(KEY_DEVICE_ID,
                    stored.getString(IdentityStoreRecordFile.B_DEVICE_ID, "")), "migrate");
            // Record values are copied as stored because they are already ciphertext. A verified
            // commit has also deleted the legacy data through clearAll.
            migrated = toBundle(prefs);
        }
        // 迁移结果推送给其他进程
        pushToMainProcess(context, migrated);
    }

    /**
     * 非所属进程同步：原子替换缓存快照
     */
    public static boolean applySync(Context context, Bundle bundle) {
        try {
            context = getAppContext(context);
            // Snapshots without a state key are dropped, and the owner never applies syncs because
            // it reads its own file.
            if (context == null || bundle == null || !bundle.containsKey(KEY_STATE)) {
                return false;
            }
            if (isOwnerProcess(context)) {
                return false;
            }

            // Values are decrypted only for validation; the cached Bundle keeps the ciphertext,
            // and readField decrypts on each read through the decrypt cache.
            int state = bundle.getInt(KEY_STATE);
            long uidValue = parseLongOr(decrypt(bundle.getString(KEY_UID)), 0L);
            String pwdValue = decrypt(bundle.getString(KEY_PWD));
            String ridValue = decrypt(bundle.getString(KEY_RID));
            // For example, state 3 with uid 0 is rejected, as is state 1, which toBundle writes
            // when the file has no state.
            if (!isValidState(state, uidValue, pwdValue, ridValue)) {
                Logger.warn(TAG, "sync reject, state=" + state);
                return false;
            }

            long version = bundle.getLong(KEY_VER, 0L);
            long ownerToken = bundle.getLong(KEY_OWNER, 0L);

            synchronized (lock) {
                // Ordering only applies within one owner token. With cached version 5 from token
                // A, A's version 4 is dropped, A's 5 or 6 replaces it, and any version from
                // another token replaces it. When the cache is empty, the snapshot is always
                // taken.
                if (bundleCache != null && ownerToken == syncOwnerToken
                    && version < syncVersion) {
                    Logger.warn(TAG, "sync stale, ver=" + version
                        + " < " + syncVersion);
                    return false;
                }
                // The Bundle is copied so that later changes by the caller cannot alter the cached
                // snapshot.
                bundleCache = new Bundle(bundle);
                syncOwnerToken = ownerToken;
                syncVersion = version;
                // 更新同步时间，供 requestSync 防抖
                lastSyncTime = SystemClock.elapsedRealtime();
            }
            Logger.info(TAG, "identity synced, state=" + state + ", ver=" + version);
            return true;
        } catch (Throwable e) {
            Logger.warn(TAG, "apply sync failed, " + e.getMessage());
            return false;
        }
    }

    /**
     * 所属进程读取当前状态并推送
     */
    public static void syncState(Context context) {
        context = getAppContext(context);
        if (context == null || !isOwnerProcess(context)) {
            return;
        }
        // Without stored state, the migration path runs instead and pushes its own snapshot if it
        // writes, so this returns without pushing.
        if (!getPrefs(context).contains(KEY_STATE)) {
            // 尚无状态时触发迁移
            getMigratedPrefs(context);
            return;
        }
        // 加锁读取快照
        Bundle bundle;
        synchronized (lock) {
            bundle = toBundle(getPrefs(context));
        }
        pushToMainProcess(context, bundle);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Bundle toBundle(SharedPreferences prefs) {
        Bundle bundle = new Bundle();
        // A missing state becomes P_STATE (1), which isValidState rejects, so receivers drop such
        // a snapshot. Values stay encrypted as stored, and the token tells receivers which owner
        // process produced it.
        bundle.putInt(KEY_STATE, prefs.getInt(KEY_STATE, P_STATE));
        bundle.putString(KEY_UID, prefs.getString(KEY_UID, ""));
        bundle.putString(KEY_PWD, prefs.getString(KEY_PWD, ""));
        bundle.putString(KEY_RID, prefs.getString(KEY_RID, ""));
        bundle.putLong(KEY_RID_TIME, prefs.getLong(KEY_RID_TIME, 0L));
        bundle.putString(KEY_DEVICE_ID, prefs.getString(KEY_DEVICE_ID, ""));
        bundle.putLong(KEY_VER, prefs.getLong(KEY_VER, 0L));
        bundle.putLong(KEY_OWNER, processToken);
        return bundle;
    }

    /**
     * 凭证有效性守卫：禁止错误结果覆盖有效凭证
     * state 3 要求凭证完整（uid&gt;0、pwd/rid 非空）；2/4/5 允许空凭证
     */
    static boolean isValidState(int state, long uidValue, String pwdValue, String ridValue) {
        // Example: state 3 with uid 42 and non-empty pwd and rid passes, but state 3 with an empty
        // rid fails. States 2, 4 and 5 pass with any credentials, and every other state, including
        // 0 and 1, fails.
        if (state == 3) {
            return uidValue > 0 && !TextUtils.isEmpty(pwdValue) && !TextUtils.isEmpty(ridValue);
        }
        return state == 2 || state == 4 || state == 5;
    }

    /**
     * commit + 读盘校验，校验失败时重写
     */
    private static boolean commitWithVerify(Context context,
                                            SharedPreferences.Editor editor, String op) {
        boolean ok;
        String error;
        long start;
        String report = null;
        // Diagnostics are captured before the commit, so their sz is the xml size before this
        // write, or -1 if the file did not exist yet.
        JSONObject diag = collectDiag(context);
        start = SystemClock.elapsedRealtime();

        try {
            // An exception from commit is treated as a failed commit and its text becomes the
            // reported error.
            ok = editor.commit();
            error = null;
        } catch (Throwable e) {
            Logger.warn(TAG, op + " failed, " + e.getMessage());
            error = e.toString();
            ok = false;
        }
        Logger.info(TAG, op + ", ok=" + ok);

        String stage = "commit";
        // commit 成功但磁盘上校验不到，最多重写 MAX_REWRITE 次
        int rewrite = 0;
        // Loops only while the commit reported success but the expected version text is absent on
        // disk. Each pass commits a fresh version bump alone, since the in-memory values already
        // hold the data, and then checks again.
        while (ok && !verifyDisabled && !verifyOnDisk(context)) {
            if (rewrite >= MAX_REWRITE) {
                // xml 一直未出现：可能是非文件型 SP，关闭后续校验
                if (diag.optLong("sz", -1) < 0
                    && !identityFile(context, ".xml").exists()) {
                    // verifyDisabled is process-wide and never reset, so every later write in this
                    // process skips disk verification.
                    verifyDisabled = true;
                    Logger.warn(TAG, op + " xml never appeared, treat as non-file"
                        + " SharedPreferences, skip verify from now on");
                    report = "nofile";
                    break;
                }
                // With MAX_REWRITE 2, reaching this point means the first commit and both rewrites
                // committed but none was found on disk, so the write counts as failed.
                error = "verify failed after " + rewrite + " rewrites";
                stage = "retry";
                ok = false;
                break;
            }
            rewrite++;
            Logger.warn(TAG, op + " verify mismatch, rewrite #" + rewrite);
            try {
                // The bump reads the in-memory version again, e.g. 8 becomes 9, so the next check
                // looks for the new value.
                ok = bumpVersion(context, getPrefs(context).edit()).commit();
                error = "rewrite #" + rewrite + " commit=false";
            } catch (Throwable retryError) {
                error = "rewrite #" + rewrite + " " + retryError;
                ok = false;
            }
            if (!ok) {
                stage = "retry";
            }
        }

        long cost;
        if (ok) {
            // Legacy record files and fields are deleted only after a commit that verified or
            // whose verify was skipped.
            IdentityStoreRecordFile.clearAll(context);
            // A clean first-pass success returns without a report. The nofile case reports
            // "nofile", and a success after rewrites reports which rewrite repaired it.
            error = report == null && rewrite > 0 ? "repaired by rewrite #"
                + rewrite : report;
            if (error == null) {
                return ok;
            }
            cost = SystemClock.elapsedRealtime() - start;
            stage = "verify";
        } else {
            cost = SystemClock.elapsedRealtime() - start;
        }
        reportDiag(context, stage, op, error, cost, diag);
        return ok;
    }

    /**
     * 读磁盘 xml 校验 ver 已持久化（文本匹配，不做 xml 解析）
     */
    private static boolean verifyOnDisk(Context context) {
        FileInputStream in = null;
        try {
            java.io.File xml = identityFile(context, ".xml");
            if (!xml.exists()) {
                Logger.warn(TAG, "verify: xml missing");
                return false;
            }
            in = new FileInputStream(xml);
            // Only the first 65536 bytes of the file are read and searched.
            int maxRead = 65536;
            int need = (int) Math.min(xml.length(), maxRead);
            byte[] data = new byte[need];
            int read = 0;
            while (read < need) {
                int count = in.read(data, read, need - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            String content = new String(data, 0, read, "UTF-8");
            // Matches the attribute text SharedPreferences writes for a long, e.g. name="ver"
            // value="8", using the version currently in memory. A missing file, a read error or no
            // match all count as not persisted.
            String ver = "name=\"" + KEY_VER + "\"";
            long value = getPrefs(context).getLong(KEY_VER, 0L);
            String pattern = ver + " value=\"" + value + "\"";
            boolean valid = content.contains(pattern);
            if (!valid) {
                Logger.warn(TAG, "verify: " + pattern + " not on disk, len=" + read);
            }
            return valid;
        } catch (Throwable e) {
            Logger.warn(TAG, "verify failed, " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    // 取 context 的 ApplicationContext 供 SP 使用
    private static Context getAppContext(Context context) {
        if (context == null) {
            // May still return null when ContextHolder holds no context; callers check for that.
            return ContextHolder.getContext();
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static boolean isOwnerProcess(Context context) {
        try {
            // Any exception makes the process count as non-owner, so its writes are refused and
            // its reads use the snapshot.
            return ProcessRole.isOwner(context);
        } catch (Throwable e) {
            return false;
        }
    }

    private static void pushToMainProcess(Context context, Bundle bundle) {
        try {
            String currentProcess = ProcessHelper.getProcessName(context);
            // A snapshot is sent only when the current process name is known and differs from the
            // package name; failures are only logged.
            if (currentProcess != null && !currentProcess.equals(context.getPackageName())) {
                ProcessBridge.getInstance().send("identitySync", bundle);
                Logger.info(TAG, "identity pushed to main process");
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "push identity failed, " + e.getMessage());
        }
    }

    /**
     * 解析 long，为空或失败时返回默认值
     */
    private static long parseLongOr(String value, long fallback) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (Throwable ignored) {
        }
        return fallback;
    }

    /**
     * 凭证加密，失败返回空串
     */
    static String encrypt(String value) {
        // Empty input and a null result from CipherHelper both give an empty string, which callers
        // check for.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String encrypted = CipherHelper.encrypt(value, Constants.CIPHER_KEY);
        return encrypted != null ? encrypted : "";
    }

    // 解密缓存，减少重复解码开销
    private static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String cached = valueCache.get(value);
        if (cached == null) {
            String raw = CipherHelper.decrypt(value, Constants.CIPHER_KEY);
            cached = raw != null ? raw : "";
            valueCache.put(value, cached);
        }
        return cached;
    }

    /**
     * 写入自增版本号，供 sync 顺序校验
     */
    private static SharedPreferences.Editor bumpVersion(Context context,
                                                        SharedPreferences.Editor editor) {
        // Reads the in-memory version and writes one more, e.g. 0 on a new file becomes 1; each
        // commit in this class goes through here, which gives applySync its order.
        long version = getPrefs(context).getLong(KEY_VER, 0L) + 1;
        return editor.putLong(KEY_VER, version);
    }

    // ---- xml 文件诊断 ----

    private static final String TAG = "IdentityStore";
    // event: 诊断统计事件名
    private static final String EVENT = "identity_sp";

    /**
     * 上报写入诊断事件（携带文件与环境快照）
     */
    private static void reportDiag(Context context, String stage, String op, String error,
                                   long cost, JSONObject diag) {
        // The size is taken out of the JSON and passed to the event as its own argument.
        long sz = diag.optLong("sz", -1L);
        diag.remove("sz");
        try {
            java.io.File dir = identityFile(context, ".xml").getParentFile();
            diag.put("cost", cost);
            diag.put("free", new java.io.File(context.getApplicationInfo().dataDir)
                .getUsableSpace());
            // dir is 0 when shared_prefs is missing, 1 when it exists but is not writable, and 2
            // when it is writable.
            diag.put("dir", !dir.exists() ? 0 : (dir.canWrite() ? 2 : 1));
            diag.put("legacy", IdentityStoreRecordFile.isUnreadable(context) ? 1 : 0);
            // Records the runtime class name of the SharedPreferences instance.
            diag.put("spc", getPrefs(context).getClass().getName());
        } catch (Throwable e) {
            Logger.warn(TAG, "collect diag failed, " + e.getMessage());
        }
        EventReporter.reportWithDiag(context, EVENT, "publish", stage, sz, error, op, diag);
    }

    /**
     * 采集 xml 文件快照，供诊断上报
     */
    private static JSONObject collectDiag(Context context) {
        JSONObject diag = new JSONObject();
        try {
            java.io.File xml = identityFile(context, ".xml");
            diag.put("sz", xml.exists() ? xml.length() : -1L);
            diag.put("bak", identityFile(context, ".xml.bak").exists() ? 1 : 0);
            // Also records whether the calling thread's interrupt flag is set when the snapshot is
            // taken.
            diag.put("intr", Thread.currentThread().isInterrupted() ? 1 : 0);
        } catch (Throwable e) {
            Logger.warn(TAG, "collect diag failed, " + e.getMessage());
        }
        return diag;
    }

    /**
     * Path of the preferences file for PREFS_NAME under the app's data dir; verifyOnDisk and the
     * diagnostics read it directly.
     */
    private static java.io.File identityFile(Context context, String suffix) {
        return new java.io.File(
            new java.io.File(context.getApplicationInfo().dataDir, "shared_prefs"),
            PREFS_NAME + suffix);
    }

    /**
     * 取缓存快照，并按间隔请求同步
     */
    private static Bundle getCachedBundle(Context context) {
        // Double-checked under lock so only one thread builds the cache. A non-null result is
        // published with owner token 0 and its stored version (0 for legacy Bundles, which carry
        // none), so the owner's first sync replaces it.
        Bundle cache = bundleCache;
        if (cache == null) {
            synchronized (lock) {
                cache = bundleCache;
                if (cache == null) {
                    SharedPreferences prefs = getPrefs(context);
                    if (prefs.contains(KEY_STATE)) {
                        cache = toBundle(prefs);
                    } else {
                        // 新 SP 无数据时读取旧记录
                        cache = IdentityStoreRecordFile.loadIdentity(context);
                    }
                    if (cache == null) {
                        // The empty Bundle is returned but not cached, so the next read tries the
                        // file and the legacy record again; its getters give empty strings and 0.
                        cache = new Bundle();
                    } else {
                        // 旧文件缓存不带 owner token，允许主进程后续 sync 接管
                        bundleCache = cache;
                        syncOwnerToken = 0L;
                        syncVersion = cache.getLong(KEY_VER, 0L);
                    }
                }
            }
        }
        // A sync is requested on every snapshot read, subject to requestSync's throttling.
        requestSync(context);
        return cache;
    }

    /**
     * 同步请求的最小间隔（毫秒）
     */
    private static volatile long syncIntervalMs = 5000L;

    private static void requestSync(Context context) {
        // 仅已初始化时请求
        if (!ProcessHelper.isInitialized(context)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // With a 5000 ms interval, a call 3000 ms after the last sync or request is skipped.
        // applySync also updates lastSyncTime, and 0 means no sync yet.
        if (lastSyncTime != 0L && now - lastSyncTime < syncIntervalMs) {
            return;
        }
        lastSyncTime = now;
        try {
            ProcessBridge.getInstance().requestSync();
        } catch (Throwable e) {
            Logger.warn(TAG, "request sync failed, " + e.getMessage());
        }
    }
}
