package com.next.space.cflow.editor.ui.view.viewHolder

import android.text.SpannableStringBuilder
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BaseEditorBlockViewHolderTryTransPasteContentFirstLineMerger(
        private val currentBlock: BlockDTO,
        private val curEditable: SpannableStringBuilder,
        private val firstLine: CharSequence,
        private val editText: CustomRichEditText,
) : Function<Pair<List<BlockDTO>, OpListResult<Unit>>, ObservableSource<out BlockDTO>> {
    override fun apply(pair: Pair<List<BlockDTO>, OpListResult<Unit>>): ObservableSource<out BlockDTO> {
        val (pastedBlocks, result) = pair
        // A copy, because the merged first block is removed from it below.
        val blockList = pastedBlocks.toMutableList()
        val firstBlock = blockList.firstOrNull()
        // When the first pasted block has the current block's uuid, the first line is merged into
        // the current text instead of becoming a new block. A null uuid compares as "".
        if (firstBlock?.uuid == (currentBlock.uuid ?: "")) {
            curEditable.append(firstLine)
            // Removed here so the merged block is not picked as the last block after the paste.
            blockList.removeFirst()
            editText.setText(curEditable)
            // Index 2 skips getStackTrace and this frame, so the tag names the caller's file and
            // method.
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "tryTransPasteContentToBlocks: curEditable=$curEditable")
            }
        }
        // The result is mapped using the list after the merge, so a single merged block falls back
        // to currentBlock.
        return BlockRepository.submitAsCurrentSpaceTransArgs(result.toObservable())
                .map(PasteResultMapper(blockList, currentBlock))
    }
}
