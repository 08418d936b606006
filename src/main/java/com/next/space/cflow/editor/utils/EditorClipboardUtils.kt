/*
 * Copies block lists to the clipboard and reads them back through the editor clipboard helpers.
 * Copying logs the block count, then saves the blocks with a plain-text form. Reading returns the
 * stored blocks and keeps the stored paste action in a shared field, so getPasteAction reports the
 * action from the last read that found editor clipboard data.
 */
package com.next.space.cflow.editor.utils

import android.content.Context
import android.project.com.editor_provider.BlockPasteAction
import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

class EditorClipboardUtils {
    companion object {

        /**
         * Shared by all callers; it is null until the first successful read and is set only by
         * getBlockListFromClipboard.
         */
        private var pasteAction: BlockPasteAction? = null


        fun getPasteAction(): BlockPasteAction? {
            return pasteAction
        }

        /**
         * 复制简单区块列表到剪切板
         *
         * @param context 上下文对象，为空时不执行复制
         * @param list 要复制的区块列表
         * @param action 粘贴操作
         * @param copyText 复制的文本
         */
        fun copyBlockListToClipboard(
            context: Context?,
            list: List<BlockDTO>?,
            action: BlockPasteAction = BlockPasteAction.Undefine,
            copyText: String? = null
        ) {
            // Context is only checked for null and is not otherwise used.
            if (context == null) return
            // A null or empty list logs nothing and leaves the clipboard as it was.
            if (list?.isNotEmpty() == true) {
                // On the JVM, index 0 is getStackTrace and index 1 is this method, so index 2
                // names the caller in the log tag.
                val element = Thread.currentThread().stackTrace[2]
                enqueueLog(
                    LogLevel.E,
                    "${element.fileName}-${element.methodName}",
                    "${getApplicationContext()
                        .getString(R.string.editorclipboardutils_kt_str_0) + list.size
                    }"
                )
                // 创建剪切板数据：包含BlockDTO列表及操作类型
                saveToClipboard(
                    text = copyText ?: list.joinToString("\n") {
                        // The default plain text is each block's segment title, one per line, and
                        // a non-null copyText replaces it.
                        it.data?.segments.toTitle()
                    },
                    blocks = list,
                    blockPasteAction = action
                )

            }
        }

        /**
         * 从剪切板获取区块列表
         *
         * @param context 上下文对象，为空时返回null
         * @return 区块列表，如果剪切板为空返回null
         */
        fun getBlockListFromClipboard(
            context: Context?
        ): List<BlockDTO>? {
            // A null context returns null without reading the clipboard.
            if (context == null) return null
            // 检查剪切板是否有内容
            val clipboardText = readFromClipboard() ?: return null
            // 从剪切板获取数据，返回BlockDTO列表
            val blockList = clipboardText.blocks
            // The stored action is overwritten even when the blocks are null, but a clip that is
            // not editor data leaves it unchanged.
            pasteAction = clipboardText.blockPasteAction
            return blockList
        }
    }
}
