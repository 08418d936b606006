package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.SpaceViewDTO
import com.next.space.cflow.arch.http.socket.WebSocketService

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Subscribes to space view notifications for the first space view in the list.
 */
internal object DrawerSideFragmentSpaceViewSubscriber :
    Function<List<SpaceViewDTO>, ObservableSource<out WebSocketService.ResNotifySpaceViewDTO>> {
    /**
     * An empty list makes first() throw; a null uuid is sent as an empty string.
     */
    override fun apply(it: List<SpaceViewDTO>) =
        WebSocketService.subSpaceView(it.first().uuid.orEmpty())
}
