/*
 * Stores the latest block list on AppWidgetNotifier, then tells each latest-list widget to reload.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.R
import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierLatestWidgetsUpdater : Function<List<BlockDTO>, Unit> {

  override fun apply(it: List<BlockDTO>) {
    // Stored before the empty check, so the list stays current even with no latest widgets.
    AppWidgetNotifier._latestList = it
    val latestList = AppWidgetNotifier.latestListWidgets()
    if (latestList.isEmpty()) {
      return
    }
    // tag the log with the calling file and method
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    if (saveLogForTag(tag)) {
      enqueueLog(LogLevel.D, tag, "update latest:$latestList, ${AppWidgetNotifier._latestList.size}")
    }
    // Each listed widget id gets a data-changed signal for note_list, which makes its collection
    // reload.
    AppWidgetNotifier.appWidgetManager.notifyAppWidgetViewDataChanged(
      latestList.toIntArray(),
      R.id.note_list
    )
  }
}
