package com.next.space.cflow.editor.utils

import android.project.com.editor_provider.BlockPasteAction
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.utils.ClipboardMemoryExtras

/**
 * 编辑器剪贴板扩展类
 */
data class EditorClipboardExtras(
    /**
     * 纯文本内容
     */
    val text: String? = null,
    /**
     * 富文本内容
     */
    val richText: CharSequence? = null,
    /**
     * 要复制的区块列表
     */
    val blocks: List<BlockDTO>? = null,
    /**
     * 粘贴操作
     */
    val blockPasteAction: BlockPasteAction? = null,
    /**
     * 分段文本
     */
    val segments: List<SegmentDTO>? = null
) : ClipboardMemoryExtras()
