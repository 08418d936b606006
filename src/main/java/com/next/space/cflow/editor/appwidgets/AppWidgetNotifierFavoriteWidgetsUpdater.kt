/*
 * Stores the latest favorite blocks on AppWidgetNotifier, then tells every favorite widget to
 * reload its note list.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.editor.R
import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierFavoriteWidgetsUpdater : Function<List<BlockDTO>, Unit> {

  override fun apply(blocks: List<BlockDTO>) {
    // The list is stored before the empty check, so it stays current even when no favorite widget
    // exists.
    AppWidgetNotifier._favoriteList = blocks
    val favoriteList = AppWidgetNotifier.favoriteListWidgets()
    if (favoriteList.isEmpty()) {
      return
    }
    // tag the log with the calling file and method
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    if (saveLogForTag(tag)) {
      enqueueLog(LogLevel.D, tag, "update favorite:$favoriteList, ${AppWidgetNotifier._favoriteList.size}")
    }
    // Signals the note_list collection of each listed widget id that its data changed, so the
    // widget rebuilds its rows.
    AppWidgetNotifier.appWidgetManager.notifyAppWidgetViewDataChanged(
      favoriteList.toIntArray(),
      R.id.note_list
    )
  }
}
