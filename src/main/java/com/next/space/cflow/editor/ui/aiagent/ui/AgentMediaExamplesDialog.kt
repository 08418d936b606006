/*
 * Shows a bottom sheet of example prompts for image or video generation. The examples come from a
 * bundled JSON asset and are laid out two per row as thumbnails with titles. The list is decoded
 * again only when the media kind or locale changes. Tapping an example routes its prompt through
 * the sheet's dismiss hook to onSelect. Each thumbnail is a platform ImageView filled by Glide,
 * with an optional fallback asset.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentMediaExamples
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle
import org.json.JSONArray

@Composable
fun AgentMediaExamplesDialog(
    kind: AgentChatViewModel.AgentMediaKind,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = localAppColors.current
    val context = LocalContext.current
    val isVideo = kind == AgentChatViewModel.AgentMediaKind.VIDEO
    // The tag comes from the configuration's primary locale and is a key of the remember below, so
    // a locale change re-reads the asset.
    val languageTag = context.resources.configuration.locale.toLanguageTag()
    // The asset is opened and parsed synchronously during composition, but only on the first pass
    // or when isVideo or languageTag changes.
    val examples = remember(isVideo, languageTag) {
        context.assets.open("agent_media/examples.json").bufferedReader().use { reader ->
            AgentMediaExamples.decode(JSONArray(reader.readText()), isVideo, false, languageTag)
        }
    }

    AgentWorkspaceSheet(
        title = stringResource(
            if (isVideo) R.string.agent_media_video_examples else R.string.agent_media_image_examples
        ),
        onDismiss = onDismiss,
        partiallyExpanded = true,
    ) {
        val dismissSheet = LocalAgentSheetDismiss.current
        // Keyed on both dismissSheet and onSelect so a new callback from either side replaces the
        // stored lambda; the prompt is delivered from inside the callback given to dismissSheet.
        val selectExample = remember(dismissSheet, onSelect) {
            { prompt: String ->
                dismissSheet { onSelect(prompt) }
            }
        }

        // weight(1f) takes the height left in the sheet's column, and verticalScroll lets the grid
        // grow past it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(colors.bg_color_6)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text(
                text = stringResource(R.string.agent_media_examples_hint),
                modifier = Modifier.padding(top = 6.dp, bottom = 12.dp),
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular,
            )

            // Five examples give rows of 2, 2 and 1; the lone last item still has weight(1f), so
            // it spans the full row width.
            examples.chunked(2).forEach { pair ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    pair.forEach { example ->
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .clickable { selectExample(example.prompt) },
                        ) {
                            // Keying on example.id keeps one ImageView per example across
                            // recompositions instead of building a new view each time.
                            val imageView = remember(example.id) {
                                ImageView(context).apply {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                            }
                            // Keyed on the view, so AgentMediaExamplesDialogGlideClearOnDispose is
                            // set up once per created ImageView.
                            DisposableEffect(imageView) {
                                AgentMediaExamplesDialogGlideClearOnDispose(imageView)
                            }
                            // factory returns the remembered view, while update runs again on
                            // recomposition and re-applies the click listener and the Glide
                            // request.
                            AndroidView(
                                factory = { imageView },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f)
                                    .clip(RoundedCornerShape(10.dp)),
                                update = {
                                    it.setOnClickListener { selectExample(example.prompt) }
                                    Glide.with(it)
                                        .load("file:///android_asset/agent_media/${example.asset}")
                                        .also { request ->
                                            example.fallback?.let { fallback ->
                                                request.error(
                                                    Glide.with(it)
                                                        .load(
                                                            "file:///android_asset/agent_media/$fallback"
                                                        )
                                                )
                                            }
                                        }
                                        .into(it)
                                },
                            )
                            // maxLines = 2 bounds title height, and Alignment.Top keeps both
                            // thumbnails in a row level when titles differ in length.
                            Text(
                                text = example.title,
                                modifier = Modifier.padding(top = 6.dp),
                                color = colors.text_color_1,
                                maxLines = 2,
                                style = AppTextStyle.c5_12px_regular,
                            )
                        }
                    }
                }
            }
        }
    }
}
