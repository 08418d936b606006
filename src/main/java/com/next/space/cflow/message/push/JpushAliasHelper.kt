/*
 * Wraps JPush setup. initJPush enables data-collection authorization, turns debug mode and smart
 * push off, and installs one notification builder as both the default and builder id 1. It then
 * starts the service with init and logs the registration ID. The other methods forward directly to
 * JPush for alias removal, authorization and the badge count.
 */
package com.next.space.cflow.message.push

import android.content.Context
import cn.jiguang.api.utils.JCollectionAuth
import cn.jiguang.internal.ActionManager
import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import com.next.space.cflow.arch.debugLog
import com.next.space.cflow.message.provider.NotificationSpService
import com.next.space.cflow.message.provider.getNotificationDefaults

object JpushAliasHelper {
    fun deleteAlias(context: Context, sequence: Int) {
        JPushInterface.deleteAlias(context, sequence)
    }

    fun setAuth(context: Context, enable: Boolean) {
        JCollectionAuth.setAuth(context, enable)
    }


    fun initJPush(context: Context) {
        JpushAliasHelper.setAuth(context, true)
        // Called only for its side effect of creating the singleton; the returned instance is
        // discarded.
        ActionManager.getInstance()
        JPushInterface.setDebugMode(false)

        // 设置运行时通知的样式
        val pushNotificationBuilder = BasicPushNotificationBuilder(context).apply {
            // The builder takes its notification defaults from NotificationSpService, so they
            // follow that stored setting at init time.
            notificationDefaults = NotificationSpService.getNotificationDefaults()
        }
        JPushInterface.setSmartPushEnable(context, false)
        JPushInterface.setDefaultPushNotificationBuilder(pushNotificationBuilder)
        // Registering the same builder under id 1 gives pushes that request builder 1 the same
        // defaults as unstyled ones.
        JPushInterface.setPushNotificationBuilder(1, pushNotificationBuilder)
        // 初始化 JPush 服务
        JPushInterface.init(context)
        (debugLog { "registrationId: ${JPushInterface.getRegistrationID(context)}" })
    }


    /**
     * Always sets the badge count to zero; it takes no count argument.
     */
    fun setBadgeNumber(context: Context,){
        JPushInterface.setBadgeNumber(context, 0)
    }
}
