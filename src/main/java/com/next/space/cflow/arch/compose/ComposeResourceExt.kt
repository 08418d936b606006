package com.next.space.cflow.arch.compose

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

@Composable
@ReadOnlyComposable
fun colorResource(@ColorRes id: Int): Color {
    // This is here to make sure that we re-compose when configuration changes. [LocalContext] is
    // updated when configuration changes.
    val configuration = LocalConfiguration.current
    // Color ints are resolved against the current context theme on each read.
    val value = LocalContext.current.getColor(id)
    return Color(value)
}
