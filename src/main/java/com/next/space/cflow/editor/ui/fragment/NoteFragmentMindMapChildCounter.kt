package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.common.BlockFindChidrenForMindMapFunction
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class NoteFragmentMindMapChildCounter(private val currentId: String) : Function<Box<BlockDTO>, ObservableSource<out Int>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Int> {
        // Counts the child blocks of the current block in the given box; an empty result yields
        // zero, not an error.
        val columnList = BlockFindChidrenForMindMapFunction(currentId).apply(box)

        // Stack index 2 is taken as the caller of this method, so the log tag is built from its
        // file and method name.
        Thread.currentThread().stackTrace[2].run {
            val tag = "$fileName-$methodName"
            if (tag.saveLogForTag()) {
                enqueueLog(LogLevel.D, tag, "columnList=${columnList.size}")
            }
        }

        // Emits a single value, the child count, and then completes.
        return Observable.just(columnList.size)
    }
}
