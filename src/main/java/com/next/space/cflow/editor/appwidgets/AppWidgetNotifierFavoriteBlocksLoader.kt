/*
 * Turns a space view's favorite page ids into their blocks, kept in favorite order. Each id is
 * loaded on its own by FavoriteNoteInfoLoader, which drops failed loads. The results are gathered
 * into a map keyed by uuid. FavoriteBlocksSelector then walks the original id list to rebuild the
 * ordered list, and FavoriteListLogger logs its size.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierFavoriteBlocksLoader : Function<SpaceViewDTO, ObservableSource<out List<BlockDTO>>> {

  override fun apply(spaceView: SpaceViewDTO): ObservableSource<out List<BlockDTO>> {
    // tag the log with the calling file and method
    val element = Thread.currentThread().stackTrace[2]
    val tag = "${element.fileName}-${element.methodName}"
    if (saveLogForTag(tag)) {
      enqueueLog(LogLevel.D, tag, applicationContext.getString(R.string.appwidgetnotifier_kt_str_1))
    }
    // A null favorites list counts as empty: toMap then emits an empty map, and the stream emits
    // one empty list.
    val favoriteList = spaceView.favoritePages ?: emptyList()
    return Observable
      .fromIterable(favoriteList)
      .flatMap(FavoriteNoteInfoLoader)
      .toMap(FavoriteBlockUuidMapper)
      .toObservable()
      .map(FavoriteBlocksSelector(favoriteList))
      .doOnNext(FavoriteListLogger)
  }
}
