package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import com.next.space.preview.previewWrapper

@Composable
private fun preview() = previewWrapper {
    // The callback is an empty lambda, so the preview's action does nothing.
    SpaceMoreDialog {}
}
