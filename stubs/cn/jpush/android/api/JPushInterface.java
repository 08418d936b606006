// Stand-in for cn.jpush.android.api.JPushInterface of the JPush Android SDK, which no registry
// serves. Plain stand-in: nothing connects to a push server, so the device never gets a
// registration id ("") and alias requests answer that they failed. The settings the app makes
// (debug mode, smart push, notification builders, badge) are kept in this process.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.util.ContextHolder;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";

    /** Extras key of the custom JSON in push intents. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    /** Result code of an alias/tag request while the device is not registered with a push server. */
    public static final int ERROR_NOT_REGISTERED = 6001;

    private static volatile boolean debugMode;
    private static volatile boolean smartPushEnabled = true;
    private static volatile BasicPushNotificationBuilder defaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static volatile int badgeNumber;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /** Starts the SDK in this process; refused until the app has granted collection consent. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        if (!JCollectionAuth.getAuth(context)) {
            Log.w(TAG, "init refused: collection consent not granted (JCollectionAuth.setAuth)");
            return;
        }
        ContextHolder.setContext(context);
        log("init: no push server in this build, the device stays unregistered");
    }

    /** The id the push server gave this device; "" as no server ever registers it. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        smartPushEnabled = enable;
        log("smart push " + (enable ? "enabled" : "disabled"));
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        if (id == null) {
            return;
        }
        synchronized (builders) {
            builders.put(id, builder);
        }
    }

    /** Sets the launcher badge count that push notifications would show. */
    public static void setBadgeNumber(Context context, int number) {
        badgeNumber = Math.max(0, number);
        log("badge number " + badgeNumber);
    }

    /**
     * Asks to bind this device to an alias and tags. Without a registration nothing can be bound,
     * so the callback answers ERROR_NOT_REGISTERED on the main thread.
     */
    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
                                       final TagAliasCallback callback) {
        final Set<String> tagCopy = tags == null ? null
                : Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        log("setAliasAndTags refused, not registered: alias=" + alias);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_NOT_REGISTERED, alias, tagCopy);
            }
        });
    }

    /** Removes the alias of this device; there is none while it is unregistered. */
    public static void deleteAlias(Context context, int sequence) {
        log("deleteAlias #" + sequence + ": no alias bound");
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
