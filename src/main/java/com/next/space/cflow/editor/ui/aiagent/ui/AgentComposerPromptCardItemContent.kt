package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle

class AgentComposerPromptCardItemContent(
    private val items: List<Any>,
    private val colors: AppColors,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Items are string resource ids; anything else throws ClassCastException.
        val promptString = stringResource(items[index] as Int)
        val cardShape = RoundedCornerShape(12.dp)
        // Clips before the background so the fill follows the rounded corners, and gives the
        // border the same shape.
        val cardModifier = Modifier
            .width(244.dp)
            .height(60.dp)
            .clip(cardShape)
            .background(colors.bg_color_1)
            .border(1.dp, colors.divider_color_1.copy(alpha = 0.7f), cardShape)
        // Keyed on the resolved text, so a locale change yields a fresh action sending the new
        // string.
        val onClick = remember(onSelect, promptString) {
            SelectPromptAction(onSelect, promptString)
        }
        Box(
            modifier = cardModifier
                .clickable(onClick = onClick)
                .padding(12.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = promptString,
                style = AppTextStyle.c3_14px_regular,
                color = colors.text_color_1,
                fontSize = 13.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
