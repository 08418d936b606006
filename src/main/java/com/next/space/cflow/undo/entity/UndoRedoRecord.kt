/*
 * Holds one undoable step. The undo list carries inverse transactions and the redo list carries
 * the forward ones, both empty by default. Each direction has an optional focus to restore, and
 * time stays mutable.
 */
package com.next.space.cflow.undo.entity

import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.editor.utils.BlockFocusUtils

data class UndoRedoRecord(
    var time: Long,
    // undo本质上发出去的指令其实是逆操作
    // redo本质上发出去的指令是操作的指令
    val undoTransactions: MutableList<TransactionDTO> = mutableListOf(), // 存储的是undo操作
    val redoTransactions: MutableList<TransactionDTO> = mutableListOf(), // 存储的是redo操作
    // 焦点信息
    var undoFocusInfo: BlockFocusUtils.FocusInfo? = null,  // Undo操作后的焦点信息
    var redoFocusInfo: BlockFocusUtils.FocusInfo? = null   // Redo操作后的焦点信息
)
