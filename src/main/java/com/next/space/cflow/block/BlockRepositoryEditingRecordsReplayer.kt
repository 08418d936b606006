package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockEditingQueue
import com.next.space.block.model.SyncTablePO
import com.next.space.block.request.SaveDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Replays every stored SyncTablePO body into the editing queue as a SaveDTO.
 */
object BlockRepositoryEditingRecordsReplayer : Function<Box<SyncTablePO>, Unit> {
    override fun apply(box: Box<SyncTablePO>) {
        with(box.query().build().find()) {
            forEach { syncTablePO ->
                val toSaveDTO = try {
                    JsonUtils.toBean(syncTablePO.body, SaveDTO::class.java)
                }catch (e:Exception){
                    // A body that does not parse is skipped so the other records are still queued;
                    // the row stays in the box.
                    return@forEach
                }
                BlockEditingQueue.insertSaveDto(toSaveDTO)
            }
        }
    }
}
