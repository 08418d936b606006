/*
 * Runs with the Boolean outcome of a redo. It reports the end of the change for the record's redo
 * transactions, then posts the saved redo focus, if any, on RxBus.
 */
package com.next.space.cflow.undo

import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

/**
 * Redo操作成功的消费者
 * 主要处理Redo操作后的聚焦恢复
 */
internal class UndoRedoManagerRedoFocusRestorer<T>(private val record: UndoRedoRecord) : Consumer<Boolean> {

    override fun accept(it: Boolean) {
        UndoRedoManager.notifyFragmentChangeEnd(record.redoTransactions, it)
        // 只有在有焦点信息时才发射焦点恢复事件
        val redoFocusInfo = record.redoFocusInfo
        if (redoFocusInfo != null) {
            RxBus.postEvent(redoFocusInfo)
        }
    }
}
