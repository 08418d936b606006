/*
 * Pairs a loaded favicon bitmap with a flag saying whether it is monochrome.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap

internal data class ConnectorFavicon(
    val bitmap: Bitmap,
    val monochrome: Boolean,
)
