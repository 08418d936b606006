/*
 * Routes the user at launch: a logged-in user goes to the note screen, anyone else to the guide or
 * login screen, and the splash finishes without a transition animation. When it is brought to the
 * front while a NoteActivity is already in the stack, it just closes. The note screen opens only
 * after both the login check has finished and the activity is resumed; canJump records whichever
 * of the two happened first.
 */
package com.next.space.cflow.user.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.KeyEvent
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.user.databinding.UserActivitySplashBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.repo.AttributionAll
import com.zenrorel.application.activity.AndroidActivityStackProvider
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.UriUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class SplashActivity: BaseActivity() {

    lateinit var binding:UserActivitySplashBinding

    /**
     * Set by whichever of next() or onResume runs first and read by the other; onPause clears it.
     */
    var canJump = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //处理用户留存
        AttributionAll.retention()
        //如果从将要启动的NoteActivity中回退到SplashActivity，则直接关闭Splash页面。
        intent?.let {
            var needFinish = false
            if (it.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
                val activityStack: Array<Activity> = AndroidActivityStackProvider.getAllActivity()
                for (i in activityStack.indices) {
                    val activity: Activity = activityStack[i]
                    // Matched by simple class name only.
                    if (activity.javaClass.simpleName == "NoteActivity") {
                        needFinish = true
                        break;
                    }
                }

            }
            // Returning here skips the login check and the temp file cleanup.
            if (needFinish) {
                finish();
                return;
            }
        }

        loadData()

        clearTempFile()
    }

    private fun loadData() {
        // An empty or failed id becomes "", which gives (false, false); a non-empty id gives true
        // as the first value, and only that first value picks the route below.
        UserProvider.getInstance().getLoginUserId()
            .defaultIfEmpty("")
            .onErrorReturnItem("")
            .flatMap {
                if (it.isNotEmpty())
                    if (DateUtils.isToday(0L))
                        Observable.just(true to true)
                    else UserProvider.getInstance().getAllWorkspace().map { spaces -> true to (spaces.firstOrNull { !it.planType.isFree() } != null) }
                        .onErrorReturnItem(true to false)
                else Observable.just(false to false)
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this).subscribe { pair ->
                if (pair.first) {
                    next()
                    return@subscribe
                } else {
                    // A failed read counts as not guided, so the guide opens.
                    val appGuided = try {
                        UserSpService.appGuided
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                    if (!appGuided) {
                        DRouter.build("/user/guide")
                            .start()
                    } else {
                        DRouter.build("/user/LoginActivity")
                            .start()
                    }
                }
                overridePendingTransition(0, 0)
                finish()
            }
    }

    /**
     * If the result arrives before onResume, this call only sets canJump and onResume then
     * navigates; if resume came first, canJump is already true and this call navigates.
     */
    private fun next() {
        if (canJump) {
            DRouter.build("/app/NoteActivity")
                .start()
            overridePendingTransition(0, 0)
            finish()
        } else {
            canJump = true
        }
    }


    override fun onPause() {
        super.onPause()
        canJump = false
    }

    override fun onResume() {
        super.onResume()
        if (canJump) {
            next()
        }
        canJump = true
    }

    /**
     * Consumes Home and Back so the splash cannot be left by key before it routes; other keys get
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
           KeyEvent.KEYCODE_HOME,
           KeyEvent.KEYCODE_BACK -> {
                  true
              }
            else -> {
            super.onKeyDown(keyCode, event)
        }
        }
    }


    /**
     * Runs on the io scheduler and is not bound to the lifecycle, so the cleanup can outlive the
     * splash.
     */
    private fun clearTempFile() {
        Observable.just(Unit)
            .map {
                UriUtils.clearUriCopyTempDir(applicationContext)
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

}
