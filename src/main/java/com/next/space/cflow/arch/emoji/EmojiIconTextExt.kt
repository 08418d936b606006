@file:JvmName("EmojiIconTextExt")

package com.next.space.cflow.arch.emoji

/**
 * The character an avatar shows for this name (see getIconText).
 */
fun String?.getIconText(isAccount: Boolean = false, isSelf: Boolean = false): String =
    getIconText(this, isAccount, isSelf)

/**
 * Function form of CharSequence?.convertEmojiStr.
 */
fun convertEmojiStr(text: CharSequence?): CharSequence = text.convertEmojiStr()
