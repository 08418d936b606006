package com.next.space.cflow.user.ui.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object SettingsIconNameEditImageConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Centred horizontally, 20dp below the parent's top edge.
        scope.centerHorizontallyTo(scope.parent)
        scope.top.linkTo(scope.parent.top, margin = 20.dp)
    }

}
