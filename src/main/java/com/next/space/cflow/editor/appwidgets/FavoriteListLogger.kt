/*
 * Logs how many favorite blocks were built. It runs as a doOnNext side effect, so the list passes
 * on unchanged.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import io.reactivex.rxjava3.functions.Consumer

internal object FavoriteListLogger : Consumer<List<BlockDTO>> {

  override fun accept(list: List<BlockDTO>) {
    // tag the log with the calling file and method
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    // Only logs when logging is enabled for this tag.
    if (saveLogForTag(tag)) {
      enqueueLog(LogLevel.D, tag, "favorite list: ${list.size}")
    }
  }
}
