/*
 * Starts the template copy of firstPageId into targetId whenever it is applied.
 */
package com.next.space.cflow.template.ui.operation

import com.google.gson.JsonElement
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 复制模板的映射函数
 */
internal class TemplateOperationCopyRequester(
    private val firstPageId: String,
    private val targetId: String
) : Function<Boolean, ObservableSource<out BaseResultDto<JsonElement>>> {
    /**
     * The Boolean input is ignored; only the ids given to the constructor decide the request.
     */
    override fun apply(it: Boolean): ObservableSource<out BaseResultDto<JsonElement>> {
        return BlockRepository.copyTemplate(firstPageId, targetId)
    }
}
