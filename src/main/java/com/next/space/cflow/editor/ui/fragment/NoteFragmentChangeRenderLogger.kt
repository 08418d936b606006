package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.loadSubNodeStartTime
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs on subscribe and logs the subnode load start time for the page, in hex.
 */
class NoteFragmentChangeRenderLogger(private val pageBlock: BlockDTO) : Consumer<Disposable> {
    override fun accept(it: Disposable) {
        val currentPageId = pageBlock
        run {
            val classNameAndMethod =
                Thread.currentThread().stackTrace[2].let { "${it.fileName}-${it.methodName}" }
            if (saveLogForTag(classNameAndMethod))
                enqueueLog(
                    LogLevel.D,
                    classNameAndMethod,
                    "subscribe change process: ${
                        currentPageId.loadSubNodeStartTime.toString(16)
                    }"
                )
        }
    }
}
