/*
 * Runs after a successful template copy: it clears stored template activities at once, then marks
 * two guide tasks complete after a short delay.
 */
package com.next.space.cflow.template.ui.operation

import com.google.gson.JsonElement
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.utils.GuideHelper

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

/**
 * 模板复制成功后的清理函数
 */
internal object TemplateOperationCopySuccessCleanup : Function<BaseResultDto<JsonElement>, Disposable> {
    override fun apply(it: BaseResultDto<JsonElement>): Disposable {
        TemplateOperation.clearTemplateActivities()
        // The guide tasks are completed 200 ms later on the timer's scheduler; the returned
        // Disposable lets the caller cancel them before they fire.
        return Observable.timer(200, TimeUnit.MILLISECONDS)
            .subscribe {
                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_COPY_TEMPLATE)
                GuideHelper.complete("7f32f8fb-8b3c-4b02-b58f-6cdad6466200")
            }
    }
}
