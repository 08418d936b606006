/*
 * Handles one presence notification: unless it names the login user, the sender's user record is
 * fetched and, on the main thread, placed on the reported block through putUser, where a blank
 * block id removes them.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class UsersPresenceContainerViewPresenceNotificationHandler(
    private val userId: AtomicReference<String?>,
    private val view: UsersPresenceContainerView
) : Consumer<WebSocketService.ResNotifyPresencesDTO> {
    override fun accept(notification: WebSocketService.ResNotifyPresencesDTO) {
        val presence = notification.data
        // Until the login id is recorded, this compares against the reference's initial value.
        if (userId.get() != presence.userId) {
            UserProvider.getInstance().getUser(presence.userId)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe { user ->
                    view.putUser(user, presence.blockId)
                }
        }
        presence.blockId
    }
}
