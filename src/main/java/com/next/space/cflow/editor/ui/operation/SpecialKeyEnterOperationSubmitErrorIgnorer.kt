package com.next.space.cflow.editor.ui.operation

import io.reactivex.rxjava3.functions.Consumer

/**
 * Error sink so a failed submit does not reach RxJava's global handler.
 */
internal object SpecialKeyEnterOperationSubmitErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // 忽略错误
    }
}
