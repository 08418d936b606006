/*
 * Pairs a thumbnail URL and an original URL with a file extension.
 */
package com.next.space.image

import com.zenrorel.media.preview.model.url.ImageThumbAutoOriginUrl

class CustomImageThumbAutoOriginUrl(
    thumbUrl: String,
    originUrl: String,
    val extName: String
) : ImageThumbAutoOriginUrl(thumbUrl, originUrl)
