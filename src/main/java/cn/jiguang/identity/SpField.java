package cn.jiguang.identity;

/**
 * 旧版 SP 中的一个身份字段：文件名、键、类型与缺省值；withValue 生成带待写值的副本，交给 SpStore.set。
 */
final class SpField<T> {

    /** 旧版身份字段所在的 SP 文件 */
    static final String LEGACY_PREFS = "cn.jiguang.sdk.identity";

    final String key;
    final Class<T> type;
    final T defaultValue;
    final T value;

    private SpField(String key, Class<T> type, T defaultValue, T value) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        this.value = value;
    }

    static SpField<Long> uid() {
        return new SpField<>("uid", Long.class, 0L, null);
    }

    static SpField<String> regId() {
        return new SpField<>("regid", String.class, "", null);
    }

    static SpField<String> password() {
        return new SpField<>("pwd", String.class, "", null);
    }

    static SpField<String> legacyPassword() {
        return new SpField<>("device_pwd", String.class, "", null);
    }

    static SpField<Long> regTime() {
        return new SpField<>("reg_time", Long.class, 0L, null);
    }

    /**
     * 同一字段带上要写入的值；null 表示删除该键
     */
    SpField<T> withValue(T newValue) {
        return new SpField<>(key, type, defaultValue, newValue);
    }
}
