/*
 * On each socket event, syncs the root of the space this was built with; the event's content is
 * ignored.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class SpaceRootSyncer(
  private val spaceId: String
) : Function<WebSocketService.ResNotifySpaceViewDTO, ObservableSource<out Unit>> {

  override fun apply(t: WebSocketService.ResNotifySpaceViewDTO): ObservableSource<out Unit> {
    // A failed sync completes quietly, so the outer flatMap, and with it the socket subscription,
    // is not ended by the error.
    return BlockRepository.syncSpaceRoot(spaceId).onErrorComplete()
  }
}
