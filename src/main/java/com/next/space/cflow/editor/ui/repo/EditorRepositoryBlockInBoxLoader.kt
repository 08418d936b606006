package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class EditorRepositoryBlockInBoxLoader(private val uuid: String) : Function<Box<BlockDTO>, ObservableSource<out BlockDTO>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out BlockDTO> {
        // A missing block yields an empty stream instead of an error or a null emission.
        return box.getSafe(uuid.toObjectBoxId())?.let { Observable.just(it) } ?: Observable.empty()
    }
}
