/*
 * Decides which blocks can be selected alone and, for one that cannot, which block in the
 * flattened list stands in for it.
 */
@file:JvmName("MultiSelectionKt")

package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.getExtItemFirstIndex
import com.next.space.block.model.BlockType

/**
 * Extension items pass only for one blockExtType code; other blocks need a type other than
 * TABLE_ROW or Column.
 */
fun BlockResponse.isIndividualSelectable(): Boolean {
    return if (isBlockExtType) {
        blockExtType == 100001
    } else {
        block.type?.let { it != BlockType.TABLE_ROW && it != BlockType.Column } == true
    }
}

/**
 * A row scans upward to the nearest TABLE; other unselectable blocks yield null.
 */
fun List<BlockResponse>.getSelectableTop(index: Int): BlockResponse? {
    val block = this[index]
    if (block.isIndividualSelectable()) {
        return block
    }
    if (block.isBlockExtType) {
        return  this[this.getExtItemFirstIndex(index)]
    }
    if (block.block.type === BlockType.TABLE_ROW) {
        for (i in index downTo 0) {
            if (this[i].block.type === BlockType.TABLE) {
                return this[i]
            }
        }
    }
    return null
}
