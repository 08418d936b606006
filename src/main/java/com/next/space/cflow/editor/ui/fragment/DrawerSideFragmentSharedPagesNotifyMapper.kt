package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.http.socket.WebSocketService

import io.reactivex.rxjava3.functions.Function

/**
 * Maps every shared-pages notification to the same empty string.
 */
internal object DrawerSideFragmentSharedPagesNotifyMapper : Function<WebSocketService.ResNotifyUserSharedPagesDTO, String> {
    override fun apply(it: WebSocketService.ResNotifyUserSharedPagesDTO): String {
        return ""
    }
}
