/*
 * Turns a streamed HTTP response body, read line by line in server-sent-event style, into an
 * Observable of the growing answer text. apply posts a reset value to _eventTypeLiveData; the
 * created Observable then reads lines until the source runs out or viewModel.isCancel is set.
 * "event" lines set an error flag that decides how the next "data" lines are handled. Parsed
 * chunks either grow a reasoning buffer pushed to _thinkingStateFlow or grow the answer buffer,
 * which is emitted whole each time. At the end the answer is stored in
 * viewModel.currentStringBuilder, and the body is closed on every exit path.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.cflow.editor.bean.AICompletionsContent
import com.zenrorel.arch.json.JsonUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair
import okhttp3.ResponseBody
import java.io.IOException

internal class AiViewModelAiChatStreamReader (
    private val viewModel: AiViewModel,
    private val continueWrite: Boolean,
    private val startPosition: Int?,
        ) : Function<ResponseBody, ObservableSource<out String>> {
        /**
         * The reading does not happen here: it runs inside the Observable.create block each time
         * the returned source is subscribed.
         */
        override fun apply(response: ResponseBody): ObservableSource<out String> {
            val source = response.source()
            viewModel._eventTypeLiveData.postValue(Pair(0,""))
            return Observable.create { emitter ->
                try {
                    val buffer = StringBuilder()
                    val thinkBuffer = StringBuilder()
                    var isError = false

                    // A cancel stops reading at the next line boundary and still falls through to
                    // completion with whatever text has arrived so far.
                    while (!source.exhausted() && !viewModel.isCancel) {
                        // Blank separator lines are skipped, as is a null line at the end of the
                        // stream.
                        source.readUtf8Line()?.takeIf { it.isNotEmpty() }?.let { line ->
                            when (line.substringBefore(":", "")) {
                                "event" -> {
                                    // Any event value other than "error" clears the flag, so the
                                    // flag applies to every data line until the next event line.
                                    isError = line.substringAfter(":").trim() == "error"
                                }
                                "data" -> {
                                    val data = line.substringAfter(":").trim()
                                    // An error event followed by empty data is ignored; non-empty
                                    // data ends the stream with that text as the message.
                                    if (isError) {
                                        if (data.isNotEmpty()) {
                                            emitter.onError(RuntimeException(data))
                                            // Leaving the lambda here skips completion and the
                                            // write-back, but the finally block still closes the
                                            // response.
                                            return@create
                                        }
                                    } else {
                                        val result = try {
                                            JsonUtils.toBean(data, AICompletionsContent::class.java)
                                        } catch (e: Exception) {
                                            null
                                        }
                                        if (result == null) {
                                            // 解析失败，跳过这一轮
                                            return@let
                                        }
                                        // A chunk that carries reasoning text goes only to the
                                        // thinking flow, and its content is not appended to the
                                        // answer.
                                        if (!result.reasoningContent.isNullOrEmpty()) {
                                            thinkBuffer.append(result.reasoningContent)
                                            viewModel._thinkingStateFlow.value = thinkBuffer.toString()
                                        }else{
                                            buffer.append(result.content)
                                            // Subscribers get the full text so far, not the delta:
                                            // chunks "Hel" then "lo" emit "Hel" then "Hello".
                                            emitter.onNext(buffer.toString())
                                        }
                                    }
                                }
                                "error" -> {
                                    // The text after the colon is not trimmed, so only a bare
                                    // "error:" line with nothing after it is ignored.
                                    val errorMessage = line.substringAfter(":")
                                    if (errorMessage.isNotEmpty()) {
                                        emitter.onError(RuntimeException(errorMessage))
                                        return@create
                                    }
                                }
                            }
                        }
                    }
                    // Resetting the flag keeps a cancel from stopping the next stream as soon as
                    // it starts.
                    viewModel.isCancel = false

                    // Continuing from a position above zero appends the new text to the existing
                    // builder; otherwise the builder is replaced. For example, startPosition 0
                    // with continueWrite true still replaces.
                    if (continueWrite && startPosition!! > 0) {
                        viewModel.currentStringBuilder.append(buffer)
                    } else {
                        viewModel.currentStringBuilder.clear()
                        viewModel.currentStringBuilder.append(buffer )
                    }

                    emitter.onComplete()
                } catch (e: IOException) {
                    emitter.onError(e)
                } finally {
                    response.close()
                }
            }
        }
    }
