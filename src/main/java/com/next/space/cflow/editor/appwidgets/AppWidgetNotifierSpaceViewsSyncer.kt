/*
 * For a space block, fetches its space views and passes them to SpaceViewsDelayedNotify.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierSpaceViewsSyncer : Function<BlockDTO, ObservableSource<out Unit>> {

  override fun apply(it: BlockDTO): ObservableSource<out Unit> {
    // A null uuid becomes an empty string, and that string is used as the space id for both calls.
    val spaceId = it.uuid ?: ""
    return BlockRepository
      .getSpaceViews(spaceId)
      .flatMap(SpaceViewsDelayedNotify(spaceId))
  }
}
