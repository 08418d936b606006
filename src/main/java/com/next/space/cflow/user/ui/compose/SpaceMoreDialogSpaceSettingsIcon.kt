package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.next.space.cflow.resources.R
import com.next.space.kmmui.widget.AppIconImage

/**
 * Icon of the space settings entry, tinted like the help entry.
 */
internal class SpaceMoreDialogSpaceSettingsIcon(
    private val iconTint: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AppIconImage(
            resId = R.drawable.ic_fill_settings_space,
            color = iconTint
        )
    }
}
