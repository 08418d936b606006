package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentProcess
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.editor.ui.aiagent.model.AgentReferenceMarkupV2
import com.next.space.cflow.editor.ui.aiagent.model.AgentSpaceProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle

@Composable
fun AgentAssistantMessage(
    message: AgentMessage,
    process: AgentProcess?,
    status: AgentStatus?,
    processTitle: String?,
    showProcess: Boolean,
    references: List<AgentReference>,
    backgroundTasks: List<AgentBackgroundTask>,
    spaceProducts: List<AgentSpaceProduct>,
    fileProducts: List<AgentFileProduct>,
    inlineImageProducts: List<AgentFileProduct>,
    onOpenSpaceProduct: (AgentSpaceProduct) -> Unit,
    onOpenFileProduct: (AgentFileProduct) -> Unit,
    onOpenLink: (String) -> Unit,
    onOpenReference: (AgentReference) -> Unit,
    onViewBackgroundProduct: (AgentBackgroundTask) -> Unit,
    defaultAudioSelectionByProductId: Map<String, String> = emptyMap(),
    expandedAudioTrackProductIds: Set<String> = emptySet(),
    onFileProductAudioSelectionChanged: (AgentFileProduct, Boolean) -> Unit = { _, _ -> },
    onInlineImageFormatChanged: (String, String) -> Unit = { _, _ -> },
    showRetry: Boolean = false,
    showCopy: Boolean = false,
    showShare: Boolean = false,
    showLike: Boolean = false,
    showDislike: Boolean = false,
    showSource: Boolean = false,
    onCopy: () -> Unit = {},
    onRetry: () -> Unit = {},
    onFeedback: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
    ) {
        // Continuation messages skip the avatar header, process card and background tasks and drop
        // the 32dp text indent, so they read as part of the previous reply.
        if (!message.isContinuation) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_agent_avatar),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.agent_assistant_name),
                    style = AppTextStyle.c6_12px_medium,
                    color = colors.text_color_4_0d7
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Without a process, an empty one is shown only while showProcess is set
            (process ?: AgentProcess().takeIf { showProcess })?.let { renderedProcess ->
                AgentProcessCard(
                    process = renderedProcess,
                    status = status,
                    processTitle = processTitle,
                    showRunningSteps = showProcess,
                )
            }
            if (backgroundTasks.isNotEmpty()) {
                AgentBackgroundTaskGroup(
                    tasks = backgroundTasks,
                    onViewProduct = onViewBackgroundProduct,
                )
            }
        }
        if (message.text.isNotEmpty()) {
            // Reference markup in the raw text is rendered against this message's references
            // before markdown is drawn.
            val displayText = AgentReferenceMarkupV2.render(message.text, references)

            // The 32dp start padding matches the 24dp avatar plus the 8dp spacer, lining text up
            // with the assistant name.
            AgentMarkdownText(
                text = displayText,
                modifier = Modifier.padding(start = if (message.isContinuation) 0.dp else 32.dp),
                onOpenLink = { link ->
                    assistantMessageLink(onOpenLink,
                        inlineImageProducts,
                        onOpenFileProduct,
                        references,
                        onOpenReference,
                        link)
                },
                inlineImageProducts = inlineImageProducts,
                defaultAudioSelectionByProductId = defaultAudioSelectionByProductId,
                expandedAudioTrackProductIds = expandedAudioTrackProductIds,
                onFileProductAudioSelectionChanged = onFileProductAudioSelectionChanged,
                onInlineImageFormatChanged = onInlineImageFormatChanged,
                turnId = message.turnId
            )
        }
        if (references.isNotEmpty()) {
            AgentReferenceList(
                turnId = message.turnId,
                references = references,
                onOpenReference = onOpenReference,
                modifier = Modifier.padding(start = 32.dp, top = 4.dp)
            )
        }
        // Shown when either list is non-empty; AgentProductList receives both, even if one is
        // empty.
        if (spaceProducts.isNotEmpty() || fileProducts.isNotEmpty()) {
            AgentProductList(
                turnId = message.turnId,
                spaceProducts = spaceProducts,
                fileProducts = fileProducts,
                defaultAudioSelectionByProductId = defaultAudioSelectionByProductId,
                expandedAudioTrackProductIds = expandedAudioTrackProductIds,
                onFileProductAudioSelectionChanged = onFileProductAudioSelectionChanged,
                onInlineImageFormatChanged = onInlineImageFormatChanged,
                onOpenSpaceProduct = onOpenSpaceProduct,
                onOpenFileProduct = onOpenFileProduct,
                modifier = Modifier.padding(start = 32.dp, top = 8.dp),
            )
        }

        // The footer is always composed; which actions appear is governed by the show* flags.
        AgentReplyFooter(
            message = message,
            status = status,
            references = references,
            showRetry = showRetry,
            showCopy = showCopy,
            showShare = showShare,
            showLike = showLike,
            showDislike = showDislike,
            showSource = showSource,
            onCopy = onCopy,
            onRetry = onRetry,
            onFeedback = onFeedback,
            modifier = Modifier.padding(start = 32.dp, top = 4.dp),
        )
    }
}

