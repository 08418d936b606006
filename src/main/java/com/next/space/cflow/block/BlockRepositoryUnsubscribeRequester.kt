package com.next.space.cflow.block

import com.google.gson.JsonObject
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 取消关注请求，有userId时一并传入
 */
class BlockRepositoryUnsubscribeRequester(private val userId: String?) :
    Function<String, ObservableSource<out BaseResultDto<Boolean>>> {
    override fun apply(it: String): ObservableSource<out BaseResultDto<Boolean>> {
        // Null and empty userId both take the variant without a body.
        return if (!userId.isNullOrEmpty()) {
            apiService<BlockApiService>().subscribeCancel(
                it,
                JsonObject().apply {
                    // The body carries only userId; the block id goes as the path argument.
                    addProperty("userId", userId)
                })
        } else
            apiService<BlockApiService>().subscribeCancel(it)
    }
}
