package com.next.space.cflow.file.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FilePdfFragmentAnnotationDeleteOpBuilder :
    Function<BlockDTO, ObservableSource<out OpListResult<Unit>>> {
        override fun apply(it: BlockDTO): ObservableSource<out OpListResult<Unit>> {
            return BlockSubmit.deleteBlock(it).toOpListResult()
        }
    }
