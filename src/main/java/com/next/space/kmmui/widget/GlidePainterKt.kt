/*
 * Creates a Glide-backed painter, kept across recompositions until the model changes.
 */
package com.next.space.kmmui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext

@Composable
fun painterGlide(model: Any): Painter {
    val context = LocalContext.current
    return remember(model) { GlidePainter(context, model) }
}
