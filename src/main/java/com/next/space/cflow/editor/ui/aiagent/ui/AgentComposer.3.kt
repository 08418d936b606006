package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerMode
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.cflow.resources.R

@Composable
private fun ModeCard(
    mode: AgentComposerMode,
    state: AgentChatViewModel.AgentUiState,
    onSlidePageCountSelected: (Int?) -> Unit,
    onSlideFormatSelected: (String) -> Unit,
    previewLoader: suspend (String) -> ByteArray?,
    onCardClick: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Exhaustive over the modes, so a new mode must also be given a title string here.
    val title = stringResource(
        when (mode) {
            AgentComposerMode.SLIDES -> R.string.agent_mode_slides
            AgentComposerMode.RESEARCH -> R.string.agent_mode_research
            AgentComposerMode.SPREADSHEET -> R.string.agent_mode_spreadsheet
            AgentComposerMode.VISUALIZATION -> R.string.agent_mode_visualization
        },
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .background(colors.bg_color_1, RoundedCornerShape(14.dp))
            .border(1.dp, colors.divider_color_1.copy(alpha = 0.7f), RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            AgentGlyphIcon(
                resId = modeGlyph(mode),
                tint = colors.text_color_4,
                size = 20,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = colors.text_color_1,
                fontSize = 15.sp,
                style = AppTextStyle.c4_14px_medium,
            )
            AgentIconAction(
                iconResId = R.drawable.ic_close_black_24px,
                contentDescription = stringResource(R.string.agent_close),
                onClick = onClose,
                modifier = Modifier.size(28.dp),
            )
        }
        // Only slides mode has extra settings; the other modes show just the header row with icon,
        // title and close button.
        if (mode == AgentComposerMode.SLIDES) {
            // Menu open flags are local UI state. They are not part of AgentUiState, so they reset
            // when the card leaves composition.
            var slideFormatMenuOpen by remember { mutableStateOf(false) }
            var pageCountMenuOpen by remember { mutableStateOf(false) }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each menu is anchored inside its own weighted Box, so it drops down under its
                // own half of the row.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    ComposerConfigRow(
                        text = state.slideOutputFormat.uppercase(),
                        iconResId = R.drawable.ic_toolbar_page_24,
                        onClick = { slideFormatMenuOpen = true },
                    )
                    DropdownMenu(
                        expanded = slideFormatMenuOpen,
                        onDismissRequest = { slideFormatMenuOpen = false },
                        containerColor = colors.bg_color_6,
                        tonalElevation = 0.dp,
                    ) {
                        // PPTX is listed only when the state reports pptx support; HTML is always
                        // offered. The state value itself is not checked here, so a stored "pptx"
                        // can still be shown in the row with no matching menu entry.
                        listOf("pptx", "html")
                            .filter { it != "pptx" || state.supportsPptx }
                            .forEach { value ->
                                DropdownMenuItem(
                                    text = { Text(value.uppercase()) },
                                    onClick = {
                                        onSlideFormatSelected(value)
                                        slideFormatMenuOpen = false
                                    },
                                    trailingIcon = { ComposerSelectionMark(selected = state.slideOutputFormat == value) },
                                )
                            }
                    }
                }
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // A null page count means automatic and gets the auto label; otherwise the
                    // count is formatted into the pages string.
                    ComposerConfigRow(
                        text = state.slidePageCount?.let {
                            stringResource(R.string.agent_slide_pages_value, it)
                        } ?: stringResource(R.string.agent_slide_pages_auto),
                        iconResId = R.drawable.ic_agent_composer_layers,
                        onClick = { pageCountMenuOpen = true },
                    )
                    DropdownMenu(
                        expanded = pageCountMenuOpen,
                        onDismissRequest = { pageCountMenuOpen = false },
                        containerColor = colors.bg_color_6,
                        tonalElevation = 0.dp,
                    ) {
                        (listOf<Int?>(null) + listOf(4, 8, 12, 16, 20, 30)).forEach { count ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        count?.let { stringResource(R.string.agent_slide_pages_value, it) }
                                            ?: stringResource(R.string.agent_slide_pages_auto),
                                    )
                                },
                                onClick = {
                                    onSlidePageCountSelected(count)
                                    pageCountMenuOpen = false
                                },
                                trailingIcon = { ComposerSelectionMark(selected = state.slidePageCount == count) },
                            )
                        }
                    }
                }
            }
            // A slideTemplateId that matches no entry in slideTemplates is treated like no
            // selection: the card shows the generic template label and no preview.
            val selectedTemplate = state.slideTemplates.firstOrNull { it.id == state.slideTemplateId }
            val selectedTemplateId = selectedTemplate?.id
            // Keyed on the template id so that switching templates drops the old bitmap at once;
            // the card shows the layers glyph, not the previous template's image, until the new
            // preview loads.
            var previewImage by remember(selectedTemplateId) { mutableStateOf<Bitmap?>(null) }
            // Loads the preview image of the selected slide template.
            LaunchedEffect(selectedTemplateId) {
                previewImage = if (selectedTemplate == null) {
                    null
                } else {
                    // A null result from the loader, or bytes that BitmapFactory cannot decode,
                    // both leave previewImage null, and the card then falls back to the layers
                    // glyph.
                    previewLoader(selectedTemplate.id)?.let { data -> BitmapFactory.decodeByteArray(data, 0, data.size) }
                }
            }
            // Tapping anywhere on the template row calls onCardClick; choosing a template is left
            // to the caller.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(colors.divider_color_1.copy(alpha = 0.25f))
                    .clickable(onClick = onCardClick)
                    .padding(horizontal = 10.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Copied into a local val so the null check and the use read the same snapshot of
                // the delegated state.
                val image = previewImage
                if (image != null) {
                    Image(
                        bitmap = image.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.size(width = 32.dp, height = 18.dp),
                    )
                } else {
                    AgentGlyphIcon(
                        resId = R.drawable.ic_agent_composer_layers,
                        tint = colors.text_color_4,
                        size = 20,
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    text = selectedTemplate?.displayName(languageTagSafe()) ?: stringResource(R.string.agent_slide_template),
                    modifier = Modifier.weight(1f),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                AgentGlyphIcon(
                    resId = R.drawable.ic_down_16,
                    tint = colors.text_color_4,
                    size = 10,
                )
            }
        }
    }
}

