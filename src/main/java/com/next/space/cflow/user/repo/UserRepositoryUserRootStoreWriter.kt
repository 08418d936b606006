package com.next.space.cflow.user.repo

import android.project.com.editor_provider.db.BlockDbApiMergeBlock
import android.project.com.editor_provider.db.CollectionViewDbMergeBlock

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.user.common.WorkspaceReplaceAllDbMergeFunction
import com.zenrorel.objectbox.buildSingle

import io.reactivex.rxjava3.functions.Function

internal class UserRepositoryUserRootStoreWriter(
    private val record: RecordInfoDTO,
    private val loginId: String,
    private val startTime: Long
) : Function<Map<String, BlockDTO>, RecordInfoDTO> {
    override fun apply(publicSpacesMap: Map<String, BlockDTO>): RecordInfoDTO {
        // Public spaces overwrite same-key entries in record.spaces; throws if record.spaces is
        // null.
        record.spaces!!.putAll(publicSpacesMap)

        // One store per login id, so each account keeps its own block table.
        val store = MyObjectBox.builder().noReaderThreadLocals()
            .queryAttempts(4)
            .maxReaders(256)
            .buildSingle(String.format("%s_block_table_v23", loginId), true)
            .also { AnrDiagnostics.watchStore(it, "block") }

        store.runInTx {
            // Every space, public ones included, is forced to workspace type with spaceId equal to
            // its own uuid.
            val spaceList = record.spaces?.values.orEmpty().map {
                it.type = BlockType.WorkSpace
                it.spaceId = it.uuid
                it
            }
            val spaceBox = store.boxFor(BlockDTO::class.java)
            val workspaceReplaceAllDbMergeFunction = WorkspaceReplaceAllDbMergeFunction()
            // Existing workspaces are read before the merge so the removal below covers every old
            // workspace, not just the incoming ones.
            val deleteList = store.boxFor(BlockDTO::class.java).query()
                .equal(BlockDTO_.type, BlockType.WorkSpace.value)
                .build()
                .find()
            val mergeResult = workspaceReplaceAllDbMergeFunction.invoke(spaceList.toMutableList(), spaceBox)
            // Swap all stored workspaces for the merged list
            spaceBox.store.runInTx {
                spaceBox.remove(deleteList)
                spaceBox.put(mergeResult)
            }
            // Space views are stored as received, with no merge step.
            record.spaceViews?.values.orEmpty().let { store.boxFor(SpaceViewDTO::class.java).put(it) }
            record.blocks?.values.orEmpty().toList().let {
                // Blocks are merged against stored rows using startTime before saving.
                store.boxFor(BlockDTO::class.java).let { dtoBox -> dtoBox.put(BlockDbApiMergeBlock(startTime)(it, dtoBox)) }
            }
            // Collection views are merged the same way, also keyed on startTime.
            record.collectionViews?.values.orEmpty().toList().let {
                store.boxFor(CollectionViewDTO::class.java).let { viewDto ->
                    viewDto.put(CollectionViewDbMergeBlock(startTime)(it, viewDto))
                }
            }
        }
        // Returns the same record, now holding the public spaces.
        return record
    }
}
