/*
 * Turns a start position into a stream of AI-written text. The chat response is read as a stream,
 * thinned to at most one value per 200 ms, and each value is then written as blocks, one after
 * another.
 */
package com.next.space.cflow.editor.ui.api

import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

import org.json.JSONObject

internal class AiViewModelAiChatRequester(
    val paramJson: JSONObject,
    val viewModel: AiViewModel,
    val continueWrite: Boolean
) : Function<Int, ObservableSource<out String>> {

    override fun apply(startPosition: Int): ObservableSource<out String> {
        // Passing true to sample still emits the last pending value when the stream completes, and
        // concatMap finishes each block write before starting the next.
        return apiService(BlockApiService::class.java).aiChat(paramJson.toString())
            .flatMap(AiViewModelAiChatStreamReader(viewModel, continueWrite, startPosition))
            .sample(
                200L,
                TimeUnit.MILLISECONDS,
                true
            )
            .concatMap(AiWritingSegmentMapper(continueWrite, startPosition, viewModel))
    }
}
