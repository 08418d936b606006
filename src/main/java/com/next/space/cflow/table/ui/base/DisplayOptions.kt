/*
 * Cell display options: by default thumbnails show, checkbox names are hidden, and size and
 * padding are null.
 */
package com.next.space.cflow.table.ui.base

import android.graphics.Rect

class DisplayOptions(
    val checkboxSize: Int? = null,
    val showCheckboxName: Boolean = false,
    val showImageThumbnail: Boolean = true,
    val fileSpanPadding: Rect? = null
) {
}
