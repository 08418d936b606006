/*
 * Extension functions that fill a UserIconView from a workspace block, a permission group or a
 * user. Each one sets the text from getIconText plus convertEmojiStr, a background color and an
 * icon or image. It then picks a skin text color from whether that final background is dark. A
 * null group or user clears text, background, image URL and emoji, so nothing from an earlier bind
 * remains.
 */
package com.next.space.cflow.arch.widget

import android.widget.TextView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.commons.getCdnUrl
import com.next.space.cflow.arch.drawable.isDarkColor
import com.next.space.cflow.arch.emoji.convertEmojiStr
import com.next.space.cflow.arch.emoji.getIconText
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.getDisplayName
import skin.support.content.res.SkinCompatResources

/**
 * Uses the block's own backgroundColor, which may be null, and lets setIcon handle the block icon.
 */
fun UserIconView.setWorkspace(blockDTO: BlockDTO) {
    text = getIconText(blockDTO.title).convertEmojiStr()
    textBackground = blockDTO.backgroundColor
    setIcon(blockDTO.icon)

    // This check runs after the background is set: text_color_6 is used on a dark background and
    // text_color_1 on any other.
    if (isDarkColor(textBackground)) {
        textView.setColorIdInSkin(TextView::setTextColor, R.color.text_color_6)
    } else {
        textView.setColorIdInSkin(TextView::setTextColor, R.color.text_color_1)
    }
}

/**
 * A null group resets all four display fields instead of leaving the earlier values.
 */
fun UserIconView.setGroupDTO(groupDTO: PermissionGroupDTO?) {
    if (groupDTO == null) {
        text = null
        textBackground = null
        imgUrl = null
        emojiText = null
    }
    else {
        text = getIconText(groupDTO.name, true).convertEmojiStr()
        // A group always gets the skin color bg_color_2, whatever the group data holds.
        textBackground = SkinCompatResources.getColor(context, R.color.bg_color_2)
        setIcon(groupDTO.icon)

        if (isDarkColor(textBackground)) {
            textView.setColorIdInSkin(TextView::setTextColor, R.color.text_color_6)
        } else {
            textView.setColorIdInSkin(TextView::setTextColor, R.color.text_color_1)
        }
    }
}

fun UserIconView.setUserDTO(userDTO: UserDTO?) {
    if (userDTO == null) {
        text = null
        textBackground = null
        imgUrl = null
        emojiText = null
    } else {
        // Unlike the other two binders, this one sets imgUrl directly from the avatar CDN URL and
        // clears emojiText instead of calling setIcon.
        text = getIconText(userDTO.getDisplayName().generalName, true, false).convertEmojiStr()
        textBackground = userDTO.backgroundColor
        imgUrl = userDTO.avatar.getCdnUrl()
        emojiText = null

        // Without a background or an avatar, fall back to the default background color
        if (textBackground == null && imgUrl.isNullOrEmpty()) {
            textBackground = SkinCompatResources.getColor(context, R.color.bg_color_2)
        }

        // This runs after the fallback, so with no background and no avatar the darkness of
        // bg_color_2 decides the text color.
        if (isDarkColor(textBackground)) {
            textView.setColorIdInSkin(TextView::setTextColor, R.color.text_color_6)
        } else {
            textView.setColorIdInSkin(TextView::setTextColor, R.color.text_color_1)
        }
    }
}
