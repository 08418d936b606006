package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * AI Agent messages.
 */

// ── Image product card ──────────────────────────────────────────────────────

@Composable
fun AgentImageProductCard(
    product: AgentFileProduct,
    resolvedUrl: String?,
    urlFetchFailed: Boolean,
    onRetry: () -> Unit,
    onOpen: (url: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read here but never used below; the card relies only on colors and string resources.
    val context = LocalContext.current
    val colors = LocalAppColors.current

    // The preview box has a fixed 240dp height, so the card keeps the same size while loading, on
    // error and once the image is shown, and the list does not jump when the URL resolves.
    Column(modifier = modifier.fillMaxWidth()) {
        // Image preview area
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(colors.btn_color_2),
            contentAlignment = Alignment.Center,
        ) {
            // Three mutually exclusive states, checked in priority order: a resolved URL wins even
            // if urlFetchFailed is still true, so a successful retry replaces the error view
            // without clearing the flag. Only when there is no URL and the fetch has failed does
            // the retry view appear; otherwise the URL is assumed still pending.
            if (resolvedUrl != null) {
                // Preview click opens full-size image.
                AgentRemoteMarkdownImage(
                    url = resolvedUrl,
                    contentDescription = product.name,
                    onOpenPreview = { onOpen(resolvedUrl) },
                    onRetry = onRetry,
                )
            } else if (urlFetchFailed) {
                // Fallback: URL fetch failed — show error with retry
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("🖼", fontSize = 22.sp)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.agent_image_unavailable),
                        color = colors.text_color_4,
                        style = AppTextStyle.c5_12px_regular,
                    )
                    // The retry label is the only clickable element in the error state; it calls
                    // the same onRetry that the loaded image receives for its own load failures.
                    Text(
                        stringResource(R.string.agent_retry),
                        modifier = Modifier.padding(top = 6.dp).clickable(onClick = onRetry),
                        color = colors.main_color_B1,
                        style = AppTextStyle.c5_12px_regular,
                    )
                }
            } else {
                // Still loading the URL
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(strokeWidth = 2.dp)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.agent_loading_image),
                        color = colors.text_color_4,
                        style = AppTextStyle.c5_12px_regular,
                    )
                }
            }
        }

        // The file name is limited to one line so long names never push the card taller than the
        // preview plus one text row.
        Spacer(Modifier.height(6.dp))

        // File name
        Text(
            product.name,
            color = colors.text_color_4,
            style = AppTextStyle.c5_12px_regular,
            maxLines = 1,
        )
    }
}
