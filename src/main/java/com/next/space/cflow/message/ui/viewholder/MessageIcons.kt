/*
 * Picks a message's sender icon by its type and returns a pair in which the drawable or the url
 * side is set, or neither. Reminders and clipper failures use fixed skin drawables. Space
 * expiration and capacity messages use the workspace icon. Universal messages prefer the first
 * edit's icon url. Form and subscribe messages use the first edit's author, and all other types
 * use the message author.
 */
package com.next.space.cflow.message.ui.viewholder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.arch.drawable.fromWorkspace
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.message.model.MessageVO
import com.next.space.cflow.message.model.Universal
import com.next.space.cflow.message.provider.model.MessageType
import com.next.space.cflow.message.provider.model.SPACE_EXPIRATION_TYPES
import com.next.space.cflow.resources.R

fun MessageVO.getIcon(context: Context) :Pair<Drawable?,String?>{
    return when (type) {
        MessageType.REMINDER -> DrawableInSkin(R.drawable.ic_menu_alarm_red,context) to null
        in MessageType.SPACE_EXPIRATION_TYPES,
        MessageType.GIVE_SPACE_CAPACITY -> space?.let { MixedIconDrawable.fromWorkspace(it) } to null

        MessageType.WECHAT_CLIP_FAILED, MessageType.WECHAT_CLIP_ERROR ->  DrawableInSkin(R.drawable.img_message_clipper,context) to null
        // The let has no safe call, so it also runs when edits is null or empty. The is-check then
        // fails and the workspace icon is used, and with a null space the pair is null to null.
        MessageType.UNIVERSAL -> edits?.firstOrNull().let {
            if (it is Universal && it.icon != null) {
                null to it.icon
            } else {
                space?.let { space -> MixedIconDrawable.fromWorkspace(space) } to null
            }
        }

        // Uses the first edit's author; with no edits or no author a yellow placeholder user icon
        // is drawn.
        MessageType.FORM_COMMIT,
        MessageType.PAGE_SUBSCRIBE -> edits?.firstOrNull()?.author?.run { MixedIconDrawable.fromUser(this) to null }
            ?: (MixedIconDrawable.fromUser(avatar = null, nickname = "匿", backgroundColor = Color.YELLOW) to null)

        else -> MixedIconDrawable.fromUser(author) to null
    }

}
