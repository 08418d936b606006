/*
 * Copies a page block's font format and page layout onto each block in a list, using the defaults
 * when either is absent; Java callers see these functions under UpDataBlockStyleConsumerKt.
 */
@file:JvmName("UpDataBlockStyleConsumerKt")

package com.next.space.cflow.editor.ui.common

import android.project.com.editor_provider.model.BlockResponse
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.FontFormat
import com.next.space.block.model.PageLayoutEnum
import com.next.space.cflow.arch.utils.fontType
import com.next.space.cflow.arch.utils.layoutType

/**
 * A page block without data or format gives each block the default font and page layout.
 */
internal fun setFontStyle(pageBlock: BlockDTO, blockList: List<BlockResponse>) {
    blockList.forEach {
        it.block.fontType = pageBlock.data?.format?.fontFormat ?: FontFormat.DEFAULT
        it.block.layoutType = pageBlock.data?.format?.pageLayout ?: PageLayoutEnum.DEFAULT
    }
}

/**
 * Works like setFontStyle but writes to plain BlockDTO items instead of each response's block; the
 * page format is read again for every item.
 */
internal fun setFontStyle2(pageBlock: BlockDTO, blockList: MutableList<BlockDTO>) {
    blockList.forEach {
        it.fontType = pageBlock.data?.format?.fontFormat ?: FontFormat.DEFAULT
        it.layoutType = pageBlock.data?.format?.pageLayout ?: PageLayoutEnum.DEFAULT
    }
}
