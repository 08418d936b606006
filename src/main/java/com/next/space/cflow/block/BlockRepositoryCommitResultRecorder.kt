package com.next.space.cflow.block

import com.google.gson.JsonObject
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.record.CommitUtils

import io.reactivex.rxjava3.core.Notification
import io.reactivex.rxjava3.functions.Consumer

class BlockRepositoryCommitResultRecorder(private val json: JsonObject) :
    Consumer<Notification<BaseResultDto<Boolean>>> {

    /**
     * Every notification except completion, including errors, is stored with the commit json.
     */
    override fun accept(it: Notification<BaseResultDto<Boolean>>) {
        if (!it.isOnComplete) {
            // Fire-and-forget: the returned subscription is not kept, so this write cannot be
            // cancelled here.
            CommitUtils.putEntity(json, it.toString(), true).subscribe()
        }
    }
}
