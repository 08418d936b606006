/*
 * An RxJava Consumer for a successful title-update transaction that writes a debug log with the
 * title held in the shared AtomicReference, read when the result arrives rather than when the
 * logger was built.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class FormQuestionTitleExtItemHolderUpdateTitleSuccessLogger(
    private val newTitle: AtomicReference<String?>
) : Consumer<TransactionResult<Unit>> {

    override fun accept(it: TransactionResult<Unit>) {
        // tag is the calling file and method
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "update title success: ${newTitle.get()}")
        }
    }
}
