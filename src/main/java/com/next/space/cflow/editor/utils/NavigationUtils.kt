/*
 * Opens the page that holds a block. It loads the block and, if the block is not itself a page,
 * looks up its enclosing page. It then posts an OpenPageEvent on the main thread with that block
 * as the anchor.
 */
package com.next.space.cflow.editor.utils

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import android.project.com.editor_provider.model.OpenPageEvent
import com.zenrorel.bus.RxBus

import kotlin.Pair

fun gotoBlock(uuid: String?): Observable<Pair<BlockDTO, BlockDTO?>> {
    // A null id emits nothing, so no event is posted.
    if (uuid == null) return Observable.empty()
    return BlockRepository.getNoteInfo(uuid)
        .flatMap {
            if (it.type != BlockType.Page) {
                // The pair is (page, original block), so the block's uuid becomes the anchorId; a
                // page pairs with null and opens with no anchor.
                BlockRepository.getPage(it.uuid ?: "").map { page -> page to it }
            } else {
                Observable.just(it to null)
            }
        }
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
            // Because this is a doOnNext side effect, the event is posted only once the caller
            // subscribes, one event per emitted pair.
            RxBus.postEvent(
                OpenPageEvent(
                    block = it.first,
                    anchorId = it.second?.uuid
                )
            )
        }
}