@Composable
private fun AgentReferenceList(
    turnId: String,
    references: List<AgentReference>,
    onOpenReference: (AgentReference) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on turnId so the expanded state belongs to one turn and survives configuration
    // changes, without leaking into a different message reusing this slot.
    var expanded by rememberSaveable(turnId) { mutableStateOf(false) }
    // Only the first "file" and first "user" reference get summary cards; the full list of file
    // references, plus all other types, appears only when expanded.
    val file = references.firstOrNull { it.type == "file" }
    val user = references.firstOrNull { it.type == "user" }
    val fileReferences = references.filter { it.type == "file" }
    // "user" references are excluded here because they are already shown by the summary card, so
    // expanding never repeats them.
    val others = references.filterNot { it.type == "file" || it.type == "user" }

    Column(modifier = modifier) {
        // The expand toggle lives only on the file card, so when no "file" reference exists, the
        // generic references can never be revealed.
        file?.let { primary ->
            AgentFileReferenceCard(
                reference = primary,
                allReferences = references,
                expanded = expanded,
                onToggleExpanded = { expanded = !expanded },
                onOpenReference = onOpenReference,
            )
        }

        if (user != null) {
            AgentUserRequirementReferenceCard(
                reference = user,
                onClick = onOpenReference,
            )
        }

        if (expanded) {
            fileReferences.forEach { reference ->
                AgentLocationReferenceCard(
                    reference = reference,
                    onClick = onOpenReference,
                    indented = true,
                )
            }
            others.forEach { reference ->
                AgentGenericReferenceCard(
                    reference = reference,
                    onClick = onOpenReference,
                )
            }
        }
    }
}

@Composable
private fun AgentUserRequirementReferenceCard(
    reference: AgentReference,
    onClick: (AgentReference) -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.surface_elevated)
            .clickable { onClick(reference) }
            .padding(horizontal = 6.dp, vertical = 1.dp),
    ) {
        Image(
            painter = painterResource(R.drawable.ic_list_check),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = reference.displayLabel(),
            style = AppTextStyle.c6_12px_medium,
            color = colors.text_color_5_0d5,
        )
    }
}

@Composable
private fun AgentFileReferenceCard(
    reference: AgentReference,
    allReferences: List<AgentReference>,
    expanded: Boolean,
    onToggleExpanded: () -> Unit,
    onOpenReference: (AgentReference) -> Unit,
) {
    val colors = LocalAppColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.surface_elevated)
            .clickable { onOpenReference(reference) }
            .padding(top = 4.dp, end = 8.dp, bottom = 4.dp),
    ) {
        val fileName = reference.resolvedFileName(allReferences)
        Image(
           painter = painterResource(fileName.toFileTypeRes()),
           contentDescription = null,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(4.dp))

        // A dot only counts as an extension separator when it is neither first nor last. ".env"
        // keeps its whole name as the base and "report." has no extension; "a.pdf" splits into "a"
        // and ".pdf".
        val extIndex = fileName.lastIndexOf('.').takeIf { it > 0 && it < fileName.lastIndex }
        val baseName = extIndex?.let { fileName.substring(0, it) }?: fileName
        val extName = extIndex?.let { fileName.substring(it) }?: ""

        Text(
            text = baseName,
            style = AppTextStyle.b2_16px_medium,
            color = colors.text_color_4_0d7,
            modifier = Modifier.weight(1f, false),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )

        if (extName.isNotEmpty()) {
            Text(
                text = extName,
                style = AppTextStyle.b2_16px_medium,
                color = colors.text_color_4_0d7,
                maxLines = 1,
            )
        }

        // Filling weight pushes the count and chevron to the end of the row.
        Spacer(modifier = Modifier.weight(1f))

        // Counts every "file" reference, including the one shown in this card, so a single file
        // shows "+1".
        val refCount = allReferences.count { it.type == "file" }
        Text(
            text = "+$refCount",
            style = AppTextStyle.c6_12px_medium,
            color = colors.text_color_5_0d5,
            modifier = Modifier.padding(horizontal = 4.dp))

        Image(
            painter = painterResource(R.drawable.ic_chevron_down),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .then(
                    Modifier.rotate(if (expanded) 180f else 0f)
                ),
            contentScale = ContentScale.Fit,
        )
    }
}

