package cn.jiguang.identity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 旧版 SP 身份字段的读写：get 按字段类型读取（缺省值兜底，不返回 null），set 一次提交多个字段。
 */
final class SpStore {

    private SpStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SpField.LEGACY_PREFS, Context.MODE_PRIVATE);
    }

    static <T> T get(Context context, SpField<T> field) {
        SharedPreferences sp = prefs(context);
        Object result;
        try {
            if (field.type == Long.class) {
                result = sp.getLong(field.key, (Long) field.defaultValue);
            } else if (field.type == Integer.class) {
                result = sp.getInt(field.key, (Integer) field.defaultValue);
            } else if (field.type == Boolean.class) {
                result = sp.getBoolean(field.key, (Boolean) field.defaultValue);
            } else {
                result = sp.getString(field.key, (String) field.defaultValue);
            }
        } catch (ClassCastException e) {
            // 键以别的类型写入过，按缺省值处理
            result = field.defaultValue;
        }
        return field.type.cast(result != null ? result : field.defaultValue);
    }

    /**
     * 写入字段的 withValue 值，值为 null 的字段被删除；全部字段一次 commit
     */
    static boolean set(Context context, SpField<?>... fields) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (SpField<?> field : fields) {
            Object value = field.value;
            if (value == null) {
                editor.remove(field.key);
            } else if (value instanceof Long) {
                editor.putLong(field.key, (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(field.key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(field.key, (Boolean) value);
            } else {
                editor.putString(field.key, String.valueOf(value));
            }
        }
        return editor.commit();
    }
}
