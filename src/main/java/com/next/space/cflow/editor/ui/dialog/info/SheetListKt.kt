/*
 * Builds a BlockOptionEntry from a SheetList entry and block, resolving the title string at call
 * time through the application context.
 */
@file:JvmName("SheetListKt")

package com.next.space.cflow.editor.ui.dialog.info

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse

import com.zenrorel.arch.XXF

fun SheetList.toOptionEntry(block: BlockResponse): BlockOptionEntry {
    return BlockOptionEntry(option, iconRes, XXF.getApplication().getString(titleRes), block)
}
