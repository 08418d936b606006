/*
 * Collects OSS object names and sends them in batches to the preview-processing API. setOssName
 * pushes each name into a subject; names are grouped into one-second windows, and each window's
 * names go out as one "ossNames" JSON array. A failed request is dropped, so later windows are
 * still sent.
 */
package com.next.space.cflow.cloud.ui.operation

import com.google.gson.JsonObject
import com.next.space.cflow.cloud.api.CloudApiService
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.JsonUtils
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object FilePreviewProcess {
    private val publishSubject = PublishSubject.create<String>().apply {
        map { listOf(it) }
            .window(1000, 1000, TimeUnit.MILLISECONDS)
            .flatMap { it.reduce { acc, names -> acc + names }.toObservable() }
            .flatMap {
                apiService<CloudApiService>().previewProcess(
                    JsonObject().apply {
                        add("ossNames", JsonUtils.toJsonArray(it))
                    }
                ).onErrorComplete()
            }
            .onErrorComplete()
            .subscribe()
    }

    fun setOssName(ossName:String){
        publishSubject.onNext(ossName)
    }
}
