/*
 * Reports any page-opening error to the monitoring utility, wrapped in a RuntimeException with a
 * fixed message and the original error as its cause.
 */
package com.next.space.cflow.ui

import com.next.space.cflow.arch.utils.MonitorUtils
import io.reactivex.rxjava3.functions.Consumer

    internal object NoteActivityOpenPageErrorReporter: Consumer<Throwable> {
        override fun accept(it: Throwable) {
            // 打开页面异常
            MonitorUtils.sendException(RuntimeException("OpenPageEvent open error", it))
        }
    }
