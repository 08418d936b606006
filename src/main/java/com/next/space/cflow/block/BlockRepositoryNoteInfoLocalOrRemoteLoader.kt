package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.zenrorel.arch.apiService
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

/**
 * Resolves a block by uuid, preferring the local box and falling back to the remote block-info
 * request only on a local miss.
 */
class BlockRepositoryNoteInfoLocalOrRemoteLoader(private val uuid:String) :
    Function<Box<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out BlockDTO> {
        val localBlock = box.getSafe(uuid.toObjectBoxId())
        val blockObs =
            if (null != localBlock) Observable.just(localBlock) else {
                // shared between the subscribe and next callbacks of the remote request
                val subscription = AtomicReference<Long?>()
                apiService(BlockApiService::class.java)
                    .getBlockInfo(uuid)
                    .doOnSubscribe(BlockRepositoryNoteInfoStartTimeRecorder(subscription))
                    .map(HttpResultFunction())
                    .doOnNext(BlockRepositoryNoteInfoRemoteMerger(box, subscription))
            }
        // Local and remote results both pass through the same inline-ref page lookup against this
        // box.
        return blockObs
            .map(BlockFindInlineRefPageFunction(box))
    }
}
