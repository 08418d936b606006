package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.resources.R
import com.next.space.kmmui.theme.AppColors

/**
 * The override wins over the model when both are given; any id not listed falls through to a Wan
 * label, "Wan" when wan is true and "Wan 2.7" otherwise.
 */
private fun mediaCardName(model: String?, wan: Boolean, override: String? = null): String = when (override ?: model) {
    "gpt-image-2" -> "GPT Image 2"
    "gemini" -> "Nano Banana 2"
    "seedance-2" -> "Seedance 2.0"
    "qwen" -> "Qwen Image"
    else -> if (wan) "Wan" else "Wan 2.7"
}

/**
 * Null means the item shows no leading icon; only the two listed ids have a brand drawable.
 */
private fun mediaCardBrand(model: String?, override: String? = null): Int? = when (override ?: model) {
    "gpt-image-2" -> R.drawable.ic_agent_model_openai
    "gemini" -> R.drawable.ic_agent_model_banana
    else -> null
}

/**
 * Duplicates collapse through distinct(), so equal modelA and modelB yield a single item.
 */
@Composable
private fun ColumnScope.mediaCardDropdownContent(
    modelA: String,
    modelB: String,
    current: String,
    available: List<String>,
    state: AgentChatViewModel.AgentUiState,
    onSelect: (String) -> Unit,
    onExpandedChange: (Boolean) -> Unit,
    showDefault: Boolean,
    colors: AppColors,
    selectedOverride: String? = null,
) {
    // Both models, ordered relative to the current one.
    listOf(modelA, modelB).distinct().sortedWith(AgentComposerMediaCardLambdaInlinedSortedByDescendingClosure1x1x2x1(current))
        .forEach { model ->
            val isDefault = model == current
            // The second model is selectable only while it is listed as available.
            val enabled = (model != modelB || model in available) && state.canCompose
            // The label names the item's own model by passing it as the override, and the default
            // suffix marks only the item equal to current.
            DropdownMenuItem(
                text = {
                    Text("${mediaCardName(current, showDefault, model)}${if (isDefault) " · ${stringResource(R.string.agent_media_default_model)}" else ""}")
                },
                onClick = { onSelect(model); onExpandedChange(false) },
                leadingIcon = {
                    mediaCardBrand(current, model)?.let {
                        // Only the OpenAI drawable is tinted to the theme text colour; the other
                        // brand icon keeps its own colours.
                        Image(
                            painter = painterResource(it),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            colorFilter = if (it == R.drawable.ic_agent_model_openai)
                                ColorFilter.tint(colors.text_color_1) else null,
                        )
                    }
                },
                trailingIcon = { ComposerSelectionMark((selectedOverride ?: current) == model) },
                enabled = enabled,
            )
        }
}