@Composable
private fun ComposerSelectionMark(selected: Boolean) {
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .size(18.dp)
            .background(
                if (selected) colors.text_color_1 else colors.bg_color_1,
                CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Rounded.Check,
            contentDescription = null,
            tint = if (selected) colors.bg_color_1 else colors.text_color_1,
            modifier = Modifier.size(12.dp),
        )
    }
}

@Composable
private fun ComposerConfigRow(
    text: String,
    iconResId: Int,
    onClick: () -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(999.dp))
            .background(colors.divider_color_1.copy(alpha = 0.25f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AgentGlyphIcon(
            resId = iconResId,
            tint = colors.text_color_4,
            size = 14,
        )
        Spacer(Modifier.width(7.dp))
        // Single line with no soft wrap, so long labels are cut with an ellipsis and do not grow
        // the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = colors.text_color_1,
            style = AppTextStyle.c5_12px_regular,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
        )
        Spacer(Modifier.width(4.dp))
        AgentGlyphIcon(
            resId = R.drawable.ic_down_16,
            tint = colors.text_color_4,
            size = 9,
        )
    }
}

/**
 * Maps each composer mode to its header icon. The when is exhaustive, so adding a mode without
 * adding an icon here fails to compile.
 */
fun modeGlyph(mode: AgentComposerMode): Int = when (mode) {
    AgentComposerMode.SLIDES -> R.drawable.ic_agent_composer_layers
    AgentComposerMode.RESEARCH -> R.drawable.ic_agent_composer_research
    AgentComposerMode.SPREADSHEET -> R.drawable.ic_agent_composer_radar
    AgentComposerMode.VISUALIZATION -> R.drawable.ic_popup_menu_image_24
}
