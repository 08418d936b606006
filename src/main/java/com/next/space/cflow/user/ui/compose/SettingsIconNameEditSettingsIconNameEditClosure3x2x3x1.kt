package com.next.space.cflow.user.ui.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SettingsIconNameEditSettingsIconNameEditClosure3x2x3x1(
    private val imageRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        // The negative 4dp margins place this view 4dp beyond the image's bottom-end corner, so it
        // overlaps the image.
        p1.end.linkTo(imageRef.end, margin = -4.dp)
        p1.bottom.linkTo(imageRef.bottom, margin = -4.dp)
    }
}
