package com.next.space.cflow.block

import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.SyncTablePO
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.zenrorel.objectbox.buildSingle
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Opens the per-user sync table store, one database per argument string.
 */
object BlockRepositorySyncBoxOpener : Function<String, Box<SyncTablePO>> {
    override fun apply(it: String): Box<SyncTablePO> {
        val store = MyObjectBox.builder()
            .buildSingle(String.format("%s_sync_table_v23", it), true)
        // Registers the store with the ANR diagnostics under the "sync" label.
        AnrDiagnostics.watchStore(store, "sync")
        return store.boxFor(SyncTablePO::class.java)
    }
}
