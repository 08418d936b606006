/*
 * Shows a modal bottom sheet for picking a slide template: a spinner while the first load runs, a
 * retry text when loading failed with nothing to show, and otherwise a two-column grid of preview
 * cards. The grid puts an automatic choice first, modeled as a null template, ahead of the
 * caller's templates. Each cell keeps its own remembered preview bitmap and failure flag, keyed by
 * template id, and a launched effect fills them through the caller's suspend loader. A tap
 * launches a coroutine that receives the sheet state, the selection callback and the tapped
 * template. The selected id only decides which card gets the accent border.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentSlideTemplate
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgentSlideConfigDialog(
    templates: List<AgentSlideTemplate>,
    selectedTemplateId: String?,
    isLoading: Boolean,
    hasError: Boolean,
    languageTag: String,
    onTemplateSelected: (String?) -> Unit,
    templatePreviewLoader: suspend (String) -> ByteArray?,
    onRetry: () -> Unit,
    onDismiss: () -> Unit
) {
    // Colors are read once here and passed to each thumbnail, so the cards use the same palette as
    // the sheet.
    val colors = localAppColors.current
    // The same sheet state goes to the bottom sheet and to every tap coroutine, so the tap
    // handling can act on the sheet that is showing.
    val sheetState = rememberModalBottomSheetState()
    // Click handlers cannot suspend, so taps launch their work in this scope, which is cancelled
    // when the dialog leaves composition.
    val scope = rememberCoroutineScope()

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = colors.bg_color_6
    ) {
        Text(
            text = stringResource(R.string.agent_slide_template),
            color = colors.text_color_1,
            style = AppTextStyle.h4_16px_medium,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 16.dp)
        )
        // Branch order matters: when a load is running, has errored and has no templates yet, the
        // spinner wins over retry.
        when {
            isLoading && templates.isEmpty() -> {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(32.dp)
                        .size(18.dp),
                    strokeWidth = 1.5.dp
                )
            }

            // The retry text shows only while the list is empty. If an error arrives after
            // templates loaded, the grid stays visible.
            hasError && templates.isEmpty() -> {
                Text(
                    text = stringResource(R.string.agent_retry),
                    color = colors.text_color_1,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onRetry)
                        .padding(32.dp)
                )
            }

            else -> {
                // The grid is capped at 560dp tall and scrolls past that. Two fixed columns put
                // the automatic entry and the first template on the first row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 560.dp),
                    contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A leading null entry stands for automatic template selection.
                    val gridItems = listOf<AgentSlideTemplate?>(null) + templates
                    // Lazy grid keys must be unique, so no template id may equal "auto" or repeat
                    // another template's id.
                    items(
                        items = gridItems,
                        key = { template -> template?.id ?: "auto" }
                    ) { template ->
                        val preview = remember(template?.id) { mutableStateOf<Bitmap?>(null) }
                        val previewFailed = remember(template?.id) { mutableStateOf(false) }

                        // The effect restarts and cancels the previous load whenever the id
                        // changes. The automatic entry runs it with a null template and id.
                        LaunchedEffect(
                            template?.id,
                            block = AgentSlideTemplatesSheetPreviewLoader(
                                template,
                                templatePreviewLoader,
                                preview,
                                previewFailed
                            )
                        )

                        Column(
                            modifier = Modifier.clickable {
                                // The tapped template is captured per cell, so a tap on the
                                // automatic entry passes null to the selection coroutine.
                                scope.launch(
                                    block = AgentSlideTemplatesSheetHideThenSelectTemplate(
                                        sheetState,
                                        onTemplateSelected,
                                        template
                                    )
                                )
                            },
                            horizontalAlignment = Alignment.Start
                        ) {
                            // With selectedTemplateId null, only the automatic entry matches,
                            // because null == null, so it is highlighted by default.
                            SlideTemplateThumbnail(
                                template = template,
                                bitmap = preview.value,
                                colors = colors,
                                isSelected = template?.id == selectedTemplateId,
                                modifier = Modifier.fillMaxWidth()
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            // A null template has no name, so the automatic entry falls back to
                            // the localized label. maxLines = 1 keeps long names from changing row
                            // height.
                            Text(
                                text = template?.displayName(languageTag)
                                    ?: stringResource(R.string.agent_auto_select_template),
                                color = colors.text_color_1,
                                style = AppTextStyle.c5_12px_regular,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * 16:9 card for one grid cell. A decoded preview fills the card; until then (or when it never
 * arrives) the card shows a glyph: the wand for the automatic entry (null template), the layers
 * icon for a template. The selected cell gets a thicker accent border.
 */
@Composable
private fun SlideTemplateThumbnail(
    template: AgentSlideTemplate?,
    bitmap: Bitmap?,
    colors: AppColors,
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(10.dp)
    // With fillMaxWidth from the caller, a 160dp-wide cell becomes 90dp tall. Clipping before the
    // background keeps the fill inside the rounded corners, and the border reuses the same shape.
    Box(
        modifier = modifier
            .aspectRatio(16f / 9f)
            .clip(shape)
            .background(colors.bg_color_1)
            .border(
                width = if (isSelected) 2.dp else 1.dp,
                color = if (isSelected) colors.main_color_B1 else colors.divider_color_1,
                shape = shape
            ),
        contentAlignment = Alignment.Center
    ) {
        // Crop fills the 16:9 card. A preview with a different aspect ratio loses its edges rather
        // than leaving bars.
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = template?.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            AgentGlyphIcon(
                resId = if (template == null) R.drawable.ic_agent_composer_wand else R.drawable.ic_agent_composer_layers,
                tint = colors.text_color_4,
                size = 24
            )
        }
    }
}
