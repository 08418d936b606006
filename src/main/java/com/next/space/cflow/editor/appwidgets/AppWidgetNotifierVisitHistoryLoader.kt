/*
 * On a Unit trigger, logs a debug line, then loads the recorded visit history and turns each
 * search result into its block.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierVisitHistoryLoader : Function<Unit, ObservableSource<out List<BlockDTO>>> {

  override fun apply(it: Unit): ObservableSource<out List<BlockDTO>> {
    // tag the log with the calling file and method
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    if (saveLogForTag(tag)) {
      enqueueLog(LogLevel.D, tag, applicationContext.getString(R.string.appwidgetnotifier_kt_str_0))
    }
    // onErrorComplete turns a failed history load into a plain completion. Downstream then gets no
    // list rather than an error that would end the outer stream.
    return EditorRepository
      .getRecordVisitHistory()
      .onErrorComplete()
      .map(SearchResultToBlocks)
  }
}
