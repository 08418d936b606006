/*
 * RxJava consumer that, when signalled, hands its undo/redo record to UndoRedoManager.addRecord.
 */
package com.next.space.cflow.undo

import com.next.space.cflow.undo.entity.UndoRedoRecord
import io.reactivex.rxjava3.functions.Consumer

internal class UndoRedoManagerRecordAdder<T>(private val record: UndoRedoRecord) : Consumer<Unit> {

    override fun accept(unit: Unit) {
        // A record with no undo transactions is never added.
        if (record.undoTransactions.isNotEmpty()) {
            UndoRedoManager.addRecord(record)
        }
    }
}
