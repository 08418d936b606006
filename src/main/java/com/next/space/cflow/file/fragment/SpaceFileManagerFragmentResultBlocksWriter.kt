package com.next.space.cflow.file.fragment

import android.project.com.editor_provider.db.BlockDbMergeBlock

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.bean.FileResourceResultDTO

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

internal class SpaceFileManagerFragmentResultBlocksWriter(
   private val resultDto: BaseResultDto<FileResourceResultDTO>,
   private val startTime: AtomicReference<Long?>
) : Consumer<Box<BlockDTO>> {
    /**
     * Writes the response's blocks into the box after merging them with stored data using the
     * request start time; nothing is written when the record map or its blocks are null.
     */
    override fun accept(box: Box<BlockDTO>) {
        val recordMap = resultDto.data?.recordMap
        recordMap?.blocks?.let {
            box.put(BlockDbMergeBlock(startTime.get())(it.values.toList(), box))
        }
    }

}
