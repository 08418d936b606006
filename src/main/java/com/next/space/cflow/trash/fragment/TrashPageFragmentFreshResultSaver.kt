/*
 * Stores the blocks from a fresh trash-list response in the local block box on an io thread. It
 * merges them through BlockDbMergeBlock, using the request start time kept by
 * TrashPageFragmentRequestStartTimeRecorder.
 */
package com.next.space.cflow.trash.fragment

import android.project.com.editor_provider.db.BlockDbMergeBlock

import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.SearchRecordResultDTO

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicReference

internal class TrashPageFragmentFreshResultSaver(private val startTime: AtomicReference<Long?>) :
    Consumer<BaseResultDto<SearchRecordResultDTO>> {
    override fun accept(resultDto: BaseResultDto<SearchRecordResultDTO>) {
        // Responses served from cache and failed responses are skipped, so only data returned by
        // the server is written.
        if (!resultDto.isFromCache && resultDto.isSuccess) {
            // The write runs in its own fire-and-forget subscription on io, apart from the list
            // pipeline that called doAfterNext.
            BlockRepository.getBox().subscribeOn(Schedulers.io())
                .subscribe { box ->
                    // Merge the fetched blocks into the local block store
                    val blocks = resultDto.data?.recordMap?.blocks
                    if (blocks != null) {
                        val list = blocks.values.toList()
                        box.put(
                            BlockDbMergeBlock(
                                startTime.get()
                            ).invoke(
                                list,
                                box
                            )
                        )
                    }
                }
        }
    }
}
