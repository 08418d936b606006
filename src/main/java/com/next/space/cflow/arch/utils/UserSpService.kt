/*
 * Keeps per-user settings as properties of one shared object, each var delegated to a bind
 * function from SpServiceDelegate that is given a storage key, a default and sometimes a boolean
 * flag. Reading or assigning a property goes through that delegate, so callers simply use
 * UserSpService.loginId and the like. Keys come from the constants below, from inline strings, or
 * from the property name when the key is null.
 */
package com.next.space.cflow.arch.utils

import com.next.space.cflow.arch.skin.SkinMode
import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindBoolean
import com.zenrorel.arch.service.bindInt
import com.zenrorel.arch.service.bindLong
import com.zenrorel.arch.service.bindObject
import com.zenrorel.arch.service.bindString
import com.zenrorel.arch.service.bindStringSet

object UserSpService : SpServiceDelegate() {

    /**
     * Unlike the other keys, this one and BANNER_CLOSE_TIME are public, so code outside this
     * object can use the same key string.
     */
    const val KEY_COMPLETED_ACTIVITY_EVENT = "completedActivityEvent"
    private const val KEY_LOGIN_ID = "loginId"
    private const val KEY_LOGIN_PHONE = "loginPhone"
    private const val KEY_LOGIN_STATE = "loginState"
    private const val KEY_AUTHORIZATION = "authorization"
    private const val KEY_AUTH_TYPE = "authType"
    private const val KEY_SKIN_MODE = "skin_mode"
    private const val KEY_CLIPBOARD_CLIPPER = "clipboard_clipper"
    private const val KEY_LAST_COLOR = "last_color"
    private const val KEY_ORDER_IN_PROGRESS = "order_in_progress"
    /**
     * Values are addressed by these string values, not by the constant names, which is why this
     * name can differ from its key; editing a string leaves values saved under the old one
     * unreachable through its property.
     */
    private const val CALENDAR_START_WEEK = "calendar_start_date"
    private const val KEY_LAST_LAUNCH_VERSION = "last_launch_version"
    private const val KEY_CAPACITY_ALERT_HISTORY = "capacity_alert_history"
    private const val KEY_BLOCK_OVER_LIMIT = "block_over_limit"
    private const val KEY_TEMPLATE_SPACE_SET = "template_space_set"
    private const val KEY_IGNORE_UPDATE_VERSION = "ignore_update_version"
    private const val KEY_APP_GUIDED = "app_guided"
    const val BANNER_CLOSE_TIME = "banner_close_time"

    var loginId by bindString(KEY_LOGIN_ID, "")
    var loginPhone by bindString(KEY_LOGIN_PHONE, "")
    var loginState by bindInt(KEY_LOGIN_STATE, 1)
    var authorization by bindString(KEY_AUTHORIZATION, "")
    var authType by bindString(KEY_AUTH_TYPE, "")

    // A null key makes the property name serve as the key
    var displayedAgreementDialog by bindBoolean(null, false)
    var templateSpaceSet by bindStringSet(KEY_TEMPLATE_SPACE_SET, emptySet())
    var ignoreUpdateVersion by bindInt(KEY_IGNORE_UPDATE_VERSION, 0)
    var appGuided by bindBoolean(KEY_APP_GUIDED, false)
    var completedActivityEvent by bindStringSet(KEY_COMPLETED_ACTIVITY_EVENT, emptySet(), true)
    /**
     * Skin mode is stored as an Int, the spValue of a SkinMode, with FOLLOW_SYSTEM's value as the
     * default.
     */
    var skinMode by bindInt(KEY_SKIN_MODE, SkinMode.FOLLOW_SYSTEM.spValue)
    var clipboardClipper by bindBoolean(KEY_CLIPBOARD_CLIPPER, true)
    var lastColor by bindObject<LastColor>(KEY_LAST_COLOR)
    var orderInProgress by bindString(KEY_ORDER_IN_PROGRESS, true)
    var calendarStartWeek by bindBoolean(CALENDAR_START_WEEK, false)
    var lastLaunchVersion by bindString(KEY_LAST_LAUNCH_VERSION, "", false)
    /**
     * capacityAlertHistory and blockOverLimit share one shape: a map of String to Long bound as an
     * object, with null passed where other binds pass a default.
     */
    var capacityAlertHistory by bindObject<Map<String, Long>>(
        KEY_CAPACITY_ALERT_HISTORY,
        null,
        true
    )

    var blockOverLimit by bindObject<Map<String, Long>>(
        KEY_BLOCK_OVER_LIMIT,
        null,
        true
    )

    var lastAdTime by bindLong(null, 0L, true)

    var fcmToken by bindString(null, "")

    var lastWelfareUnreadTime by bindLong(null, 0L, true)

    /**
     * These three use inline keys with a key_ prefix instead of named constants.
     */
    var oaid by bindString("key_oaid", "", false)
    var vaid by bindString("key_vaid", "", false)
    var aaid by bindString("key_aaid", "", false)
}
