package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Unit

/**
 * 转换表的数据库操作
 */
internal object TableRepositoryConversionBoxLoader: Function<Unit, ObservableSource<out Box<BlockDTO>>> {
    override fun apply(it: Unit): ObservableSource<out Box<BlockDTO>> {
        // Ignores the Unit input; it only sequences the step that obtains the block box.
        return BlockRepository.getBox()
    }
}
