package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * Full-width, rounded, clickable row showing an icon, a single-line label and a trailing down
 * arrow; tapping anywhere in the row calls onClick.
 */
@Composable
private fun ComposerConfigRow(
    text: String,
    iconRes: Int,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current

    // Clip comes before background and clickable so both the tint and the press ripple stay inside
    // the 10dp rounded corners; padding comes last so the touch area includes it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(colors.divider_color_1.copy(alpha = 0.25f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // This icon is drawn untinted as an image; all others are tinted glyphs.
        if (iconRes == R.drawable.ic_agent_model_banana) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        } else {
            AgentGlyphIcon(
                res = iconRes,
                tint = colors.text_color_4,
                size = 14,
            )
        }
        Spacer(Modifier.width(6.dp))
        // Weight 1f lets the label take the leftover width, keeping the arrow pinned to the right
        // edge; long labels are cut to one line with an ellipsis instead of pushing the arrow out.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = AppTextStyle.c5_12px_regular,
            color = colors.text_color_1,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Smaller than the 14dp leading icon.
        AgentGlyphIcon(
            res = R.drawable.ic_down_16,
            tint = colors.text_color_4,
            size = 10,
        )
    }
}
