/*
 * Error handler for the template copy chain: for a ResponseException whose code is not 404 it
 * sends a template error report with the title, page id and stack trace, then in every case
 * re-emits the same error so downstream still fails.
 */
package com.next.space.cflow.template.ui.operation

import com.google.gson.JsonElement
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.http.ResponseException

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 复制错误处理函数
 */
internal class TemplateOperationCopyErrorReporter(
    private val templateTitle: String?,
    private val pageId: String
) : Function<Throwable, ObservableSource<out BaseResultDto<JsonElement>>> {
    override fun apply(it: Throwable): ObservableSource<out BaseResultDto<JsonElement>> {
        // Other throwable types skip reporting entirely, and a 404 response is not reported
        // either.
        if (it is ResponseException) {
            // copy模版错误上报
            if (it.code != 404) {
                EditorRepository.sendTemplateError(
                    applicationContext.getString(com.next.space.cflow.resources.R.string.templateoperation_kt_str_1),
                    templateTitle ?: "",
                    pageId,
                    it.stackTraceToString()
                ).subscribe()
            }
        }
        return Observable.error(it)
    }
}
