// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder of the JPush Android SDK, which no
// registry serves: the style settings (android.app.Notification DEFAULT_* flags) that push
// notifications would be built with. The stand-in never receives a push, so it only keeps them.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {

    /** android.app.Notification.DEFAULT_* flags (sound, vibration, lights). */
    public int notificationDefaults = Notification.DEFAULT_ALL;

    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "BasicPushNotificationBuilder{notificationDefaults=" + notificationDefaults + "}";
    }
}
