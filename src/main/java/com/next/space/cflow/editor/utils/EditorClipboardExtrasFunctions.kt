/*
 * Writes and reads editor data on the system clipboard. saveToClipboard packs its arguments into
 * EditorClipboardExtras and saves them together with the plain text. readFromClipboard converts
 * the primary clip back and returns it only if it is EditorClipboardExtras. The JvmName sets the
 * Java class name for these functions.
 */
@file:JvmName("EditorClipboardExtrasKt")

package com.next.space.cflow.editor.utils

import android.project.com.editor_provider.BlockPasteAction
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.utils.ClipboardExtras
import com.next.space.cflow.arch.utils.fromClipData
import com.next.space.cflow.arch.utils.getClipboardManager
import com.next.space.cflow.arch.utils.saveWithText

fun saveToClipboard(
    text: String? = null,
    blocks: List<BlockDTO>? = null,
    richText: CharSequence? = null,
    blockPasteAction: BlockPasteAction? = null,
    segments: List<SegmentDTO>? = null
) {
    // The same text is stored in the extras and passed to saveWithText.
    EditorClipboardExtras(
        text = text, richText = richText, blocks = blocks, blockPasteAction = blockPasteAction, segments = segments
    ).saveWithText(text)
}

fun readFromClipboard(): EditorClipboardExtras? {
    // The result is null when there is no primary clip or when the clip holds another extras type.
    return getClipboardManager().primaryClip?.let {
        ClipboardExtras.fromClipData(it)
    } as? EditorClipboardExtras?
}
