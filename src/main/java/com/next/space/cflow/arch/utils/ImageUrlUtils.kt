/*
 * Rewrites image and video URLs so that CDN hosts serve resized images or video snapshots, and
 * lets Glide requests reuse an ImageView's current picture as placeholder. getThumbnailUrl drops
 * empty, non-http and unparsable strings, then sends inner-host URLs to getUrlByFlowUs and
 * Unsplash URLs to getUrlByUnSplash; any other URL comes back as given. The placeholderUrl tag
 * remembers each view's last placeholder URL.
 */
package com.next.space.cflow.arch.utils

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.http.GlobalHostConfig
import java.net.URL

/**
 * Matches paths ending in "cover/emoji" plus two or more digits, e.g. "/cover/emoji12" but not
 * "/cover/emoji1"; getUrlByFlowUs leaves these unresized.
 */
val svgEmojiRegex: Regex by lazy {
    ".*cover/emoji[\\d]{2,}$".toRegex()
}

var ImageView.placeholderUrl: String?
    get() {
        // A missing tag or a tag that is not a String reads as null.
        val tag = this.getTag(R.id.tag_image_placeholder_url)
        return if (tag is String) tag else null
    }
    set(value) {
        this.setTag(R.id.tag_image_placeholder_url, value)
    }


fun getThumbnailByCover(source: String?): String {
    return source.getThumbnailUrl(312, 50)
}


fun String?.getThumbnailUrl(width: Int = 600, quality: Int = 80): String {
    // Null and empty both give "", so callers always get a non-null String.
    if (this.isNullOrEmpty()) {
        return ""
    }
    // Local paths and other non-"http" strings pass through untouched; "https" also starts with
    // "http".
    if (this.startsWith("http").not()) {
        return this
    }
    val url = try {
        URL(this)
    } catch (e: Throwable) {
        return this
    }

    if (!url.protocol.contains("http")) {
        return this
    }

    //add image resize for static cdn url; like: xx/xx/filename
    if (GlobalHostConfig.isInnerHost(url.host)) {
        return getUrlByFlowUs(url, width, quality)
    }

    // Unsplash images: rewrite the q and w query parameters
    if (url.host == "images.unsplash.com") {
        return getUrlByUnSplash(url, width, quality)
    }
    return this
}

fun String?.getVideoThumbnail(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }
    if (this.startsWith("http").not()) {
        return this
    }
    val url = try {
        URL(this)
    } catch (e: Throwable) {
        return this
    }

    if (url.protocol.contains("http").not()) {
        return this
    }

    //add image resize for video cdn url; like: xx/xx/filename
    if (GlobalHostConfig.isInnerHost(url.host)) {
        // Appended with "?" when the url has no query, otherwise joined to the existing query.
        val separator = when {
            url.query == null -> "?"
            url.query.isEmpty() -> ""
            else -> "&"
        }
        return "$this${separator}x-oss-process=video/snapshot,t_10000,f_jpg,w_600"
    }

    return this
}

/**
 * 处理 UnSplash 图片裁剪参数
 */
fun getUrlByUnSplash(url: URL, width: Int, quality: Int): String {
    // Existing names keep their order, and q and w are added so they are always present with new
    // values. E.g. "?w=100&fit=crop" with width 600 and quality 80 becomes "?w=600&fit=crop&q=80".
    val uri = Uri.parse(url.toString())
    val newQueryString = uri.queryParameterNames.toMutableSet()
        .apply {
            add("q")
            add("w")
        }
        .joinToString("&") {
            val value = uri.getQueryParameter(it)
            val newValue = when (it) {
                "q" -> "$quality"
                "w" -> "$width"
                else -> "$value"
            }
            "$it=$newValue"
        }
    return "${url.protocol}://${url.host}${url.path}?$newQueryString"
}

/**
 * 针对内部 CDN 的图片裁剪策略进行适配
 */
fun getUrlByFlowUs(
    url: URL,
    width: Int,
    quality: Int,
): String {
    // URLs that already carry x-oss-process or svg_process are returned as they are, so no second
    // resize is added.
    if (url.query?.contains("x-oss-process") == true) {
        return url.toString()
    }
    if (url.query?.contains("svg_process=") == true) {
        return url.toString()
    }
    // svg 图标 , 不处理
    if (url.path.contains(".svg",ignoreCase = true)) {
        return url.toString()
    }
    if (url.path.matches(svgEmojiRegex)) {
        return url.toString()
    }
    // E.g. path "/a.png", query "v=2", width 312, quality 50 gives
    // "/a.png?v=2&x-oss-process=image/resize,w_312/quality,q_50".
    val newQueryString =
        if (url.query.isNullOrEmpty()) {
            "x-oss-process=image/resize,w_${width}/quality,q_${quality}"
        } else {
            "${url.query}&x-oss-process=image/resize,w_${width}/quality,q_${quality}"
        }

    return "${url.protocol}://${url.host}${url.path}?$newQueryString"
}

fun RequestBuilder<Drawable>.autoInto(imageView: ImageView, isFitHeight: Boolean = false) {
    if (isFitHeight) {
        this.into(imageView)
    } else {
        this.into(imageView)
    }
}

fun RequestBuilder<Drawable>.safePlaceholder(
    imageView: ImageView?,
    placeUrl: String?,
): RequestBuilder<Drawable> {
    val oldUrl = imageView?.placeholderUrl
    // The tag is updated before the comparison, so the next call compares against this URL.
    imageView?.placeholderUrl = placeUrl
    // Only a repeat of the same URL reuses the current drawable; a new URL gets no placeholder
    // from here, so the old picture isn't shown for it.
    if (oldUrl != placeUrl) {
        return this
    }

    val oldDraw = imageView?.drawable

    return safePlaceholder(oldDraw)

}

/**
 * Null drawables and BitmapDrawables with a recycled bitmap leave the builder unchanged; any other
 * drawable becomes the placeholder.
 */
fun RequestBuilder<Drawable>.safePlaceholder(drawable: Drawable?): RequestBuilder<Drawable> {
    if (drawable == null) {
        return this
    }
    if (drawable is BitmapDrawable) {
        //Cannot draw recycled bitmaps
        if (drawable.bitmap.isRecycled.not()) {
            return this.placeholder(drawable)
        }
    } else {
        return this.placeholder(drawable)
    }
    return this
}
