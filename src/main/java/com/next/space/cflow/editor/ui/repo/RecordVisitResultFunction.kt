/*
 * Turns the Unit emitted after the merge back into the result this step was built with, so the
 * chain ends with the object it received.
 */
package com.next.space.cflow.editor.ui.repo

import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import io.reactivex.rxjava3.functions.Function

internal class RecordVisitResultFunction(private val result: BaseResultDto<SearchRecordResultDTO>) :
    Function<Unit, BaseResultDto<SearchRecordResultDTO>> {

    override fun apply(unit: Unit): BaseResultDto<SearchRecordResultDTO> {
        return this.result
    }
}