@Composable
private fun AgentLocationReferenceCard(
    reference: AgentReference,
    onClick: (AgentReference) -> Unit,
    indented: Boolean,
) {
    val colors = LocalAppColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(start = if (indented) 8.dp else 0.dp, top = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.surface_elevated)
            .clickable { onClick(reference) }
            .padding(horizontal = 6.dp, vertical = 1.dp),
    ) {
        Image(
            painter = painterResource(R.drawable.ic_map_pin),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = reference.displayLabel(),
            style = AppTextStyle.c6_12px_medium,
            color = colors.text_color_5_0d5,
        )
    }
}

@Composable
private fun AgentGenericReferenceCard(
    reference: AgentReference,
    onClick: (AgentReference) -> Unit,
) {
    val colors = LocalAppColors.current
    Text(
        text = reference.displayLabel(),
        style = AppTextStyle.c6_12px_medium,
        color = colors.text_color_5_0d5,
        modifier = Modifier
            .padding(top = 4.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.surface_elevated)
            .clickable { onClick(reference) }
            .padding(horizontal = 6.dp, vertical = 4.dp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Prefers the reference's own text. For "file" and "user" it falls back to the last segment of
 * val_, splitting on both '/' and '\\' so either path style works; other types use val_ whole.
 * When that is blank, the type name itself is shown.
 */
private fun AgentReference.displayLabel(): String {
    if (text.isNotBlank()) return text
    return when (type) {
        "file", "user" -> val_.substringAfterLast('/').substringAfterLast('\\').ifBlank { type }
            else -> val_.ifBlank { type }
    }
}

/**
 * For "file" references, picks a name whose extension maps to a known icon. Tries own text, then
 * the last path segment of val_, then the first other "file" reference's text with a known type;
 * falls back to the path segment, or text when that is blank. Non-file references use
 * displayLabel().
 */
private fun AgentReference.resolvedFileName(allReferences: List<AgentReference>): String {
    if (type != "file") return displayLabel()
    if (text.isNotBlank() && text.toFileTypeRes() != R.drawable.ic_file_any) {
        return text
    }
    val pathName = val_.substringAfterLast('/').substringAfterLast('\\')
    if (pathName.toFileTypeRes() != R.drawable.ic_file_any) return pathName
    return allReferences
        .firstOrNull { it.type == "file" && it.text.toFileTypeRes() != R.drawable.ic_file_any }
        ?.text
        ?: pathName.ifBlank { text }
}

/**
 * 拦截 MarkDown 中的链接点击;
 * cflow-image: 转入 product
 * 其他链接: 转入引用或 onOpenLink 处理
 */
private fun assistantMessageLink(
    onOpenLink: (String) -> Unit,
    inlineImageProducts: List<AgentFileProduct>,
    onOpenFileProduct: (AgentFileProduct) -> Unit,
    references: List<AgentReference>,
    onOpenReference: (AgentReference) -> Unit,
    link: String
) {
    // A cflow-image link is matched to an inline image product by any of: the exact url, imageId
    // against the host (case-insensitive), the host parsed as a number against kmpFileKey, or the
    // url without its query string. The first product matching any rule wins.
    val clicked = link.toUri()
    val product = when (clicked.scheme?.lowercase()) {
        "cflow-image" ->
            inlineImageProducts.firstOrNull { candidate ->
                candidate.url == link ||
                        candidate.imageId?.equals(clicked.host, ignoreCase = true) == true ||
                        clicked.host?.toLongOrNull() == candidate.kmpFileKey ||
                        candidate.url == clicked.toString().substringBefore('?')
            }
        else -> null
    }
    // Links that are not cflow-image, or that match no product, first look for a "url" reference
    // whose label equals the whole link; only when none matches does onOpenLink receive it.
    if (product != null) {
        onOpenFileProduct(product)
    } else {
        references.firstOrNull { it.type == "url" && it.displayLabel() == link }
            ?.let(onOpenReference)
            ?: onOpenLink(link)
    }
}
