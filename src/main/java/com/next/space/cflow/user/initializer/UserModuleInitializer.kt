/*
 * Keeps track of whether a logged-in user is active and sends activity reports every 30 seconds
 * while they stay logged in. As an androidx.startup initializer it wires up activity lifecycle
 * callbacks, a network callback, the login-user stream and the app-background event stream.
 * Transparent views placed on activity windows and on dialog-style DialogFragments set the shared
 * lastReportType to ACTIVE when touched. The polling loop reads that field, sends ENTER or ACTIVE
 * through ReportApiService, then clears it. The loop and its state live in the companion object,
 * so all instances share one loop and one set of report times.
 */
package com.next.space.cflow.user.initializer

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.startup.Initializer
import com.google.gson.JsonElement
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.other.report.ReportBusinessDTO
import com.next.space.block.model.other.report.ReportReqDTO
import com.next.space.block.model.other.report.ReportTopic
import com.next.space.block.model.other.report.ReportType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.ReportApiService
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.model.AppBackgroundEvent
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class UserModuleInitializer : Initializer<Unit>, Application.ActivityLifecycleCallbacks {
    /**
     * Set by the first onAvailable after registration so that this one does not restart the loop;
     * only later regains of the network do.
     */
    private var isFirstNetAvailable = false
    private val networkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)

                //首次网络可用时不上报
                if (!isFirstNetAvailable) {
                    isFirstNetAvailable = true
                    return
                }

                // The restarted interval has an initial delay of 0, so a report tick runs at once
                // after the network comes back.
                startLoopReport()
            }

        }

    override fun create(context: Context) {
        createModule(context)
    }

    fun createModule(context: Context) {
        val app = context.applicationContext as Application
        val that = this@UserModuleInitializer
        // Unregistering first means a repeated call does not leave the lifecycle callbacks
        // registered twice.
        app.unregisterActivityLifecycleCallbacks(that)
        app.registerActivityLifecycleCallbacks(that)
        run {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                networkCallback
            )
        }

        // Comparing by uuid lets a switch between two different users still restart the loop. An
        // error is turned into one empty value, which stops the loop, and then the stream
        // completes.
        UserProvider.getInstance().observeLoginUserChanges()
            .distinctUntilChanged { t1, t2 ->
                //仅在登录用户变化时处理
                t1.value?.uuid == t2.value?.uuid
            }
            .onErrorReturnItem(OptionalX.empty())
            .subscribe { loginUser ->
                if (loginUser.isEmpty) {
                    //不在登录状态
                    stopLoopReport()
                    return@subscribe
                }

                //出现登录状态
                startLoopReport()
            }

        subAppBackgroundEvent()
    }

    private fun subAppBackgroundEvent() {
        // Each background event is paired with the selected workspace, or an empty BlockDTO when
        // there is none, before being passed on. Subscription work runs on the io scheduler and
        // results arrive on the main thread.
        RxBus.subscribeEvent(AppBackgroundEvent::class.java, false)
            .flatMap { event ->
                UserProvider.getInstance().getSelectWorkspace()
                    .defaultIfEmpty(BlockDTO()).map { space ->
                        event to space
                    }
            }
            .flatMap(UserModuleInitializerAppEventLoginAttacher)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(UserModuleInitializerAppEnterReporter)
    }

    /**
     * Only disposes the loop; the stale reference stays until startLoopReport replaces it.
     */
    private fun stopLoopReport() {
        if (reportDisposable?.isDisposed == false) {
            reportDisposable?.dispose()
        }
    }

    private fun startLoopReport() {
        // Stopping first ensures that at most one loop is running at a time.
        stopLoopReport()

        // Index 2 is the frame that called startLoopReport, so the tag names the caller, such as
        // onAvailable or the login subscriber.
        val stackTraceElement = Thread.currentThread().stackTrace[2]
        //判断是否存储日志
        val tag = "${stackTraceElement.fileName}-${stackTraceElement.methodName}"
        if (saveLogForTag(tag)) {
            val msg = getApplicationContext().getString(R.string.usermoduleinitializer_kt_str_0)
            enqueueLog(LogLevel.D, tag, msg)
        }

        //只要在登录状态就每30s上报一次
        reportDisposable = Observable.interval(0L, 30L, TimeUnit.SECONDS)
            .flatMap {
                // Each tick checks the login state again; a missing value or an error counts as
                // not logged in, and the filter drops that tick.
                UserProvider.getInstance().isLogin()
                    .defaultIfEmpty(false).onErrorReturnItem(false)
            }
            .filter {
                it
            }
            .flatMap {
                val cal = Calendar.getInstance()
                // Uses the latest time across all report types; an empty map gives time 0, which
                // falls in a much earlier year, so the first report is always ENTER.
                cal.timeInMillis = recordLastTime.values.filterNotNull().maxOrNull() ?: 0L
                val lastAliveDayOfYear = cal.get(Calendar.DAY_OF_YEAR)
                val lastAliveYear = cal.get(Calendar.YEAR)
                val todayDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                val todayYear = Calendar.getInstance().get(Calendar.YEAR)

                // The year is compared as well as the day of year, so a last report in an earlier
                // year also forces ENTER.
                if (todayYear > lastAliveYear || todayDayOfYear - lastAliveDayOfYear >= 1) {
                    lastReportType = ReportType.ENTER
                }

                // No touch since the last report and no new day means there is nothing to send on
                // this tick.
                if (lastReportType == null) {
                    return@flatMap Observable.empty<JsonElement>()
                }

                //判断300ms限流
                val currentTimeMillis = System.currentTimeMillis()
                val lastReportTime = recordLastTime[lastReportType] ?: 0L
                // The throttle is per type. For example, last ENTER at 1000 ms and now 1200 ms
                // gives 200 < 300, so the tick is skipped and lastReportType stays set for the
                // next tick. abs also throttles when the clock has moved backwards.
                val rawVal = Math.abs(currentTimeMillis - lastReportTime)
                val checkVal = rawVal < 300L
                if (checkVal) {
                    //触发限流
                    return@flatMap Observable.empty<JsonElement>()
                }
                // The time is recorded before the request, so a failed send still counts for the
                // throttle and for the day check. The field is a mutable var, so the elvis
                // operator supplies a non-null key.
                recordLastTime[lastReportType ?: ReportType.ENTER] = System.currentTimeMillis()

                val service =
                    apiService(ReportApiService::class.java)
                val reqDTO = ReportReqDTO()
                reqDTO.topic = ReportTopic.ACTIVITY

                val business = ReportBusinessDTO()
                // Captured so that the error handler can restore the type after lastReportType has
                // been cleared.
                val sentType = lastReportType
                business.type = sentType
                reqDTO.business = business
                // The type is cleared before the request, so a touch during the request marks new
                // activity for a later tick; a failed request puts the sent type back.
                lastReportType = null

                // Errors are swallowed, so one failed request does not end the interval loop.
                service.report(reqDTO)
                    .onErrorResumeNext {
                        // ENTER is restored even over an ACTIVE set by a touch during the request,
                        // so a pending new-day entry is not lost.
                        if (lastReportType == null || sentType == ReportType.ENTER) {
                            lastReportType = sentType
                        }
                        Observable.empty()
                    }
            }
            .subscribe()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // androidx.startup runs these initializers before this one.
        return listOf(ApplicationInitializer::class.java, XXFInitializer::class.java)
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The platform calls this only on API 29 and later. It runs before the activity's
        // onCreate, so the hook is attached before any content is set.
        super.onActivityPreCreated(activity, savedInstanceState)
        try {
            hookWindowTouch(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
            // Failures are caught and reported, so a broken hook does not stop the activity from
            // being created.
            MonitorUtils.sendException(RuntimeException("点击 hook异常 $activity", e))
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        //拦截DialogFragment控件的点击事件
        if (activity is FragmentActivity) {
            // Passing true also delivers callbacks for nested child fragments. A dialog fragment
            // that resumes again is skipped inside hookWindowTouch by the tag check.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                object :
                    FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                        super.onFragmentResumed(fm, f)

                        if (f !is DialogFragment) {
                            return
                        }
                        if (!f.showsDialog) {
                            return
                        }
                        //该Fragment当做Dialog显示

                        try {
                            val dialog = f.dialog ?: return
                            hookWindowTouch(dialog)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            MonitorUtils.sendException(RuntimeException("点击hook异常 $f", e))
                        }
                    }
                },
                true
            )
        }
    }

    //在窗口上添加透明占位视图，触摸时标记为活跃
    private fun hookWindowTouch(dialog: Dialog) {
        // Dialog windows only exist once the fragment has created them, which is why this runs on
        // resume. The overlay fills the content FrameLayout. Its listener returns false and the
        // view is not clickable, so touches are not consumed and still reach the views beneath. A
        // pending ENTER is never downgraded to ACTIVE.
        val window = dialog.window ?: return

        val touchView =
            window.decorView.findViewWithTag<View>(TAG_PLACE_TOUCH_VIEW)
        if (touchView != null) {
            //防止重复hook
            return
        }

        val contentView = window.findViewById<FrameLayout>(android.R.id.content)
        val touchPlaceView = FrameLayout(window.context).apply {
            tag = TAG_PLACE_TOUCH_VIEW
            setBackgroundColor(Color.TRANSPARENT)
            setOnTouchListener { _, _ ->
                if (lastReportType != ReportType.ENTER) {
                    lastReportType = ReportType.ACTIVE
                }
                false
            }
        }
        contentView?.addView(
            touchPlaceView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    private fun hookWindowTouch(activity: Activity) {
        // Same tag check and touch rule as the Dialog variant, except that the plain View is added
        // straight to the decor view with WRAP_CONTENT.
        val window = activity.window ?: return

        val touchView =
            window.decorView.findViewWithTag<View>(TAG_PLACE_TOUCH_VIEW)
        if (touchView != null) {
            //防止重复hook
            return
        }

        val decorView = window.decorView as ViewGroup
        val touchPlaceView = View(window.context).apply {
            tag = TAG_PLACE_TOUCH_VIEW
            setBackgroundColor(Color.TRANSPARENT)
            setOnTouchListener { _, _ ->
                if (lastReportType != ReportType.ENTER) {
                    lastReportType = ReportType.ACTIVE
                }
                false
            }
        }
        decorView.addView(
            touchPlaceView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        /**
         * Tag used to find an overlay that is already attached, so a window is hooked only once.
         */
        private const val TAG_PLACE_TOUCH_VIEW = "com_next_space_cflow_touch_place_view"
        private const val DEBUG_TOUCH = false
        private const val TAG = "==========>UserModuleInitializer:"

        /**
         * The single shared report loop; it is replaced on each startLoopReport.
         */
        private var reportDisposable: Disposable? = null
        /**
         * Written by touch listeners on the main thread and read and cleared on the interval's
         * scheduler thread.
         */
        @Volatile
        private var lastReportType: ReportType? = null
        /**
         * Last send time per report type, written from the loop and read for both the day check
         * and the 300 ms throttle.
         */
        private val recordLastTime: ConcurrentHashMap<ReportType, Long> = ConcurrentHashMap()
    }
}
