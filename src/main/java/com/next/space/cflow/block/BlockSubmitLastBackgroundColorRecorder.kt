package com.next.space.cflow.block

import com.next.space.cflow.arch.utils.LastColor
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Consumer

internal class BlockSubmitLastBackgroundColorRecorder(
    private val background: Int?,
) : Consumer<OpListResult<Unit>> {

    override fun accept(it: OpListResult<Unit>) {
        /**记录最近使用的颜色*/
        UserSpService.lastColor = LastColor(true, background)
    }
}
