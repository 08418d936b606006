package com.zenrorel.media.album

import android.net.Uri

/**
 * What the user picked in the album: the content URIs and, in the same order, local file paths
 * for them; [isOriginalState] tells whether the "original" option was on.
 */
data class AlbumResult(
    val uris: List<Uri>,
    val paths: List<String>,
    val isOriginalState: Boolean
)
