package com.next.space.cflow.cloud.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.editor.db.BlockUploadSource

import io.reactivex.rxjava3.core.ObservableSource

import kotlin.Unit
import kotlin.reflect.KProperty0

/**
 * Removes the selected entities from the upload source first, then cancels the upload task of each
 * selected item.
 */
internal class BaseCloudFragmentSelectedUploadsCanceller(
    private val selected: KProperty0<@JvmSuppressWildcards List<BlockDTO>>,
) : io.reactivex.rxjava3.functions.Function<Unit, ObservableSource<out Unit>> {
    override fun apply(it: Unit): ObservableSource<out Unit> {
        return BlockUploadSource.removeEntities(selected.get()).map {
            // The selection is read again here, after the removal, so it may differ from the list
            // that was removed.
            selected.get().forEach { item ->
                UploadManager.cancelTask(item.uuid ?: "")
            }
        }
    }
}
