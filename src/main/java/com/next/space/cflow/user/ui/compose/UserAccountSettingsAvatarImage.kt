package com.next.space.cflow.user.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.resources.R

/**
 * Draws the given painter as a 36dp circular avatar with a divider-coloured outline and no content
 * description.
 */
internal class UserAccountSettingsAvatarImage(private val iconPainter: Painter) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The border is applied before the clip, so the 1dp ring keeps its full width and is not
        // cut by the circular clip.
        Image(
            painter = iconPainter,
            contentDescription = null,
            modifier = Modifier
                .size(36.dp)
                .border(
                    1.dp,
                    colorResource(R.color.divider_color_3),
                    CircleShape
                )
                .clip(CircleShape)
        )
    }
}
