package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag

import io.reactivex.rxjava3.functions.Consumer

internal object EditorItemViewHolderPageSetThumbnailImageDataErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        val caller =
            Thread.currentThread().stackTrace[2].run { "${this.fileName}-${this.methodName}" }
        // The message is built and queued only when logging is enabled for this caller tag.
        if (saveLogForTag(caller)) {
            "setThumbnailImageData loadImage error=${it.message}".apply {
                enqueueLog(LogLevel.D, caller, this)
            }
        }
    }
}
