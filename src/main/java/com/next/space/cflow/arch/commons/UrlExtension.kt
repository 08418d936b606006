/*
 * Turns stored paths, icon names and block data into loadable URLs or drawables. Relative paths
 * get the CDN host prefixed. Block images, icons and previews go through getAuthenticationUrl,
 * which rewrites CDN-hosted URLs and relative names onto the API host's api/images/{uuid}
 * endpoint. Other http or https links pass through unchanged. The ByteDance icon helpers prefer a
 * bundled drawable and otherwise fall back to a CDN SVG chosen by dark mode and color.
 */
package com.next.space.cflow.arch.commons

import android.net.Uri
import android.text.TextUtils
import androidx.annotation.DrawableRes
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.ColorMap
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.http.HostConfig
import com.tencent.qcloud.core.util.QCloudHttpUtils
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.getApplicationContext
import java.util.regex.Pattern

/**
 * 获取cdn地址
 */
fun String?.getCdnUrl(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }
    var url = this
    // Absolute links are returned as they are; only relative paths are encoded and prefixed.
    if (url.startsWith("https://") || url.startsWith("http://")) {
        return url
    }
    val escapedPath = QCloudHttpUtils.urlEncodeWithSlash(url)
    // Avoids a double slash: "/a/b.png" becomes cdnHost + "/a/b.png", while "a/b.png" gets a slash
    // inserted.
    if (escapedPath.startsWith("/")) {
        url =
            GlobalHostConfig.cdnHost + escapedPath
    } else {
        url =
            GlobalHostConfig.cdnHost + "/" + escapedPath

    }
    return url
}

fun getByteDanceIconUrl(
    iconName: String,
    colorName: String? = null,
    colorValue: Int? = null
): String {
    // An explicit name wins, then the key mapped from colorValue, then "black".
    val actualColorName = colorName ?: colorValue?.let { ColorMap.getColorKey(it) } ?: "black"
    val darkMode = BaseColorList.darkMode
    val url =
        GlobalHostConfig.cdnHost + "/assets/byte-icon/${if (darkMode) "dark" else "light"}/${actualColorName}/${iconName}.svg"
    // Only spaces are escaped; other characters in the names go into the URL as given.
    return url.replace(" ", "%20")
}

/**
 * Group 1 is the pack and group 2 the name, as in "lark/lark-icon"; the optional ".svg" suffix is
 * group 3.
 */
val iconRegex: Pattern = Regex("/?([a-z\\d-]+)/([a-z \\d-_]+)(.svg)?").toPattern()

/**
 * 获取字节跳动svg图标
 * @param icon 例如：lark/lark-icon 或 intl-build2/star_fill
 */
fun getByteDanceIcon(icon: String?): Any? {
    if (icon == null) {
        return null
    }
    val matcher = iconRegex.matcher(icon)
    if (matcher.find()) {
        val pack = matcher.group(1) ?: return null
        // Spaces and hyphens become underscores, so "lark/lark-icon" looks up the drawable
        // "lark_lark_icon".
        val name = matcher.group(2)?.replace(Regex("[ -]"), "_")
        val activity = getTopActivity()
        if (activity != null) {
            @DrawableRes val id = activity.resources.getIdentifier(
                "${pack}_$name",
                "drawable",
                getApplicationContext().packageName
            )
            // getIdentifier returns 0 when there is no such drawable, so that case and the
            // no-activity case both fall through to the CDN URL.
            if (id > 0) {
                return activity.getDrawable(id)
            }
        }
        val darkMode = BaseColorList.darkMode
        // The fallback URL uses the whole input string, not the matched groups.
        return (GlobalHostConfig.cdnHost + "/assets/byte-icon/${if (darkMode) "dark" else "light"}/${icon}.svg").replace(
            " ",
            "%20"
        )
    }
    // Input with no pack/name match yields null.
    return null
}

/**
 * 获取块的图标
 */
fun BlockDTO?.getIcon(): String {
    if (this == null) {
        return ""
    }
    val icon = this.data?.icon?.value
    // A missing or empty icon yields an empty string rather than a URL.
    if (TextUtils.isEmpty(icon)) {
        return ""
    }
    // A null uuid becomes an empty segment in the image path.
    return getAuthenticationUrl(uuid ?: "", icon)
}

/**
 * 返回来自cdn的完整链接，外部链接不需要处理
 * 鉴权地址见 [getAuthenticationUrl]
 */
fun BlockDTO?.getAuthenticationUrl(): String {
    if (this == null) {
        return ""
    }
    val ossName = generalGetOssName()
    if (TextUtils.isEmpty(ossName)) {
        return ""
    }
    return getAuthenticationUrl(uuid ?: "", ossName)
}

fun getPreviewUrl(uuid: String, ossName: String?): String {
    if (ossName.isNullOrEmpty()) {
        return ""
    }
    (ossName.indexOf('/') to ossName.lastIndexOf('.')).apply {
        // A slash followed later by a dot is required; otherwise no preview URL is produced.
        if (first < 0 || second <= first) {
            return ""
        }
        return getAuthenticationUrl(uuid, "preview${ossName.substring(first, second)}.png")
    }
}

/**
 * oss图片需要鉴权
 * @param uuid 块的uuid
 * ossName cdn地址或者外网地址，外网地址不需要鉴权，返回即可
 */
fun getAuthenticationUrl(uuid: String, ossName: String?): String {
    if (ossName == null) {
        return ""
    }
    // A CDN-hosted URL is cut down to its path and served through the API, so cdnHost + "/a.png"
    // becomes baseApiURL + "api/images/{uuid}/a.png".
    val originOssName = ossName.getCdnPath()
    if (originOssName != null) {
        //cdn地址需要处理，path 自带开头的 `/`
        return HostConfig.baseApiURL + "api/images/$uuid" + QCloudHttpUtils.urlEncodeWithSlash(originOssName)
    }
    if (ossName.startsWith("http://")
        || ossName.startsWith("https://")
    ) {
        return ossName
    }
    // Relative names are encoded and joined with a slash, because they carry no leading one.
    val encodedOssName = QCloudHttpUtils.urlEncodeWithSlash(ossName)
    return HostConfig.baseApiURL + "api/images/$uuid/" + encodedOssName
}

/**
 * 返回数据库中存储的cdn地址
 * 仅需判断是否是从cdn获取
 */
fun String.getCdnPath(): String? {
    val uri = Uri.parse(this)
    // The CDN host is compared without its scheme; a string with no host parses to a null host and
    // fails both checks.
    if (GlobalHostConfig.cdnHost.substringAfter("://") == uri.host) {
        //图片地址匹配
        return uri.path
    }
    if ("tc-cdn.example" == uri.host) {
        //图片地址匹配
        return uri.path
    }
    //不属于公用 cdn 的判断为非 cdn
    return null
}

/**
 * 仅限动态ossName的符号或图片
 */
fun BlockDTO.generalGetOssName(): String? {
    // PDF annotation blocks keep their file name under pdfAnnotation; every other type uses
    // data.ossName.
    return if (type == BlockType.PDF_ANNOTATION) {
        data?.pdfAnnotation?.ossName
    } else data?.ossName
}
