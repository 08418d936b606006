package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import com.next.space.preview.previewWrapper

@Composable
private fun preview() = previewWrapper {
    // Shows the dialog with its default arguments.
    ExclusiveCouponDialog()
}
