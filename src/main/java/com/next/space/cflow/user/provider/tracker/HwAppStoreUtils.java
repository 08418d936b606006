/*
 * Reads a tracking string for a package from an app-store content provider and pulls a channel
 * field out of it. getChannel calls getTrackIdSafe, which wraps getTrackId so that any throwable
 * becomes null. getChannel then parses the string as JSON. Every failure along the way ends as a
 * null result, not an exception.
 */
package com.next.space.cflow.user.provider.tracker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

public class HwAppStoreUtils {
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_INSTALLED_FINISH_TIME = 2;
    private static final int INDEX_START_DOWNLOAD_TIME = 3;
    private static final int INDEX_TRACKID = 4;
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    private static final String TAG = "HwAppStoreUtils";

    public static String getTrackIdSafe(Context context, String packageName) {
        try {
            return getTrackId(context, packageName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    private static String getTrackId(Context context, String packageName) {
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = {packageName};
        String trackId = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves no current row. getString then throws,
                // the catch returns null, and finally still closes the cursor.
                cursor.moveToFirst();
                String tag = TAG;
                Log.i(tag, "packageName= " + packageName);
                // Column index 4 exists only when there are at least 5 columns. With a count of 4
                // or fewer, the case is logged and trackId stays null.
                if (cursor.getColumnCount() <= 4) {
                    Log.e(tag, "AppGallery not support");
                } else {
                    trackId = cursor.getString(4);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return trackId;
    }

    public static String getChannel(Context context, String packageName) {
        try {
            String trackIdSafe = getTrackIdSafe(context, packageName);
            if (trackIdSafe == null) {
                return null;
            }
            // JSONObject throws if the text is not a JSON object or has no "channel" key; the
            // catch turns that into null.
            return new JSONObject(trackIdSafe).getString("channel");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }
}
