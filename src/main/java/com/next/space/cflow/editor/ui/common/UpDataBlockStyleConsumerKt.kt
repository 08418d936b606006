@file:JvmName("UpDataBlockStyleConsumerKt")

package com.next.space.cflow.editor.ui.common

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.setFontType
import com.next.space.cflow.arch.utils.setLayoutType

/**
 * A page block without data or format passes null to both setters for each block.
 */
internal fun setFontStyle(pageBlock: BlockDTO, blockList: List<BlockResponse>) {
    blockList.forEach {
        it.block.setFontType(pageBlock.data?.format?.fontFormat)
        it.block.setLayoutType(pageBlock.data?.format?.pageLayout)
    }
}

/**
 * BlockDTO variant of setFontStyle; each block takes the page's font format and page layout.
 */
internal fun setFontStyle2(pageBlock: BlockDTO, blockList: MutableList<BlockDTO>) {
    blockList.forEach {
        it.setFontType(pageBlock.data?.format?.fontFormat)
        it.setLayoutType(pageBlock.data?.format?.pageLayout)
    }
}
