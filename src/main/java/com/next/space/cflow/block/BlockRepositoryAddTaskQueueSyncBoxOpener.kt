package com.next.space.cflow.block

import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.SyncTablePO
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.zenrorel.objectbox.buildSingle
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Opens the sync store named after the given prefix and returns its SyncTablePO box.
 */
object BlockRepositoryAddTaskQueueSyncBoxOpener : Function<String,Box<SyncTablePO>>{


    override fun apply(t: String): Box<SyncTablePO> {
        val sync = MyObjectBox.builder()
            .buildSingle(
                String.format("%s_sync_table_v23", t),
                true
            )
        AnrDiagnostics.watchStore(sync, "sync")

        val syncBox = sync.boxFor(SyncTablePO::class.java)

        return syncBox
    }

}
