/*
 * Subscribes to socket events for one space view, using an empty string as the id when its uuid is
 * null.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.SpaceViewDTO
import com.next.space.cflow.arch.http.socket.WebSocketService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object SpaceViewToSocketEvent :
  Function<SpaceViewDTO, ObservableSource<out WebSocketService.ResNotifySpaceViewDTO>> {

  override fun apply(it: SpaceViewDTO) = WebSocketService.subSpaceView(it.uuid ?: "")
}
