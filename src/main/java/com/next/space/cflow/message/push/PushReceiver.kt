/*
 * Handles taps on JPush notifications. It parses the extras JSON into NotificationExtras, clears a
 * nil-UUID spaceId, and acts only when the payload's userId matches the logged-in user. It then
 * routes by channel and type: it either starts NoteActivity with extras or opens a link in the
 * editor. Finally it marks the notification read through MessageRepository, whichever branch ran.
 */
package com.next.space.cflow.message.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.project.com.editor_provider.EditorProvider
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.didi.drouter.api.DRouter
import com.next.space.cflow.message.model.NotificationExtras
import com.next.space.cflow.message.provider.model.MessageChannel
import com.next.space.cflow.message.provider.model.MessageType
import com.next.space.cflow.message.repo.MessageRepository
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.json.JsonUtils

class PushReceiver : JPushMessageReceiver() {

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        val notificationExtras =
            message?.notificationExtras?.let { message.notificationExtras.let {
                JsonUtils.toBean(message.notificationExtras, NotificationExtras::class.java)
            } }
        notificationExtras?.apply {
            // The nil UUID is treated as no space, so the MENTIONS branch below skips it, and
            // markRead later sends the nil UUID again.
            if(body.spaceId == "00000000-0000-0000-0000-000000000000") {
                body.spaceId = null
            }
        }
        // Pushes whose userId differs from the logged-in user are ignored entirely, including the
        // mark-read step.
        if(notificationExtras != null && notificationExtras.body.userId == UserProvider.getInstance().getLoginUserIdBlock()){
            if(notificationExtras.channel == MessageChannel.MENTIONS && notificationExtras.body.spaceId != null){
                DRouter.build("/app/NoteActivity")
                    .putExtra("workspaceId", notificationExtras.body.spaceId)
                    .putExtra("pageId", notificationExtras.body.navigableBlockId)
                    .let {
                        // With no target page the messages dialog opens; with one, clearTop is
                        // requested instead.
                        if (notificationExtras.body.navigableBlockId == null){
                            it.putExtra("open_dialog", "messages")
                        }else{
                            it.putExtra("clearTop", true)
                        }
                    }
                    .putExtra("key_action_from", "from_push_receiver")
                    .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start(getTopActivity() ?: context)
            }else if(notificationExtras.channel == MessageChannel.STRATEGY_GUIDES || (notificationExtras.channel == MessageChannel.INBOX && notificationExtras.body.type == MessageType.UNIVERSAL)){
                notificationExtras.body.link?.let {
                    if (context != null){
                        // Starts NoteActivity with no extras, then shows the URL over it through
                        // EditorProvider.
                        DRouter.build("/app/NoteActivity").start()
                        EditorProvider.getInstance().showUrl(context, it)
                    }
                }
            }else if (notificationExtras.channel == MessageChannel.INBOX && notificationExtras.body.type == MessageType.LIMIT_TIME_ACTIVITY){
                //限时福利，打开弹窗
                DRouter.build("/app/NoteActivity")
                    .putExtra("workspaceId", notificationExtras.body.spaceId)
                    .putExtra("open_dialog", "messages")
                    .putExtra("key_action_from", "from_push_receiver")
                    .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start(getTopActivity() ?: context)
            } else {
                // Fallback for all other channels and types: it reads the workspace from the
                // link's space_id query parameter and the dialog from its open parameter. For
                // example, a link ending in ?space_id=abc&open=messages routes to workspace abc
                // with the messages dialog, and a nil-UUID space_id becomes null.
                notificationExtras.apply {
                    notificationExtras.body.link?.let {
                        if(context != null){
                            val uri = Uri.parse(it)
                            val queryParameterSpaceId = uri.getQueryParameter("space_id")

                            DRouter.build("/app/NoteActivity")
                                .putExtra("workspaceId", if(queryParameterSpaceId == "00000000-0000-0000-0000-000000000000") null else queryParameterSpaceId)
                                .putExtra("open_dialog", uri.getQueryParameter("open"))
                                .putExtra("key_action_from", "from_push_receiver")
                                .putExtra("router_start_activity_flags", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start(getTopActivity() ?: context)
                        }
                    }
                }
            }

            // Runs after every routing branch for a matched user. It skips a null or blank
            // notificationId and sends a null or blank spaceId as the nil UUID.
            notificationExtras.body.notificationId.let {
                if (!it.isNullOrBlank()) {
                    MessageRepository.markRead(
                        notificationExtras.body.spaceId.takeUnless { spaceId -> spaceId.isNullOrBlank() }
                            ?: "00000000-0000-0000-0000-000000000000",
                        notificationExtras.channel,
                        it
                    ).subscribe()
                }
            }
        }

    }

}
