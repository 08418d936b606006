package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.http.socket.WebSocketService

import io.reactivex.rxjava3.functions.Function

/**
 * Maps every space view notification to the same empty string.
 */
internal object DrawerSideFragmentSpaceViewNotifyMapper : Function<WebSocketService.ResNotifySpaceViewDTO, String> {
    override fun apply(it: WebSocketService.ResNotifySpaceViewDTO): String {
        return ""
    }
}
