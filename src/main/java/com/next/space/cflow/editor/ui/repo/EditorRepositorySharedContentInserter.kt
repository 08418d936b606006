package com.next.space.cflow.editor.ui.repo

import android.content.ClipData
import android.project.com.editor_provider.toSegmentList

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.zenrorel.application.applicationContext
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import com.zenrorel.utils.UriUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 接受其他APP 分享过来的数据
 */
class EditorRepositorySharedContentInserter(
    private val after: String?,
    private val clipData: ClipData,
    private val parentId: String
) :
    Function<ClipData, ObservableSource<out Boolean>> {
    override fun apply(t: ClipData): ObservableSource<out Boolean> {
        // Shadows the constructor value: each created block becomes the anchor for the next, so
        // shared items keep their order.
        var after: String? = after
        val items = mutableListOfExpectedSize<ClipData.Item>(clipData.itemCount)
        for (i in 0..<clipData.itemCount) {
            val item = clipData.getItemAt(i)
            // Items with neither text nor uri are dropped here; text wins when both are present.
            if (item.text != null || item.uri != null) {
                items.add(item)
            }
        }
        val fileList = mutableListOfExpectedSize<Pair<BlockDTO, DocumentFile>>(clipData.itemCount)
        // Files that are missing or unreadable map to null and are skipped, so blockList can be
        // shorter than items.
        val blockList = items.mapNotNull {
            if (it.text != null) {
                //文字
                val builder = CommonlyBlockBuilder()
                builder.parentId = parentId
                builder.type = BlockType.TEXT
                builder.data = BlockDataDTO().apply { segments = it.text.toSegmentList() }
                builder.build()
            } else if (it.uri != null) {
                //文件,图片
                val documentFile = DocumentFile.fromSingleUri(applicationContext, it.uri)
                if (documentFile != null && documentFile.exists()) {
                    val builder = CommonlyBlockBuilder()
                    builder.parentId = parentId
                    builder.type = BlockType.FILE
                    builder.data = BlockDataDTO()
                    // A null path becomes an empty string before the reference type is looked up.
                    builder.display = FileTypeUtils.getReferenceType(
                        UriUtils.getPath(applicationContext, it.uri) ?: ""
                    )
                    builder.build().apply {
                        // Recorded so the placeholder update can run once the block has been
                        // committed.
                        fileList.add(Pair(this, documentFile))
                    }
                } else {
                    null
                }

            } else {
                null
            }
        }
        if (blockList.isEmpty()) return Observable.just(false)
        return blockList.map {
            // Insert ops are built in list order, each placed after the previous block's uuid; for
            // A, B, C this gives after=initial, A, B.
            BlockSubmit.createBlockOp(it, isAfter = true, beforeOrAfter = after).let { op ->
                after = it.uuid
                op
            }
        }.reduce { acc: Observable<OpListResult<BlockDTO>>, observable ->
            acc.concatOpResult(observable)
        }.let {
            // All inserts go in one transaction for the current space, and the file placeholders
            // are updated afterwards.
            BlockRepository.run { it.submitAsCurrentSpaceTransArgs() }
        }.flatMap(ReceivedFilesMapper(fileList))
    }
}
