package com.next.space.cflow.editor.ui.repo

import android.project.com.editor_provider.model.getServerTable
import android.project.com.editor_provider.model.serverTable
import android.project.com.editor_provider.model.toSegment
import android.text.Spannable
import com.next.space.block.model.BlockDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.functions.Consumer

/**
 * 更新 Cell 内容的消费者
 * 更新 block data 中的 collectionProperties[columnId] = segment
 */
internal class SimpleTableRepositoryCellContentUpdater(
    private val content: CharSequence,
    private val columnId: String,
    private val actionFrom:String
) : Consumer<BlockDTO> {
    override fun accept(block: BlockDTO) {
        // Spannable content goes through SpanDataParser so span styles become segment data; plain
        // text becomes segments directly.
        val segment = if (content is Spannable) {
            SpanDataParser.parseToServiceData(content)
        } else {
            content.toString().toSegment()
        }
        val oldList = block.data?.collectionProperties?.get(columnId)
        val newList = segment
        // 判断内容有没有变化
        if (newList.hashCode() == (oldList?.hashCode() ?: 0)) {
            return
        }
        val blockUuid = block.uuid ?: ""
        val table = block.serverTable
        // The SET targets data.collectionProperties[columnId] of this block, replacing the whole
        // segment list for that column.
        val path = mutableListOf("data", "collectionProperties", columnId)
        // The SET operation is concatenated with a change to the block's local action source, so
        // both go in one submission.
        val opResult = OperationDTO(
            blockUuid,
            table,
            path,
            Command.SET,
            newList
        ).toOpListResult().toObservable().concatOpResult {
            //给当前节点打上标记
            BlockSubmit.changeLocalActionFrom(block.uuid ?: "", actionFrom).toOpListResult()
        }

        // The result is not observed, so submission errors are not handled here.
        BlockRepository.submitAsCurrentSpaceTransArgs(opResult)
            .subscribe()
    }

}
