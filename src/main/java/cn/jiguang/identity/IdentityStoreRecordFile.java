/*
 * Reads identity data from older storage so IdentityStore can migrate it, and removes that data
 * once a new commit is verified. loadIdentity first tries the identity_v1 record through a lazily
 * built RecordFile, decoding its JSON and checking the state with IdentityStore.isValidState. If
 * that file is reported present but unreadable it returns null; otherwise it falls back to legacy
 * SpStore fields. Both paths return Bundles keyed like IdentityStore's preference keys, so they
 * can serve as snapshots, with credentials in ciphertext form. clearAll deletes the record and its
 * companion files and blanks the legacy fields.
 */
package cn.jiguang.identity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.config.Constants;
import cn.jiguang.log.Logger;
import cn.jiguang.monitor.EventReporter;
import cn.jiguang.util.CipherHelper;
import cn.jiguang.util.DeviceIdHelper;

import java.io.File;

import org.json.JSONObject;

/**
 * 旧身份记录读取与一次性迁移
 */
final class IdentityStoreRecordFile {

    private IdentityStoreRecordFile() {
    }

    /**
     * 加载身份：磁盘记录优先，读不到再读旧 SP
     */
    static Bundle loadIdentity(Context context) {
        Bundle record = readRecord(context);
        if (record != null) {
            return record;
        }
        // 旧文件存在但本轮不可读：不触碰旧数据，避免误杀有效身份
        if (getRecordFile(context).existsButUnreadable()) {
            Logger.warn(TAG, "legacy file exists but unreadable, skip this time");
            return null;
        }
        // 回退读取旧 SP 字段
        return loadLegacyPrefs(context);
    }

    private static final String TAG = "IdentityStoreRecordFile";

    // Bundle 字段名，与 IdentityStore 共用
    static final String B_STATE = "state";
    static final String B_UID = "uid_n";
    static final String B_PWD = "pwd_n";
    static final String B_RID = "rid_n";
    static final String B_RID_TIME = "rid_time";
    static final String B_DEVICE_ID = "device_id_n";

    /**
     * Created once per process by getRecordFile and reused for reads and existence checks.
     */
    private static volatile RecordFile recordFile;

    /**
     * 读取磁盘文件（仅校验 state，解密由 IdentityStore read 统一处理）
     */
    private static Bundle readRecord(Context context) {
        try {
            // A null payload means no record; any exception is logged and also treated as no
            // record.
            byte[] payload = getRecordFile(context).read();
            if (payload == null) {
                return null;
            }
            return decodeRecord(context, payload);
        } catch (Throwable e) {
            Logger.warn(TAG, "get failed, " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON 解码（state 校验通过则返回 Bundle；credential 原样）
     */
    private static Bundle decodeRecord(Context context, byte[] payload) {
        String drop = null;
        try {
            JSONObject json = new JSONObject(new String(payload, "UTF-8"));
            // A missing or non-integer st throws, and the exception text becomes the drop reason.
            int state = json.getInt("st");
            // credential 保持加密原样，解密由 IdentityStore read 处理
            String uid = json.optString("uid", "");
            String pwd = json.optString("pwd", "");
            String rid = json.optString("rid", "");
            // Credentials are decrypted only for validation, and the Bundle keeps the ciphertext
            // so IdentityStore can store it as is. A uid that fails to decrypt or parse becomes 0,
            // which fails state 3.
            long uidValue = parseLongSafe(decrypt(uid));
            String pwdValue = decrypt(pwd);
            String ridValue = decrypt(rid);
            if (IdentityStore.isValidState(state, uidValue, pwdValue, ridValue)) {
                return buildBundle(state, uid, pwd, rid,
                    json.optLong("rt", 0L), json.optString("did", ""));
            }
            // A well-formed record whose state is rejected, e.g. st 3 with an empty rid, is
            // reported with its state and then ignored.
            drop = "state=" + state;
        } catch (Throwable e) {
            drop = e.toString();
        }
        Logger.warn(TAG, "decode reject, " + drop);
        // The event carries the payload length in bytes.
        EventReporter.report(context, "identity_v1", "read", "decode", payload.length, drop);
        return null;
    }

    private static Bundle buildBundle(int state, String uid, String pwd, String rid,
                                      long time, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putInt(B_STATE, state);
        bundle.putString(B_UID, uid);
        bundle.putString(B_PWD, pwd);
        bundle.putString(B_RID, rid);
        bundle.putLong(B_RID_TIME, time);
        bundle.putString(B_DEVICE_ID, deviceId);
        return bundle;
    }

    /**
     * Same empty-on-failure rule as IdentityStore.decrypt, without its cache.
     */
    private static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String raw = CipherHelper.decrypt(value, Constants.CIPHER_KEY);
        return raw != null ? raw : "";
    }

    private static long parseLongSafe(String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                return 0L;
            }
            return Long.parseLong(value);
        } catch (Throwable e) {
            return 0L;
        }
    }

