package com.zenrorel.wechat.model

/**
 * A link card to share: the link, its title and description, the thumbnail's URL and the text to
 * put on the clipboard along with it.
 */
data class ShareCardInfo(
    val shareUrl: String,
    val title: String?,
    val description: String?,
    val thumb: String?,
    val clipboardText: String? = null
) {
    /** The shared link. */
    val url: String get() = shareUrl
}
