/*
 * Runs with the Boolean outcome of an undo. It passes the undo transactions and the flag to
 * notifyFragmentChangeEnd, then posts the saved undo focus, if any, on RxBus.
 */
package com.next.space.cflow.undo

import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

/**
 * Undo操作成功的消费者
 * 主要处理Undo操作后的聚焦恢复
 */
internal class UndoRedoManagerUndoFocusRestorer<T>(private val record: UndoRedoRecord) : Consumer<Boolean> {
    
    override fun accept(it: Boolean) {
        UndoRedoManager.notifyFragmentChangeEnd(record.undoTransactions, it)
        // 只有在有焦点信息时才发射焦点恢复事件
        val undoFocusInfo = record.undoFocusInfo
        if (undoFocusInfo != null) {
            RxBus.postEvent(undoFocusInfo)
        }
    }
}
