/*
 * Creates a FILE block under the target block once an upload task has finished, filling its data
 * from the local file and the upload result, and submits it as a transaction. It emits the created
 * block, or an error if the submission emits nothing.
 */
package com.next.space.cflow.cloud.repo

import android.project.com.editor_provider.model.toSegment

import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.ImageUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.zenrorel.utils.FileUtils

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.io.File

internal class CloudRepositoryImportFileBlockCreator(
    private val targetBlock: BlockDTO,
    private val filePath: String,
    private val file: File,
) : Function<UploadProgressTask, ObservableSource<out BlockDTO>> {
    /**
     * The block data mixes local facts, such as size and frame dimensions from filePath, with
     * upload facts, such as the display name and object key from the task.
     */
    override fun apply(task: UploadProgressTask): ObservableSource<out BlockDTO> {
        val builder = CommonlyBlockBuilder()
        builder.spaceId = targetBlock.spaceId
        builder.parentId = targetBlock.uuid
        builder.type = BlockType.FILE
        val dto = BlockDataDTO()
        // The frame size supplies the block's width and height. The file length comes separately
        // from the same path.
        val size = ImageUtils.getFrameSize(filePath)
        dto.extName = file.extension
        dto.width = size.width
        dto.height = size.height
        dto.size = FileUtils.getFileLength(filePath)
        dto.segments = task.fileName.toSegment()
        dto.ossName = task.objectKey
        builder.data = dto
        // A null spaceId is submitted as an empty string. If the submission completes without
        // emitting, switchIfEmpty turns that into a RuntimeException, and map unwraps the emitted
        // value through its t field.
        return with(BlockRepository) {
            BlockSubmit.createBlockOp(builder.build()).submitAsTrans(targetBlock.spaceId ?: "")
        }
            .switchIfEmpty { observer -> observer.onError(RuntimeException()) }
            .map { it.t }
    }
}