    // ---- 工具 ----

    private static boolean deleteQuietly(File file) {
        // True when the file is absent or was deleted.
        return !file.exists() || file.delete();
    }

    /**
     * 旧记录文件是否存在但读不出
     */
    static boolean isUnreadable(Context context) {
        return getRecordFile(context).existsButUnreadable();
    }

    /**
     * 新 SP 写入成功后清除旧记录文件与旧 SP
     */
    static void clearAll(Context context) {
        deleteLegacyFile(context);
        clearLegacyPrefs(context);
    }

    /**
     * 从旧 SP 字段组装凭证 Bundle（只读，不写磁盘）
     */
    private static Bundle loadLegacyPrefs(Context context) {
        // If the current password field is empty, the older password field is used.
        long uid = SpStore.get(context, SpField.uid()).longValue();
        String rid = SpStore.get(context, SpField.regId());
        String pwd = SpStore.get(context, SpField.password());
        if (TextUtils.isEmpty(pwd)) {
            pwd = SpStore.get(context, SpField.legacyPassword());
        }
        long rt = SpStore.get(context, SpField.regTime()).longValue();
        String did = null;
        try {
            did = DeviceIdHelper.getDeviceId(context);
        } catch (Throwable ignored) {
        }
        // 凭证不完整时按未注册状态处理，不带出旧凭证
        boolean registered = uid > 0 && !TextUtils.isEmpty(rid)
            && !TextUtils.isEmpty(pwd);
        // Partial data is dropped: with uid 5, a rid and no password, the Bundle gets state 2,
        // empty uid, password and rid, and rid time 0.
        String ridOut = registered ? rid : "";
        String pwdOut = registered ? pwd : "";
        // Each value goes through IdentityStore.encrypt, which turns empty strings and a null
        // device ID into empty strings, so the Bundle holds the same ciphertext form as a decoded
        // record.
        return buildBundle(registered ? 3 : 2,
                IdentityStore.encrypt(registered ? String.valueOf(uid) : ""),
                IdentityStore.encrypt(pwdOut),
                IdentityStore.encrypt(ridOut),
                registered ? rt : 0L,
                IdentityStore.encrypt(did));
    }

    /**
     * 清除旧 SP 身份字段
     */
    private static void clearLegacyPrefs(Context context) {
        try {
            long uid = SpStore.get(context, SpField.uid()).longValue();
            String rid = SpStore.get(context, SpField.regId());
            if (uid <= 0 && TextUtils.isEmpty(rid)) {
                // 旧 SP 已空，跳过清理避免日志误导
                return;
            }
            // All five legacy fields, both password fields included, are set to null in one call.
            SpStore.set(context, SpField.uid().withValue((Long) null),
                SpField.regId().withValue((String) null),
                SpField.password().withValue((String) null),
                SpField.legacyPassword().withValue((String) null),
                SpField.regTime().withValue((Long) null));
            Logger.info(TAG, "legacy identity sp cleared");
        } catch (Throwable e) {
            Logger.warn(TAG, "clear legacy sp failed, " + e.getMessage());
        }
    }

    /**
     * 删除旧文件
     */
    private static void deleteLegacyFile(Context context) {
        try {
            // Removes the record and its .mid, .mid.new and .mid.bak files; only the main file's
            // result is logged.
            File dir = RecordFile.getDir(context, "jcore_identity");
            boolean id_ok = deleteQuietly(new File(dir, "identity_v1"));
            deleteQuietly(new File(dir, "identity_v1.mid"));
            deleteQuietly(new File(dir, "identity_v1.mid.new"));
            deleteQuietly(new File(dir, "identity_v1.mid.bak"));
            // 仅空目录有效，非空失败不碍事
            dir.delete();
            Logger.info(TAG, "legacy identity file removed, ok=" + id_ok);
        } catch (Throwable e) {
            Logger.warn(TAG, "delete failed, " + e.getMessage());
        }
    }

    private static RecordFile getRecordFile(Context context) {
        // Double-checked lazy creation under the class lock. The first caller's application
        // context (or the context itself when that is null) is kept for the process lifetime.
        RecordFile target = recordFile;
        if (target != null) {
            return target;
        }
        synchronized (IdentityStoreRecordFile.class) {
            if (recordFile == null) {
                Context app = context.getApplicationContext();
                if (app != null) {
                    context = app;
                }
                // 禁止捕获外部 context 做长生命周期引用
                final Context appContext = context;
                recordFile = new RecordFile(RecordFile.getDir(context, "jcore_identity"),
                    "identity_v1", new RecordFile.Listener() {
                    @Override
                    public void onEvent(String op, String op2, long bytes, String desc) {
                        // Record file events are forwarded as identity_v1 events using the stored
                        // application context.
                        EventReporter.report(appContext, "identity_v1", op, op2, bytes, desc);
                    }
                });
            }
            return recordFile;
        }
    }
}
