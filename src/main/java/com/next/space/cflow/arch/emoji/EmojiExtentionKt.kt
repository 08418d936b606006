/*
 * Turns a title into a one-character label, falling back to localized "me" or "guest" text for
 * accounts, and runs text through EmojiCompat, returning it unprocessed if that fails.
 */
package com.next.space.cflow.arch.emoji

import androidx.emoji2.text.EmojiCompat
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import java.util.Locale
import java.util.regex.Pattern

private val emojiFilterPattern = Pattern.compile("[^\t \n]")
fun getIconText(title:String?, isAccount:Boolean=false, isSelf:Boolean = false):String{
    val text =title?.trim()?:""
    val m = emojiFilterPattern.matcher(text)
    // The first character that is not a space, tab or newline is taken: "  ada" trims to "ada",
    // matches "a" and returns "A".
    if(m.find()){
        return m.group().uppercase(Locale.CHINA)
    }
    if(isAccount){
        return if(isSelf) getApplicationContext().getString(R.string.me) else getApplicationContext().getString(R.string.guest)
    }
    return ""
}

fun CharSequence?.convertEmojiStr():CharSequence{
    if(this==null){
        return ""
    }
    // Any failure from EmojiCompat, such as calling get() before it is initialized, falls back to
    // the original text; a null result becomes an empty string.
    return kotlin.runCatching { EmojiCompat.get().process(this) ?: "" }.getOrElse { this }
}

fun getEmojiText(charSequence:CharSequence?):CharSequence{
    if(charSequence==null){
        return ""
    }
    return kotlin.runCatching { EmojiCompat.get().process(charSequence) ?: "" }.getOrElse { charSequence }
}
