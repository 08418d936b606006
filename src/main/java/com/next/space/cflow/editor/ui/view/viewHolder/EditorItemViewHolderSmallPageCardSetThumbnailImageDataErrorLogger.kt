package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import io.reactivex.rxjava3.functions.Consumer

internal object EditorItemViewHolderSmallPageCardSetThumbnailImageDataErrorLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // tag is the calling frame's file and method
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "setThumbnailImageData loadImage error=${it.message}")
        }
    }

}
