/*
 * For a space's views, listens to socket events of the first view and resyncs the space root a
 * while after each event that passes the filter.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.SpaceViewDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

internal class SpaceViewsDelayedNotify(
  private val spaceId: String
) : Function<List<SpaceViewDTO>, ObservableSource<out Unit>> {

  override fun apply(list: List<SpaceViewDTO>): ObservableSource<out Unit> {
    return Observable
      .fromIterable(list)
      .take(1)
      .flatMap(SpaceViewToSocketEvent)
      .filter(SpaceViewNotifyFilter)
      .delay(3, TimeUnit.SECONDS)
      .flatMap(SpaceRootSyncer(spaceId))
  }
}
