/*
 * Lets a space-view socket event through only when a favorite widget exists and the app is in the
 * background.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.isAppBackground
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Predicate

internal object SpaceViewNotifyFilter : Predicate<WebSocketService.ResNotifySpaceViewDTO> {

  override fun test(it: WebSocketService.ResNotifySpaceViewDTO): Boolean {
    // tag the log with the calling file and method
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    if (saveLogForTag(tag)) {
      // The log is written for every event tested, whether or not it passes.
      enqueueLog(LogLevel.D, tag, applicationContext.getString(R.string.appwidgetnotifier_kt_str_2))
    }
    // Both conditions are read at the moment each event arrives, not when the stream is
    // subscribed.
    return AppWidgetNotifier.favoriteListWidgets().isNotEmpty()
        && isAppBackground()
  }
}
