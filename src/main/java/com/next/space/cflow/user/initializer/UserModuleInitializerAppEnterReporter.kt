/*
 * Reports an app-enter event for a logged-in user when the app comes to the foreground, taking the
 * event, the current space block and the login flag as one Triple. It first writes a debug log and
 * opens a tracking session on the top activity. It then sends an ENTER report whose activeFrom
 * depends on how the app was opened. The report is fire-and-forget: it is retried, and any error
 * left after that is turned into a silent never-ending stream by NeverOnError.
 */
package com.next.space.cflow.user.initializer

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.other.report.ReportBusinessDTO
import com.next.space.block.model.other.report.ReportReqDTO
import com.next.space.block.model.other.report.ReportTopic
import com.next.space.block.model.other.report.ReportType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.user.api.ReportApiService
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.apiService
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.arch.model.AppBackgroundEvent
import com.zenrorel.rxjava.retryDelay
import io.reactivex.rxjava3.functions.Consumer

object UserModuleInitializerAppEnterReporter : Consumer<Triple<AppBackgroundEvent, BlockDTO, Boolean>> {
    override fun accept(tuple: Triple<AppBackgroundEvent, BlockDTO, Boolean>) {
        val appBackgroundEvent = tuple.first
        val blockDTO = tuple.second
        val isLogin = tuple.third
        // Background transitions and logged-out users are dropped here, so nothing is logged,
        // tracked or reported for them.
        if (!appBackgroundEvent.isBackground && isLogin) {//过滤后台事件
            run { // for log
                val st = Thread.currentThread().stackTrace
                // The tag is built from the file and method name of the stack frame at index 2, so
                // its value depends on the call depth at this point.
                val target = st[2]
                val tag = "${target.fileName}-${target.methodName}"

                if (saveLogForTag(tag)) {
                    enqueueLog(
                        LogLevel.D, tag,
                        "应用启动，activity = ${appBackgroundEvent.activityClass} ,intent = ${appBackgroundEvent.intent}"
                    )
                }
            }
            //创建一个打点会话
            run {
                val activity = getTopActivity()
                // getTopActivity can return null; the tracking session is then skipped, but the
                // report below is still sent.
                if (activity != null) {
                    DataTrackerUtils.initActivityBackground(activity)
                }
            }
            run {
                // The checks run in order and the first match wins, so an
                // ImportFile2NextSpaceActivity launch gives add_file even if its intent also
                // carries the push marker. A null activityClass or intent just fails its check,
                // and the value falls back to home.
                val activeFrom = //从哪个页面进入
                 when {
                        appBackgroundEvent.activityClass?.name == "com.next.space.cflow.cloud.ui.ImportFile2NextSpaceActivity" -> "add_file"
                        appBackgroundEvent.activityClass?.name == "com.next.space.cflow.ui.SchemeDispatcherActivity" -> "deep_link"
                        appBackgroundEvent.intent?.getStringExtra("key_action_from") == "from_push_receiver" -> "push"//由推送进入
                        else -> "home"//其他
                    }
                // The retry predicate is true for every error except a ResponseException with a
                // positive code. subscribe() has no error handler, so NeverOnError keeps errors
                // from reaching it.
                apiService(ReportApiService::class.java).report(
                    ReportReqDTO().apply {
                        topic = ReportTopic.ACTIVITY
                        business = ReportBusinessDTO().apply {
                            type = ReportType.ENTER
                            // The reported spaceId is the uuid of the block paired with this
                            // event.
                            spaceId = blockDTO.uuid
                            this.activeFrom = activeFrom
                            startSource=appBackgroundEvent.startSource
                        }
                    }
                ).retryDelay(5, 2000) { err ->
                    err !is ResponseException || err.code <= 0
                }.onErrorResumeNext(NeverOnError).subscribe()
            }
        }
    }
}
