package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * Card for choosing the image or video model. The model picker appears only when the capability
 * lists models, and the examples row always shows.
 */
@Composable
private fun MediaCard(
    kind: AgentChatViewModel.AgentMediaKind,
    state: AgentChatViewModel.AgentUiState,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onModelSelect: (String) -> Unit,
    onExamplesClick: () -> Unit,
    onClose: () -> Unit,
) {
    val colors = LocalAppColors.current
    val isImage = kind == AgentChatViewModel.AgentMediaKind.IMAGE
    val capability = state.mediaCapability
    // A null capability gives an empty list, which hides the whole model picker below.
    val models = if (isImage) capability?.imageModels.orEmpty() else capability?.videoModels.orEmpty()
    val selected = if (isImage) state.imageModel else state.videoModel
    // The elvis operator binds only to the else branch, so only video falls back to "wan". An
    // image card with no capability default leaves this null.
    val default = if (isImage) capability?.defaultImageModel else capability?.defaultVideoModel ?: "wan"
    // Image cards fall back to "gemini" unless the default is one of the built-in models
    val configDefault = if (isImage) {
        if (default !in setOf("qwen", "wan")) "gemini" else null
    } else {
        "wan"
    }
    val autoDefault = if (isImage) "gpt-image-2" else "seedance-2"
    // An explicit user choice wins over the capability default. For images both may be null, so
    // this can be null.
    val effectiveConfigModel = selected ?: default

    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .background(colors.bg_color_1, RoundedCornerShape(14.dp))
            .border(1.dp, colors.divider_color_1.copy(alpha = 0.7f), RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AgentGlyphIcon(
                if (isImage) R.drawable.ic_agent_composer_photo else R.drawable.ic_agent_composer_video,
                null,
                colors.text_color_4,
                size = 20,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                stringResource(if (isImage) R.string.agent_media_image else R.string.agent_media_video),
                modifier = Modifier.weight(1f),
                color = colors.text_color_1,
                fontSize = 15.sp,
                style = AppTextStyle.c4_14px_medium,
            )
            AgentIconAction(R.drawable.ic_close_black_24px, stringResource(R.string.agent_close), modifier = Modifier.size(28.dp), onClick = onClose)
        }
        // With no models the label, the menu and its groups are all skipped. Only the header and
        // the examples row remain.
        if (models.isNotEmpty()) {
            Box {
                // A null model falls to the else branch and yields an empty label through
                // orEmpty(). An unknown id is shown capitalised, for example "flux" becomes
                // "Flux".
                val modelLabel = when (effectiveConfigModel) {
                    "qwen" -> "Tangyuan"
                    "tinydream" -> "Tangyuan TinyDream"
                    "tinydream-pro" -> "Tangyuan TinyDream Pro"
                    "gemini" -> "Nanobanana"
                    "gpt-image-2" -> "GPT Image 2"
                    "sora-2" -> "Sora 2"
                    "veo" -> "Veo"
                    "wan" -> "Tangyuan"
                    "seedance-2" -> "Seedance 2.0"
                    "kling" -> "Kling"
                    "jimeng", "jimeng-4" -> "Jimeng"
                    else -> effectiveConfigModel.orEmpty().replaceFirstChar { it.uppercase() }
                }
                // The Tangyuan ids map to null on purpose so the generic photo or video glyph is
                // used below. The else branch already returns that glyph for unknown or null ids.
                val modelIcon = when (effectiveConfigModel) {
                    "qwen", "wan", "tinydream", "tinydream-pro" -> null
                    "sora-2", "veo", "gpt-image-2", "seedance-2" -> R.drawable.ic_agent_composer_brand_openai
                    "gemini" -> R.drawable.ic_agent_composer_google_gemini
                    "kling" -> R.drawable.ic_agent_composer_brand_kling
                    "jimeng", "jimeng-4" -> R.drawable.ic_agent_composer_brand_jimeng
                    else -> if (isImage) R.drawable.ic_agent_composer_photo else R.drawable.ic_agent_composer_video
                }
                // A null icon is replaced by the media-kind glyph, so the row always has an icon.
                ComposerConfigRow(modelLabel, modelIcon ?: if (isImage) {
                    R.drawable.ic_agent_composer_photo
                } else {
                    R.drawable.ic_agent_composer_video
                }, onClick = { onExpandedChange(true) })
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { onExpandedChange(false) },
                    containerColor = colors.bg_color_6,
                    tonalElevation = 0.dp,
                ) {
                    // Renders one provider header followed by its models. Each group shows only
                    // the ids that the capability also offers, in the order given here, not in
                    // capability order.
                    @Composable
                    fun providerLabel(@StringRes resId: Int, providerModels: List<String>) {
                        val available = providerModels.filter { it in models }
                        // A provider with none of its models available emits nothing, not even its
                        // header.
                        if (available.isEmpty()) return
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = stringResource(resId),
                                color = colors.text_color_4,
                                fontSize = 11.sp,
                                style = AppTextStyle.c4_12px_medium,
                            )
                        }
                        // This label mapping matches the one used for the collapsed row, so the
                        // menu item and the row read the same for a given id.
                        available.forEach { model ->
                            val label = when (model) {
                                "qwen" -> "Tangyuan"
                                "tinydream" -> "Tangyuan TinyDream"
                                "tinydream-pro" -> "Tangyuan TinyDream Pro"
                                "gemini" -> "Nanobanana"
                                "gpt-image-2" -> "GPT Image 2"
                                "sora-2" -> "Sora 2"
                                "veo" -> "Veo"
                                "wan" -> "Tangyuan"
                                "seedance-2" -> "Seedance 2.0"
                                "kling" -> "Kling"
                                "jimeng", "jimeng-4" -> "Jimeng"
                                else -> model.replaceFirstChar { it.uppercase() }
                            }
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        label,
                                        color = if (model == effectiveConfigModel) colors.icon_color_3 else colors.text_color_1,
                                        fontSize = 12.sp,
                                        style = AppTextStyle.c4_12px_normal,
                                    )
                                },
                                onClick = { onModelSelect(model); onExpandedChange(false) },
                                modifier = Modifier.height(36.dp),
                            )
                        }
                    }
                    // Group order here sets the menu order. An id offered by the capability but
                    // listed in no group never appears in the menu.
                    if (isImage) {
                        providerLabel(R.string.agent_model_group_tangyuan, listOf("qwen"))
                        providerLabel(R.string.agent_model_group_tinydream, listOf("tinydream", "tinydream-pro"))
                        providerLabel(R.string.agent_model_group_google, listOf("gemini"))
                        providerLabel(R.string.agent_model_group_openai, listOf("gpt-image-2"))
                        providerLabel(R.string.agent_model_group_jimeng, listOf("jimeng"))
                        // The auto group holds autoDefault, here "gpt-image-2". That id is also in
                        // the OpenAI group, so when it is offered it is listed under both headers.
                        providerLabel(R.string.agent_model_group_auto, listOf(autoDefault))
                    } else {
                        providerLabel(R.string.agent_model_group_tangyuan, listOf("wan"))
                        providerLabel(R.string.agent_model_group_openai, listOf("sora-2"))
                        providerLabel(R.string.agent_model_group_google, listOf("veo"))
                        // For video, the auto group gathers "seedance-2" plus the Kling and Jimeng
                        // ids. Each is shown only if the capability lists it.
                        providerLabel(R.string.agent_model_group_auto, listOf(autoDefault, "kling", "jimeng", "jimeng-4"))
                    }
                }
            }
        }
        ComposerConfigRow(stringResource(R.string.agent_media_examples), R.drawable.ic_agent_composer_sparkle, onClick = onExamplesClick)
    }
}
