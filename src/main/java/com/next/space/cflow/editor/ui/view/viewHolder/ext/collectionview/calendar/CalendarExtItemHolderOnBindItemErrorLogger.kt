/*
 * Flow error handler that logs the failure at error level with a file-method tag from stack frame
 * 2, the collection view's uuid, the exception text and its stack trace, and emits nothing.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar

import android.util.Log

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.table.model.TableVO

import kotlinx.coroutines.flow.FlowCollector

internal class CalendarExtItemHolderOnBindItemErrorLogger(val tableVo: TableVO) : suspend (FlowCollector<Int>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Int>, it: Throwable) {
        with(Thread.currentThread().stackTrace.get(2)) {
            enqueueLog(
                LogLevel.E,
                "$fileName-$methodName",
                "" + "error: " +
                        "${tableVo.collectionView.uuid}, " +
                        "$it, " +
                        Log.getStackTraceString(it),
            )
        }
    }
}
