package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.request.ServerTable
import com.next.space.cflow.arch.http.socket.WebSocketService

import io.reactivex.rxjava3.functions.Function

/**
 * Yields a page id only for BLOCK table notifications.
 */
internal object DrawerSideFragmentBlockNotifyPageIdMapper : Function<WebSocketService.ResNotifySpaceDTO, String> {
    override fun apply(socket: WebSocketService.ResNotifySpaceDTO): String {
        // Any other table, or a null page id, gives an empty string.
        return (socket.data.pageId.takeIf { socket.table == ServerTable.BLOCK }).orEmpty()
    }
}
