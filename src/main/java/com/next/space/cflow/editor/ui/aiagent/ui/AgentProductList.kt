/*
 * Renders the products an agent response produced: a count header, rows for space products (pages
 * or databases), rows or image cards for file products, and a toggle that expands or collapses the
 * list. When collapsed, space products fill up to three slots first, files take whatever slots are
 * left, and failed files are added on top. Ready image files show as preview cards and ask the
 * caller for their preview URL. The resolved URL, or a fetch failure, comes back through the
 * imagePreviews map and the imagePreviewErrors set. All other files use ProductRow with a status
 * line built from extension, size and state.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.text.format.Formatter
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentSpaceProduct
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle
import java.util.Locale

/**
 * Only the expanded flag lives here; every other value is recomputed from the parameters on each
 * recomposition, and every tap is reported through the callbacks.
 */
@Composable
fun AgentProductList(
    identity: String,
    spaceProducts: List<AgentSpaceProduct>,
    fileProducts: List<AgentFileProduct>,
    imagePreviews: Map<String, String>,
    imagePreviewErrors: Set<String>,
    onLoadImagePreview: (AgentFileProduct, Boolean) -> Unit,
    onOpenImage: (String, String) -> Unit,
    onOpenSpace: (AgentSpaceProduct) -> Unit,
    onOpenFile: (AgentFileProduct) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = localAppColors.current
    val context = LocalContext.current
    // Keyed on identity, so when the same composable is reused for a different response the list
    // starts collapsed again.
    var expanded by remember(identity) { mutableStateOf(false) }
    val totalProducts = spaceProducts.size + fileProducts.size
    val initialSpaceProducts = if (expanded) spaceProducts else spaceProducts.take(3)
    // When collapsed, initialSpaceProducts holds at most three items, so this is zero or more. For
    // example, one space product leaves two file slots.
    val remainingPreviewSlots = 3 - initialSpaceProducts.size
    // Failed files stay visible even when the list is collapsed.
    val initialFileProducts = if (expanded) {
        fileProducts
    } else {
        // Example: with one space product and files in states ready, failed, ready, failed,
        // indices 0 and 1 fill the two slots, index 2 is dropped and index 3 is kept because it
        // failed, so four rows show even when collapsed.
        fileProducts.filterIndexed { index, product ->
            index < remainingPreviewSlots.coerceAtLeast(0) || product.state in setOf("failed", "error")
        }
    }
    // True only when collapsing actually dropped a space product or a file, so the expand link
    // never appears for lists that already fit.
    val hasHiddenProducts = !expanded && (
        spaceProducts.size > initialSpaceProducts.size ||
            fileProducts.size > initialFileProducts.size
        )
    // Collapse is offered whenever the expanded list holds more than three products, even if the
    // collapsed view would hide none of them.
    val canCollapse = expanded && totalProducts > 3
    val canToggle = hasHiddenProducts || canCollapse
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header counts all products, not just the rows currently shown.
        Text(
            text = stringResource(R.string.agent_response_products, totalProducts),
            modifier = Modifier.padding(bottom = 6.dp),
            color = colors.text_color_4,
            style = AppTextStyle.c5_12px_regular,
        )
        // Space product rows are always enabled; kind "database" gets the table icon and any other
        // kind gets the page icon.
        initialSpaceProducts.forEach { product ->
            val icon = if (product.kind == "database") {
                R.drawable.ic_table_24
            } else {
                R.drawable.ic_toolbar_page_24
            }
            ProductRow(
                iconRes = icon,
                title = product.title,
                enabled = true,
                onClick = { onOpenSpace(product) },
            )
        }
        initialFileProducts.forEach { product ->
            key(product.id) {
                if (product.isImage && product.state == "ready") {
                    // Runs once per id while the card stays composed. It passes false on this
                    // automatic load and true from the retry button.
                    LaunchedEffect(product.id) {
                        onLoadImagePreview(product, false)
                    }
                    AgentImageProductCard(
                        product = product,
                        resolvedUrl = imagePreviews[product.id],
                        urlFetchFailed = product.id in imagePreviewErrors,
                        onRetry = { onLoadImagePreview(product, true) },
                        onOpen = { uri -> onOpenImage(uri, product.name) },
                    )
                } else {
                    val enabled = product.state == "ready"
                    // For "Report.PDF" this yields "PDF", which is shown lowercased. A name with
                    // no dot, or one ending in a dot, gives blank, so there is no type segment.
                    val extension = product.name.substringAfterLast('.', "").ifBlank { null }
                    val document = extension?.let {
                        stringResource(R.string.agent_response_file_type, it.lowercase(Locale.ROOT))
                    }
                    // Files without a known size simply omit the size segment.
                    val size = product.sizeBytes?.let { Formatter.formatShortFileSize(context, it) }
                    // Any state not listed here falls back to the unavailable label.
                    val stateRes = when (product.state) {
                        "ready" -> R.string.agent_response_preview
                        "queued", "pending", "generating", "processing", "uploading", "running" ->
                            R.string.agent_response_processing
                        "failed", "error" -> R.string.agent_response_file_failed
                        else -> R.string.agent_response_file_unavailable
                    }
                    // Null parts are dropped: a ready file with extension and size gets three
                    // segments joined by " · ", while one with neither gets only the status text.
                    val state = listOfNotNull(document, size, stringResource(stateRes))
                        .joinToString(" · ")
                    // Only ready files are tappable; failed or error files get the red status
                    // line.
                    ProductRow(
                        iconRes = agentFileIcon(product.name),
                        title = product.name,
                        enabled = enabled,
                        state = state,
                        failed = product.state in setOf("failed", "error"),
                        onClick = { onOpenFile(product) },
                    )
                }
            }
        }
        if (canToggle) {
            // The whole row is the tap target, with at least 44dp of height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .clickable { expanded = !expanded },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = if (expanded) {
                        stringResource(R.string.agent_response_collapse_products)
                    } else {
                        // The expand label repeats the total product count.
                        stringResource(R.string.agent_response_expand_products, totalProducts)
                    },
                    color = colors.main_color_B1,
                    style = AppTextStyle.c3_14px_regular,
                )
            }
        }
    }
}

/**
 * One product row: icon, one-line title and an optional state line. Failed rows show the state
 * line in red; disabled rows dim the title and ignore taps.
 */
@Composable
private fun ProductRow(
    iconRes: Int,
    title: String,
    enabled: Boolean,
    state: String? = null,
    failed: Boolean = false,
    onClick: () -> Unit,
) {
    val colors = localAppColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clickable(enabled = enabled, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AgentGlyphIcon(iconRes, size = 20)
        Spacer(Modifier.width(8.dp))
        // The weight lets the text column take the width left after the icon, so long titles get
        // ellipsized instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                color = if (enabled) colors.text_color_1 else colors.text_color_5,
                style = AppTextStyle.c3_14px_regular,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Space product rows pass no state, so they show only the title.
            state?.let {
                Text(
                    text = it,
                    color = if (failed) colors.main_color_R1 else colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                    maxLines = 1,
                )
            }
        }
    }
}
