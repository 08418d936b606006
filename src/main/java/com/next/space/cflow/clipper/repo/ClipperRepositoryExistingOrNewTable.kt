/*
 * Resolves the clip table: a present page is emitted as is, and a missing one is created in the
 * space only when create is true.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class ClipperRepositoryExistingOrNewTable(
    private val create: Boolean?,
    private val spaceId: String,
) : Function<OptionalX<out BlockDTO>, ObservableSource<out BlockDTO>> {

    override fun apply(page: OptionalX<out BlockDTO>): ObservableSource<out BlockDTO> {
        // A null or false create flag yields an empty stream, so downstream steps receive no table
        // at all.
        return if (page.isPresent) Observable.just(page.value!!) else (if (create == true) ClipperRepository.createClipTable(
            spaceId
        ) else Observable.empty())
    }
}
