package com.zenrorel.media.album.internal.entity

import android.content.pm.ActivityInfo
import android.view.View
import com.zenrorel.media.album.MimeType
import com.zenrorel.media.album.engine.ImageEngine
import com.zenrorel.media.album.engine.impl.GlideEngine

/**
 * The settings of one album session, filled by SelectionCreator and read by the album screen.
 */
class SelectionSpec {
    var mimeTypeSet: Set<MimeType> = MimeType.ofAll()
    /** Images and videos may not be picked together. */
    var mediaTypeExclusive: Boolean = true
    /** With only images (or only videos) asked for, list only those. */
    var showSingleMediaType: Boolean = false
    var themeId: Int = 0
    var orientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /** Checked items show their order number instead of a tick. */
    var countable: Boolean = false
    var maxSelectable: Int = 1
    var spanCount: Int = 3
    /** When > 0, the columns are as many as fit this width (px), instead of [spanCount]. */
    var gridExpectedSize: Int = 0
    var capture: Boolean = false
    var captureStrategy: CaptureStrategy? = null
    var imageEngine: ImageEngine = GlideEngine()
    var originalable: Boolean = false
    var anchorView: View? = null

    fun onlyShowImages(): Boolean = showSingleMediaType && MimeType.ofImage().containsAll(mimeTypeSet)

    fun onlyShowVideos(): Boolean = showSingleMediaType && MimeType.ofVideo().containsAll(mimeTypeSet)
}
