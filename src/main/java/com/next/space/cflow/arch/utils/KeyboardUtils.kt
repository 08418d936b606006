/*
 * Detects a hardware keyboard from the top activity's configuration, and forces the soft keyboard
 * open on a view, repeating the request once after a short delay.
 */
package com.next.space.cflow.arch.utils

import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

object KeyboardUtils {
    fun isExternalKeyboard(): Boolean {
        return topActivity?.resources?.configuration.let {
            // With no top activity there is no configuration, which counts as no external
            // keyboard.
            if (it == null) return false
            // Both QWERTY and 12-key hardware keyboards count as external.
            it.keyboard == Configuration.KEYBOARD_QWERTY || it.keyboard == Configuration.KEYBOARD_12KEY
        }
    }

    inline fun execAsNoKeyboard(crossinline block: () -> Unit) {
        if (isExternalKeyboard().not()) {
            block()
        }
    }

    fun showKeyboard(view: View, lifecycleOwner: LifecycleOwner){
        view.requestFocus()
        SystemUtils.showSoftKeyBoardForce(applicationContext, view)
        // A second forced show runs 200 ms later on the main thread; bindLifecycle ties that
        // delayed call to lifecycleOwner.
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(lifecycleOwner)
            .subscribe {
                SystemUtils.showSoftKeyBoardForce(applicationContext, view)
            }
    }
}
