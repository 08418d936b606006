/*
 * Writes an optional title into the row's segments when present, changing the row in place; an
 * empty optional leaves existing segments untouched.
 */
package com.next.space.cflow.clipper.repo

import android.project.com.editor_provider.toSegmentList

import com.next.space.block.model.BlockDataDTO
import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.functions.Consumer

internal class ClipperRepositoryRowTitleWriter(private val row: BlockDataDTO) :
    Consumer<OptionalX<String>> {

    override fun accept(title: OptionalX<String>) {
        if (title.isPresent) {
            row.segments = title.value.toSegmentList()
        }
    }
}
