package com.next.space.cflow.user.ui.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SettingsIconNameEditNameFieldConstraints(
    private val imageRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Centred horizontally directly below the image, with no gap.
        scope.centerHorizontallyTo(scope.parent)
        scope.top.linkTo(imageRef.bottom)
    }
}
