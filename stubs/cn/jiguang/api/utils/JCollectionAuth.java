// Stand-in for cn.jiguang.api.utils.JCollectionAuth of the JiGuang (JPush) core SDK, which no
// registry serves: the app's consent switch for the SDK's data collection. The push stand-in
// starts only after consent has been granted; the answer is kept in the app's preferences.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {

    private static final String PREFS = "cn.jiguang.collection_auth";
    private static final String KEY_AUTH = "auth";

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTH, enable).apply();
    }

    /** Whether the app has granted collection consent (false until setAuth(true)). */
    public static boolean getAuth(Context context) {
        return context != null
                && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AUTH, false);
    }
}
