/*
 * Wraps the raw chat endpoints with parsing and pacing. The list call unwraps the result envelope
 * with an empty-list fallback and subscribes on the io scheduler. The ask call builds a JSON body
 * from the file request, the question and an optional quote. It reads the reply as server-sent
 * event lines, decodes each data payload into AIChatMessageData, and splits long answers into
 * timed pieces through a coroutine flow bridged back to Observable.
 */
package com.next.space.cflow.editor.ui.api

import com.next.space.block.model.ai.AIChatDTO
import com.next.space.block.model.ai.AIChatFileReqDTO
import com.next.space.block.model.ai.AIChatMessageData
import com.next.space.block.model.ai.AIChatMessageDataType
import com.next.space.cflow.arch.http.HttpResultFunction
import com.zenrorel.arch.json.JsonUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import okhttp3.ResponseBody

/**
 * Null ossName or blockId is sent as an empty string because those query parameters are non-null.
 */
fun AIChatApiService.getChatFileConversationList(fileReq:AIChatFileReqDTO): Observable<List<AIChatDTO>> {
  return getChatFileConversationList(
    fileReq.ossName?:"",
    fileReq.blockId?:"",
    fileReq.propertyId).map(
    HttpResultFunction<List<AIChatDTO>>(emptyList())
  ).subscribeOn(Schedulers.io())
}

fun AIChatApiService.aiChatAsk(fileReq:AIChatFileReqDTO,question:String,quote:List<AIChatMessageData>? =null ): Observable<AIChatMessageData> {
  val json = JsonUtils.toJsonObject(fileReq).apply {
    addProperty("question",question)
    // The quote list is stored as a JSON string property, not a nested array. A null or empty list
    // adds nothing.
    quote?.takeIf { it.isNotEmpty() }?.let {
      addProperty("quote",JsonUtils.toJsonString(it))
    }
  }
  val messages = aiChatAsk(json.toString())
    .parseSeverEventStream()
    .map {
      // A line that does not parse fails the stream, as a null item would in map.
      JsonUtils.toBean(it,AIChatMessageData::class.java)!!
    }
  // The flow is cold, so the request starts only when the returned Observable is subscribed.
  // Disposing that Observable cancels the collection and any pending delay.
  return flow {
    messages.asFlow().collect { message ->
      // Answers longer than 3 characters are re-emitted in 3-character pieces, 300 ms apart
      if (message.type == AIChatMessageDataType.answer && (message.content ?: "").length > 3) {
        // For example, "abcdefg" yields "abc", "def", "g", because partial windows keep the short
        // tail. Each piece is emitted as a copy with only content replaced.
        message.content!!.windowed(3, 3, true).map {
          emit(message.copy(content = it))
          delay(300)
        }
      } else {
        emit(message)
      }
    }
  }.asObservable()
}

/**
 * Splits each line at the first colon into field name and value, so "data: x" gives value " x"
 * with the space kept. "data" lines are emitted, "error" fails the stream, and other fields and
 * blank lines are skipped.
 */
fun Observable<ResponseBody>.parseSeverEventStream(): Observable<String> {
  return Observable.create { emitter ->
    subscribe({ response ->
      var isCancel = false
      // Disposal sets the flag, and the read loop stops before the next line.
      emitter.setCancellable {
        isCancel = true
      }
      try {
        response.source().use { buffer ->
          while (!buffer.exhausted() && !isCancel) {
            val line = buffer.readUtf8Line()
            if (!line.isNullOrEmpty()) {
              val cols = line.split(":".toRegex(), 2)
              val type = cols.firstOrNull().orEmpty()
              val content = if (1 < cols.size) {
                cols[1]
              } else {
                ""
              }
              when (type) {
                "data" -> {
                  emitter.onNext(content)
                }
                "error" -> {
                  // After an error the loop keeps reading, but later emissions and the final
                  // completion are ignored.
                  emitter.tryOnError(RuntimeException("SSE error: $content"))
                }
              }
            }
          }
          emitter.onComplete()
        }
      } catch (e: Exception) {
        // The source is already closed by use when this runs.
        emitter.tryOnError(e)
      }
    }, { e -> emitter.tryOnError(e) })
  }
}
