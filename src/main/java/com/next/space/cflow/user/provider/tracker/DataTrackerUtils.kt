/*
 * Wraps the AppLog analytics SDK so the app can start it, attach workspace and user details to
 * reports, and send events. The SDK config is built on an IO thread, and AppLog.init then runs on
 * the main thread. Every call except init and initHeaderInfo returns early until
 * UserSpService.displayedAgreementDialog is true. initHeaderInfo reaches that check only through
 * setUserUniqueID. Exceptions are swallowed: all are printed, and init, initActivityBackground and
 * setUserUniqueID also report them through MonitorUtils.
 */
package com.next.space.cflow.user.provider.tracker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.bytedance.applog.AppLog
import com.bytedance.applog.IPicker
import com.bytedance.applog.InitConfig
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.user.provider.UserProvider
import com.tencent.vasdolly.helper.ChannelReaderUtil
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.utils.getDeviceType
import com.next.space.cflow.user.provider.model.isForTeam
import com.zenrorel.arch.service.SpService

import org.json.JSONObject

import java.util.HashMap

object DataTrackerUtils {

    private fun generateConfig(context: Context): InitConfig {
        // takeIf turns an empty channel string into null, so the elvis supplies the fixed default
        // channel. The channel is read from applicationContext, not from the context argument.
        val channelName = ChannelReaderUtil.getChannel(applicationContext).takeIf { !it.isEmpty() } ?: "huawei"
        @Suppress("DEPRECATION") val config = InitConfig("YOUR_APPLOG_APP_ID", channelName)
        config.setUriConfig(0)
        config.setAbEnable(true)
        config.setLogEnable(false)
        config.setLogEnable(false)
        // SDK log lines reach the app log queue only when saveLogForTag accepts the tag. The tag
        // is built from the file and method name of a frame two levels up the current stack.
        config.setLogger { msg, error ->
            val tag = Thread.currentThread().stackTrace[2].run { "$fileName-$methodName" }
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "===========>DataTrackerUtils log $msg  error:$error")
            }
        }
        // The cookie is stored in SpService under one fixed key, and the getter maps a missing
        // value to "", so it never returns null.
        config.setPicker(object : IPicker {
            val MARQUEECOOKIE_KEY = "MarqueeCookie"
            override fun setMarqueeCookie(cookie: String) {
                SpService.putString(MARQUEECOOKIE_KEY, cookie)
            }

            override fun getMarqueeCookie(): String {
                return SpService.getString(MARQUEECOOKIE_KEY, "") ?: ""
            }
        })
        config.setAutoTrackEnabled(true)
        config.setH5CollectEnable(false)
        // This is set on AppLog itself, not on the returned config, so it runs again every time a
        // config is generated.
        AppLog.setEncryptAndCompress(true)
        config.setAutoStart(true)
        return config
    }

    fun init(context: Context) {
        try {
            // onErrorComplete turns a failure inside generateConfig into a silent completion: the
            // subscriber never runs, and AppLog.init is skipped without reaching the catch. The
            // catch only sees exceptions thrown while the chain is built or subscribed.
            Observable.fromCallable { generateConfig(context) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .onErrorComplete()
                .subscribe(
                    { config ->
                        AppLog.init(context, config)
                        val tag = Thread.currentThread().stackTrace[2].run { "$fileName-$methodName" }
                        if (saveLogForTag(tag)) {
                            enqueueLog(LogLevel.D, tag, "==========>DataTrackerUtils.init success")
                        }
                    }
                )
        } catch (e: Throwable) {
            e.printStackTrace()
            MonitorUtils.sendException(e)
        }
    }

    fun initActivityBackground(activity: Activity) {
        try {
            // Unlike init, this returns before any config is built when the agreement flag is
            // unset.
            if (!UserSpService.displayedAgreementDialog) return
            Observable.fromCallable { generateConfig(activity) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .onErrorComplete()
                .subscribe(
                    { config ->
                        AppLog.init(activity, config, activity)
                        val tag = Thread.currentThread().stackTrace[2].run { "$fileName-$methodName" }
                        if (saveLogForTag(tag)) {
                            enqueueLog(LogLevel.D, tag, "==========>DataTrackerUtils.initActivityBackground success")
                        }
                    }
                )
        } catch (e: Throwable) {
            e.printStackTrace()
            MonitorUtils.sendException(e)
        }
    }

    /**
     * Two independent chains run. The first combines the member count, the login user and, for
     * team plans only, the team info, then sets them as header info. The second sets the unique
     * user id and the monitor user. For a non-team space, info is null, so space_profession and
     * space_scale become "".
     */
    @SuppressLint("CheckResult")
    fun initHeaderInfo(space: BlockDTO) {
        space.uuid.let {
            // A null uuid is sent as "". onErrorReturnItem covers only this count request, so a
            // failed count still produces headers with 0 members.
            UserProvider.getInstance().getWorkspaceMemberCount(it ?: "")
                .onErrorReturnItem(0)
        }.flatMap { memberCounts ->
            UserProvider.getInstance()
                .getLoginUser()
                .flatMap { user ->
                    if (space.planType.isForTeam()) {
                        UserProvider.getInstance().getTeamInfo(space.uuid ?: "").map {
                            Triple(memberCounts, user, it)
                        }
                    } else {
                        Observable.just(Triple(memberCounts, user, null))
                    }
                }
        }.subscribe { (memberCounts, user, info) ->

            val paramsMap = HashMap<String, Any?>()
            // The HTTP headers are copied in first, so any key set below overrides a header with
            // the same name.
            paramsMap.putAll(
                (applicationContext as BaseApp)
                    .getHttpHeader("")
            )
            paramsMap["device_type"] = getDeviceType()//设备型号
            paramsMap["user_occupation"] = user.occupation ?: ""//用户职业
            paramsMap["space_version"] = space.planType?.value ?: ""//空间版本
            paramsMap["spaceID"] = space.uuid ?: ""//空间uuid
            paramsMap["space_members"] = memberCounts
            paramsMap["space_profession"] = info?.industry ?: ""//空间行业
            paramsMap["space_scale"] = info?.size ?: ""//空间规模
            paramsMap["promotionChannel"] = user.promotionChannel ?: ""//推广渠道
            AppLog.setHeaderInfo(paramsMap)
        }

        // An empty or failing login lookup becomes a blank UserDTO. setUserUniqueID then gets ""
        // if that user's uuid is null. The subscriber runs on the main thread.
        UserProvider.getInstance()
            .getLoginUser()
            .defaultIfEmpty(UserDTO())
            .onErrorReturnItem(UserDTO())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { user ->
                setUserUniqueID(user.uuid ?: "")
                MonitorUtils.setUserInfo(user)
            }
    }

    fun setUserUniqueID(id: String) {
        try {
            if (!UserSpService.displayedAgreementDialog) return
            AppLog.setUserUniqueID(id)
            val tag = Thread.currentThread().stackTrace[2].run { "$fileName-$methodName" }
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "================>DataTrackerUtils.setUserUniqueID $id")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            MonitorUtils.sendException(e)
        }
    }

    /**
     * Passes null in place of an id. Failures are only printed and are not sent to MonitorUtils.
     */
    fun clearUserUniqueID() {
        try {
            if (!UserSpService.displayedAgreementDialog) return
            AppLog.setUserUniqueID(null)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Both single-argument overloads are gated on consent and only print failures.
     */
    fun trackEvent(event: String) {
        try {
            if (!UserSpService.displayedAgreementDialog) return
            AppLog.onEventV3(event)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun trackEvent(event: String, param: JSONObject) {
        try {
            if (!UserSpService.displayedAgreementDialog) return
            AppLog.onEventV3(event, param)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun trackEvent(event: String, vararg params: Pair<String, Any?>) {
        try {
            if (!UserSpService.displayedAgreementDialog) return
            // With no pairs, the call goes to the event-only overload. Otherwise a later pair with
            // the same key overwrites an earlier one. org.json removes a key whose value is null,
            // so ("a", 1), ("a", null) sends no "a".
            if (params.isEmpty()) {
                AppLog.onEventV3(event)
            } else {
                JSONObject().run {
                    params.forEach {
                        put(it.first, it.second)
                    }
                    AppLog.onEventV3(event, this)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
