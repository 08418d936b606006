package com.next.space.cflow.user.ui.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SettingsIconNameEditBadgeConstraints(
    private val imageRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // The negative 4dp margins place this view 4dp beyond the image's bottom-end corner, so it
        // overlaps the image.
        scope.end.linkTo(imageRef.end, margin = -4.dp)
        scope.bottom.linkTo(imageRef.bottom, margin = -4.dp)
    }
}
