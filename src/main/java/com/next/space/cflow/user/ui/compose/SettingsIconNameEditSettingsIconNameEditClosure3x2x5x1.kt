package com.next.space.cflow.user.ui.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SettingsIconNameEditSettingsIconNameEditClosure3x2x5x1(
    private val imageRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        // Centred horizontally directly below the image, with no gap.
        p1.centerHorizontallyTo(p1.parent)
        p1.top.linkTo(imageRef.bottom)
    }
}
