package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentAttachedFile
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

/** 附件 chip(文件名灰色小字)。 */
@Composable
private fun AttachmentChip(file: AgentAttachedFile) {
    val colors = LocalAppColors.current
    // Clip comes before background so the fill follows the 6.dp rounded corners; padding comes
    // last so it sits inside the filled area.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(colors.btn_color_2)
            .padding(horizontal = 6.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Icon and text share text_color_4 so the chip reads as one muted unit; the 12.dp icon
        // matches the 12px text style.
        AgentGlyphIcon(R.drawable.ic_add_file, tint = colors.text_color_4, size = 12.dp)
        Spacer(Modifier.width(4.dp))
        // 优先文件名,其次 artifactId 兜底。
        val label = file.filename.ifEmpty { file.artifactId }
        // Single line only; a long filename is cut off rather than wrapping, so every chip keeps
        // the same height in the row.
        Text(
            text = label,
            color = colors.text_color_4,
            maxLines = 1,
            style = AppTextStyle.c5_12px_regular,
        )
    }
}
