package com.next.space.cflow.file.fragment

import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.FileResourceResultDTO
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference

internal class SpaceFileManagerFragmentFreshResultSaver(
    private val startTime: AtomicReference<Long?>
) : Consumer<BaseResultDto<FileResourceResultDTO>> {

    override fun accept(resultDto: BaseResultDto<FileResourceResultDTO>) {
        // Only fresh, successful network results go on; cached or failed results are dropped so
        // the follow-up work never runs on stale or missing data.
        if (!(resultDto.isFromCache || !resultDto.isSuccess)) {
            // The box lookup is moved onto the IO scheduler, and the follow-up observer gets both
            // the result and the shared start time.
            val task = BlockRepository.getBox().subscribeOn(Schedulers.io())
            val observer = SpaceFileManagerFragmentResultBlocksWriter(resultDto, startTime)
            task.subscribe(observer)
        }
    }
}
