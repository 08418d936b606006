package com.next.space.cflow.user.ui.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object SettingsIconNameEditSettingsIconNameEditClosure3x2x1x1 : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        // Centred horizontally, 20dp below the parent's top edge.
        p1.centerHorizontallyTo(p1.parent)
        p1.top.linkTo(p1.parent.top, margin = 20.dp)
    }

}
