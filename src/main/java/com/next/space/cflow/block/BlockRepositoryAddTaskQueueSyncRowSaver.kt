package com.next.space.cflow.block

import com.next.space.block.model.SyncTablePO
import com.next.space.block.request.SaveDTO
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * 保存一个sync表数据
 */
class BlockRepositoryAddTaskQueueSyncRowSaver(private val saveDto: SaveDTO): Function<Box<SyncTablePO>,Boolean> {

    /**
     * Stores the whole request as JSON with a creation time, queueing it for the sync commit task.
     */
    override fun apply(syncBox: Box<SyncTablePO>): Boolean {
        val syncTablePO = SyncTablePO(
            body = JsonUtils.toJsonObject(saveDto, true),
            createAt = System.currentTimeMillis()
        )
        //存入表
        syncBox.put(syncTablePO)

        return true
    }
}
