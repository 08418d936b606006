// Stand-in for cn.jpush.android.api.NotificationMessage of the JPush Android SDK, which no registry
// serves: what a push notification carried, handed to JPushMessageReceiver callbacks.
package cn.jpush.android.api;

public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /** The JSON object of custom key/values that the sender attached. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='"
                + notificationExtras + "'}";
    }
}
