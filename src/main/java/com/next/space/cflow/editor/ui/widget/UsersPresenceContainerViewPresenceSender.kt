/*
 * Sends the local user's presence on the page's presences channel: the body says whether a block
 * is focused, with the send time and the block id, empty when none.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.block.model.UserDTO
import com.next.space.block.socket.ChannelPresencesDataDTO
import com.next.space.block.socket.ChannelType
import com.next.space.cflow.arch.http.socket.WebSocketService
import io.reactivex.rxjava3.functions.Consumer

internal class UsersPresenceContainerViewPresenceSender(
    private val pageId: String,
    private val blockId: String?
) : Consumer<UserDTO> {
    override fun accept(user: UserDTO) {
        // A user without uuid sends nothing.
        val uuid = user.uuid ?: return
        val path = "/${ChannelType.PRESENCES}/$pageId"
        val body = ChannelPresencesDataDTO.Body(blockId != null,
            System.currentTimeMillis(),
            blockId.orEmpty())
        val msg = ChannelPresencesDataDTO(path, uuid, body, "")
        WebSocketService.sendPresencesEvent(msg).subscribe()
    }
}
