/*
 * Renders the rows of an AI agent conversation in Compose: a user bubble with tags, attachment
 * chips and a body that can be expanded, and an assistant reply with a process card, background
 * tasks, markdown text, a reference list, a product list and a footer. The assistant row stores no
 * data of its own. Every list, preview map and flag arrives as a parameter, and every tap goes
 * back out through a callback. A tap on a link in the markdown first passes through
 * assistantMessageLink, which routes it to a file product, a reference or the plain link handler.
 * Smaller pieces cover a reference detail sheet, an image product card and the body of a
 * full-screen image viewer, whose zoom, pan, bitmap and retry state belong to the caller and are
 * passed in as state holders. Two helpers map a file name to an icon and a product to its title.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle
import androidx.compose.foundation.layout.Arrangement
import com.next.space.cflow.editor.ui.aiagent.model.AgentAttachedFile
import com.next.space.kmmui.common.LocalAppColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentInlineImages
import com.next.space.cflow.editor.ui.aiagent.model.AgentProcess
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.editor.ui.aiagent.model.AgentReferenceMarkupV2
import com.next.space.cflow.editor.ui.aiagent.model.AgentSpaceProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.net.URI
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.platform.LocalContext
import android.graphics.Bitmap
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import com.next.space.kmmui.theme.AppColors

@Composable
fun AgentUserMessage(
    message: AgentMessage,
    modifier: Modifier = Modifier,
) {
    val colors = localAppColors.current
    // Both flags are keyed on message.id, so a row that is reused for a different message starts
    // collapsed and measures again, while the same message keeps its state across recompositions;
    // remember does not keep it across a configuration change.
    var expanded by remember(message.id) { mutableStateOf(false) }
    // Only the body's layout callback writes this flag. It starts false, so the toggle stays
    // hidden until the first layout reports overflow.
    var needsExpand by remember(message.id) { mutableStateOf(false) }

    // 气泡容器
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(colors.bg_color_1)
            .padding(12.dp),
    ) {
        // Tags（标签行）
        if (message.tags.isNotEmpty()) {
            // Scrolling sideways keeps every tag on one line instead of wrapping. Each tag is also
            // limited to one line of text.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                message.tags.forEach { tag ->
                    Text(
                        text = tag.title,
                        modifier = Modifier
                            .padding(end = 6.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(colors.main_color_w1)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = colors.main_color_B1,
                        maxLines = 1,
                        style = AppTextStyle.c5_12px_regular,
                    )
                }
            }
            // The gap sits inside the if, so a message without tags gets no empty space above its
            // body.
            Spacer(Modifier.height(6.dp))
        }

        // 图片/附件
        if (message.attachments.isNotEmpty()) {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each chip is followed by its own 6dp spacer, the last one included, so the
                // scrolling row ends with a trailing gap.
                message.attachments.forEach { att ->
                    AttachmentChip(att)
                    Spacer(Modifier.width(6.dp))
                }
            }
            Spacer(Modifier.height(6.dp))
        }

        // 正文：支持选择 + 展开/收起
        SelectionContainer {
            // While collapsed the body is cut to 7 lines with an ellipsis. Once expanded,
            // Int.MAX_VALUE removes the limit.
            Text(
                text = message.text,
                color = colors.text_color_1,
                style = AppTextStyle.c1_16px_regular,
                maxLines = if (expanded) Int.MAX_VALUE else 7,
                overflow = TextOverflow.Ellipsis,
                onTextLayout = { result ->
                    if (!expanded) {
                        // Overflow is sampled only while collapsed. An expanded body has no line
                        // limit and would report no overflow, which would clear the flag and hide
                        // the "show less" link. Example: a 12-line message laid out at 7 lines
                        // sets needsExpand to true, and after the user expands it the flag stays
                        // true, so the user can collapse it again.
                        needsExpand = result.hasVisualOverflow
                    }
                },
            )
        }

        // A message that fits within 7 lines never shows the toggle. The toggle flips expanded,
        // which changes maxLines for the next layout.
        if (needsExpand) {
            // The label follows the current state: "show more" while collapsed, "show less" while
            // expanded.
            Text(
                text = stringResource(
                    if (expanded) R.string.agent_message_show_less else R.string.agent_message_show_more
                ),
                modifier = Modifier
                    .clickable { expanded = !expanded }
                    .padding(top = 6.dp),
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular,
            )
        }
    }
}

/** 附件 chip(文件名灰色小字)。 */
@Composable
private fun AttachmentChip(file: AgentAttachedFile) {
    val colors = LocalAppColors.current
    // A small grey chip: a file glyph, then a one-line label taken from the attachment.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(colors.btn_color_2)
            .padding(horizontal = 6.dp, vertical = 3.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        AgentGlyphIcon(R.drawable.ic_add_file, tint = colors.text_color_4, size = 12)
        Spacer(Modifier.width(4.dp))
        // 优先文件名,其次 artifactId 兜底。
        val label = file.filename.ifEmpty { file.artifactId }
        Text(
            text = label,
            color = colors.text_color_4,
            maxLines = 1,
            style = AppTextStyle.c5_12px_regular,
        )
    }
}

/**
 * Lays out one assistant reply from top to bottom. A continuation message skips the avatar header,
 * the process card and the background tasks, and its text loses the 32dp indent, so it reads as
 * part of the reply above. The 32dp start padding used by the other sections equals the 24dp
 * avatar plus the 8dp spacer, which lines content up under the assistant name.
 */
@Composable
fun AgentAssistantMessage(
    message: AgentMessage,
    process: AgentProcess?,
    status: AgentStatus?,
    waitReason: String?,
    isCurrentRun: Boolean,
    references: List<AgentReference>,
    backgroundTasks: List<AgentBackgroundTask>,
    products: List<AgentSpaceProduct>,
    fileProducts: List<AgentFileProduct>,
    allFileProducts: List<AgentFileProduct>,
    onOpenProduct: (AgentSpaceProduct) -> Unit,
    onOpenFileProduct: (AgentFileProduct) -> Unit,
    onOpenLink: (String) -> Unit,
    onOpenReference: (AgentReference) -> Unit,
    onViewBackgroundProduct: (AgentBackgroundTask) -> Unit,
    imagePreviews: Map<String, String>,
    imagePreviewErrors: Set<String>,
    onLoadImage: (AgentFileProduct, Boolean) -> Unit,
    onOpenImageViewer: (String, String) -> Unit,
    canRetryReply: Boolean,
    canSaveReply: Boolean,
    isSavingReply: Boolean,
    isReplySaved: Boolean,
    hasFailedSave: Boolean,
    hasSavedPage: Boolean,
    onRetry: () -> Unit,
    onSaveAsPage: () -> Unit,
    onOpenSavedPage: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
    ) {
        // The header block appears only on the first message of a reply, never on a continuation.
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
                    color = colors.text_color_4
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Without a process, an empty one is shown only for the current run
            (process ?: AgentProcess().takeIf { isCurrentRun })?.let { renderedProcess ->
                AgentProcessCard(
                    process = renderedProcess,
                    status = status,
                    waitReason = waitReason,
                    live = isCurrentRun,
                )
            }
            // Background tasks are listed under the process card, and only on a non-continuation
            // message.
            if (backgroundTasks.isNotEmpty()) {
                AgentBackgroundTaskGroup(
                    tasks = backgroundTasks,
                    onViewProduct = onViewBackgroundProduct,
                )
            }
        }
        if (message.text.isNotEmpty()) {
            // Reference markers are rendered into the text before the markdown is drawn. The same
            // references list is then used to resolve link taps, so rendered markers and tap
            // routing read from one source.
            val displayText = AgentReferenceMarkupV2.render(message.text, references)

            // The markdown body gets allFileProducts both for inline images and for link routing.
            // The product list further down gets only fileProducts, so the two lists can differ.
            AgentMarkdownText(
                text = displayText,
                modifier = Modifier.padding(start = if (message.isContinuation) 0.dp else 32.dp),
                onLinkClick = { link ->
                    assistantMessageLink(onOpenLink,
                        allFileProducts,
                        onOpenFileProduct,
                        references,
                        onOpenReference,
                        link)
                },
                files = allFileProducts,
                previews = imagePreviews,
                errors = imagePreviewErrors,
                onImageLoad = onLoadImage,
                onImageOpen = onOpenImageViewer,
                effectKey = message.turnId
            )
        }
        // The reference list is indented to the text column and shows only when this reply has
        // references.
        if (references.isNotEmpty()) {
            Box(modifier = Modifier.padding(start = 32.dp, top = 4.dp)) {
                AgentReferenceList(
                    references = references,
                    onOpenLink = onOpenLink,
                )
            }
        }
        // The product list appears when either the space products or the file products are
        // non-empty. message.turnId is passed as its identity.
        if (products.isNotEmpty() || fileProducts.isNotEmpty()) {
            AgentProductList(
                identity = message.turnId,
                spaceProducts = products,
                fileProducts = fileProducts,
                imagePreviews = imagePreviews,
                imagePreviewErrors = imagePreviewErrors,
                onLoadImagePreview = onLoadImage,
                onOpenImage = onOpenImageViewer,
                onOpenSpace = onOpenProduct,
                onOpenFile = onOpenFileProduct,
                modifier = Modifier.padding(start = 32.dp, top = 8.dp),
            )
        }

        // The footer is always composed; which actions appear is governed by the reply's status
        // and the retry and save flags.
        AgentReplyFooter(
            message = message,
            status = status,
            references = references,
            isRegenerateEnabled = canRetryReply,
            canSave = canSaveReply,
            isSaving = isSavingReply,
            isSaved = isReplySaved,
            onRetry = onRetry,
            onSave = onSaveAsPage,
            onOpenSaved = onOpenSavedPage,
            modifier = Modifier.padding(start = 32.dp, top = 4.dp),
            isSaveFailed = hasFailedSave,
            canOpenSaved = hasSavedPage,
        )
    }
}

/**
 * 拦截 MarkDown 中的链接点击;
 * 产物图片 (agent-artifact://、uuid 或文件名): 转入 product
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
    // A link is matched to an inline image product the same way a markdown image source is: an
    // agent-artifact:// id, a bare uuid, or a file name that exactly one ready image carries.
    val product = AgentInlineImages.product(link, inlineImageProducts)
    // Links that match no product first look for the reference they point at, either its
    // nxref://ref/ marker link or a web reference whose url equals the whole link; only when none
    // matches does onOpenLink receive it.
    if (product != null) {
        // A tap on a matched image product opens that product and never reaches the reference or
        // plain link handlers.
        onOpenFileProduct(product)
    } else {
        references.firstOrNull { link == "nxref://ref/${it.index}" || it.url == link }
            ?.let(onOpenReference)
            ?: onOpenLink(link)
    }
}

/**
 * A bottom sheet for one reference. It shows the number and title, a subtitle, an optional engine
 * line, scrollable content and an open action. The open action closes the sheet before it opens
 * the target.
 */
@Composable
fun AgentReferenceDialog(
    reference: AgentReference,
    onOpenLink: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    AgentBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier =
                Modifier.clip(RoundedCornerShape(16.dp))
                    .background(colors.main_color_w4)
                    .padding(16.dp)
        ) {
            // The heading puts the index in brackets before the title. Example: index 2 with title
            // "Docs" gives "[2] Docs".
            Text(
                text = "[${reference.index}] ${reference.title}",
                color = colors.text_color_1,
                style = AppTextStyle.h4_16px_medium,
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Page references show a shortened page id, web references show the host
            val subtitle = reference.pageId?.let {
                // A page id wins over a url, and only its first 18 characters are kept. For a url,
                // the host comes from URI. If parsing throws or gives a null host, the raw url is
                // shown instead. With neither a page id nor a url, the subtitle is an empty
                // string.
                stringResource(R.string.agent_reference_page, it.take(18))
            } ?: reference.url?.let { runCatching { URI(it).host }.getOrNull() ?: it }.orEmpty()
            Text(
                text = subtitle,
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular,
                maxLines = 1,
            )
            // The engine line appears only when the engine is present and not blank.
            reference.engine?.takeIf { it.isNotBlank() }?.let { engine ->
                Text(
                    text = engine,
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                )
            }
            // Long content is limited to 240dp in height and scrolls inside the sheet, so the open
            // action below stays reachable.
            if (reference.content.isNotBlank()) {
                Text(
                    text = reference.content,
                    color = colors.text_color_1,
                    style = AppTextStyle.c3_14px_regular,
                    modifier =
                        Modifier.heightIn(max = 240.dp)
                            .verticalScroll(rememberScrollState()),
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            (reference.url ?: reference.pageId?.let { "nxpage://$it" })?.let { openUrl ->
                Text(
                    text = stringResource(R.string.agent_reference_open),
                    color = colors.main_color_B1,
                    style = AppTextStyle.c6_12px_medium,
                    modifier =
                        Modifier.clip(RoundedCornerShape(6.dp))
                            .clickable {
                                // The sheet is dismissed first, then the link handler receives the
                                // target.
                                onDismiss()
                                onOpenLink(openUrl)
                            }
                            .padding(4.dp),
                )
            }
        }
    }
}

/** Number of references a collapsed reference list shows before the expand link. */
private const val AgentReferenceCollapsedCount = 3

@Composable
private fun AgentReferenceList(
    references: List<AgentReference>,
    onOpenLink: (String) -> Unit,
) {
    // The expanded state is keyed on the reference count. When the count changes, for example as
    // more references arrive, the list collapses again.
    var expanded by remember(references.size) { mutableStateOf(false) }
    // Example: with 5 references collapsed, 3 are shown and hiddenCount is 2. Expanded, all 5 are
    // shown and hiddenCount is 0. With 3 or fewer, every reference is shown and hiddenCount is
    // always 0.
    val shownReferences =
        if (expanded || references.size <= AgentReferenceCollapsedCount) {
            references
        } else {
            references.take(AgentReferenceCollapsedCount)
        }
    val hiddenCount = references.size - shownReferences.size
    Column(
        modifier = Modifier.clip(RoundedCornerShape(10.dp)),
    ) {
        shownReferences.forEachIndexed { index, reference ->
            AgentReferenceRow(
                reference = reference,
                onClick = { onOpenLink(reference.url ?: "nxpage://${reference.pageId}") },
            )
            // A divider follows every row except the last, unless a toggle line comes after it. In
            // that case the last row is also separated from the toggle.
            if (index != shownReferences.lastIndex || hiddenCount > 0 || expanded) {
                HorizontalDivider(
                    color = LocalAppColors.current.divider_color_2,
                    thickness = 1.dp,
                )
            }
        }
        // The toggle shows while references are hidden, and also while expanded so the list can be
        // collapsed. With 3 or fewer references, expanded can never become true, so no toggle is
        // ever shown.
        if (hiddenCount > 0 || expanded) {
            Text(
                text =
                    if (expanded) {
                        stringResource(R.string.agent_reference_collapse)
                    } else {
                        // The expand label receives hiddenCount as its format argument. Example: 5
                        // references give an expand link for 2 more.
                        stringResource(R.string.agent_reference_expand, hiddenCount)
                    },
                style = AppTextStyle.c5_12px_regular,
                color = LocalAppColors.current.main_color_B1,
                modifier =
                    Modifier.fillMaxWidth()
                        .clickable { expanded = !expanded }
                        .padding(horizontal = 10.dp, vertical = 7.dp),
            )
        }
    }
}

/**
 * 参考列表
 */
@Composable
private fun AgentReferenceRow(
    reference: AgentReference,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A row shows a round index badge, a square tile with an initial, and the title, which takes
    // the remaining width and ends in an ellipsis.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 10.dp, vertical = 8.dp)
                .defaultMinSize(minHeight = 34.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier =
                Modifier.size(24.dp)
                    .clip(RoundedCornerShape(50))
                    .background(LocalAppColors.current.bg_color_2),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = reference.index.toString(),
                style = AppTextStyle.c6_12px_medium,
                color = LocalAppColors.current.text_color_2,
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        Box(
            modifier =
                Modifier.size(18.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(LocalAppColors.current.bg_color_2),
            contentAlignment = Alignment.Center,
        ) {
            // The initial is the upper-cased first character of the title. If the title is empty,
            // the url's first character is used, and "N" is the last fallback.
            val initial = reference.title.firstOrNull()?.uppercaseChar()?.toString()
                ?: reference.url?.firstOrNull()?.uppercaseChar()?.toString()
                ?: "N"
            Text(
                text = initial,
                fontSize = 11.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.Medium,
                color = LocalAppColors.current.text_color_4,
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        // A blank title falls back to the url, then to the page id, then to an empty string.
        Text(
            text = reference.title.ifBlank { reference.url ?: reference.pageId.orEmpty() },
            style = AppTextStyle.c5_12px_regular,
            color = LocalAppColors.current.text_color_4,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
    }
}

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
    val context = LocalContext.current
    val colors = LocalAppColors.current

    // A fixed 240dp preview box above a one-line file name. The box height does not change between
    // the loading, error and loaded states.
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
            // A resolved URL takes precedence over the failure flag. The error view appears only
            // when there is no URL and urlFetchFailed is set, and the spinner covers the remaining
            // case. The remote image also receives onRetry as its refresh action.
            if (resolvedUrl != null) {
                // Preview click opens full-size image.
                AgentRemoteMarkdownImage(
                    url = resolvedUrl,
                    alt = product.name,
                    onOpen = { onOpen(resolvedUrl) },
                    onRefresh = onRetry,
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

/**
 * The viewer body owns no state. Scale, offset, the failure flag and the retry counter are
 * caller-owned MutableState, and the bitmap is a read-only State. The gesture handlers and the
 * retry link only write back into these holders. Nothing here loads the image: the retry link only
 * bumps retryCount.
 */
@Composable
private fun AgentImageViewerDialogContent(
    colors: AppColors,
    imageSrc: String,
    onDismiss: () -> Unit,
    title: String,
    onDownload: () -> Unit,
    isDownloading: Boolean,
    scale: MutableState<Float>,
    offset: MutableState<Offset>,
    loadedBitmap: State<Bitmap?>,
    loadFailed: MutableState<Boolean>,
    retryCount: MutableState<Int>,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.bg_color_6)
    ) {
        // Top area: close button + title + download button
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AgentIconAction(
                iconRes = com.next.space.cflow.resources.R.drawable.ic_close_black_24px,
                contentDescription = stringResource(com.next.space.cflow.resources.R.string.agent_close),
                tint = colors.text_color_1,
                onClick = onDismiss,
            )
            Text(
                text = title,
                style = AppTextStyle.c2_14px_regular,
                color = colors.text_color_1,
                maxLines = 1,
                modifier = Modifier.weight(1f),
            )
            // The download button is disabled while a download is in progress, and its label
            // switches to the in-progress text.
            TextButton(
                onClick = onDownload,
                enabled = !isDownloading
            ) {
                Text(
                    text = stringResource(
                        if (isDownloading) com.next.space.cflow.resources.R.string.agent_bg_downloading else com.next.space.cflow.resources.R.string.agent_image_download
                    ),
                    color = colors.text_color_1,
                )
            }
        }

        // Image preview area
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(imageSrc) {
                    // Pinch zoom multiplies the current scale and clamps it to between 0.5 and 5.
                    // Example: scale 4 with a zoom of 1.5 gives 6, which is clamped to 5. Keying
                    // pointerInput on imageSrc restarts this detector when the image changes.
                    // Panning applies only while the scale is above 1.
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale.value = (scale.value * zoom).coerceIn(0.5f, 5f)
                        // When zoomed in, translate by drag
                        if (scale.value > 1f) {
                            offset.value = offset.value + pan
                        }
                    }
                }
                .pointerInput(Unit) {
                    // Single-finger drags are handled here as well. The change is consumed only
                    // while zoomed in, so at a scale of 1 or below the drag is left unconsumed for
                    // other handlers.
                    detectDragGestures(
                        onDrag = { change, dragAmount ->
                            if (scale.value > 1f) {
                                change.consume()
                                offset.value = offset.value + dragAmount
                            }
                        }
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            val bitmap = loadedBitmap.value
            if (bitmap != null) {
                // graphicsLayer scales and moves the drawn bitmap without changing its layout, so
                // ContentScale.Fit still sizes it to the box before the zoom and pan are applied.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(
                            scaleX = scale.value,
                            scaleY = scale.value,
                            translationX = offset.value.x,
                            translationY = offset.value.y,
                        )
                )
            } else if (loadFailed.value) {
                // Error message with a retry action when the image cannot be loaded
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(com.next.space.cflow.resources.R.string.agent_image_unavailable),
                        color = colors.text_color_1
                    )
                    Text(
                        text = stringResource(com.next.space.cflow.resources.R.string.agent_retry),
                        color = colors.text_color_1,
                        modifier = Modifier
                            .padding(12.dp)
                            .clickable { retryCount.value++ }
                    )
                }
            } else {
                CircularProgressIndicator(
                    color = colors.text_color_1,
                    strokeWidth = 2.dp,
                )
            }
        }
    }
}

/**
 * Picks the icon from the text after the last dot, lower-cased. A name with no dot gives an empty
 * extension and the generic file icon. Example: "Report.PDF" gives "pdf" and the PDF icon, while
 * "backup.tar.gz" gives "gz" and falls back to the generic icon.
 */
fun agentFileIcon(name: String): Int = when (name.substringAfterLast('.', "").lowercase()) {
    "pdf" -> R.drawable.ic_pdf
    "doc", "docx" -> R.drawable.ic_word
    "xls", "xlsx", "csv" -> R.drawable.ic_excel
    "ppt", "pptx" -> R.drawable.ic_ppt
    "jpg", "jpeg", "png", "gif", "webp" -> R.drawable.ic_agent_composer_photo
    "mp4", "mov", "m4v" -> R.drawable.ic_agent_composer_video
    "mp3", "wav", "m4a" -> R.drawable.ic_insert_block_audio
    else -> R.drawable.ic_editor_icon_block_file
}

// Product name, followed by a localized status suffix unless the product is ready.
@Composable
fun agentProductTitle(product: AgentFileProduct): String = product.name + if (product.state == "ready") "" else " · " + stringResource(if (product.state in setOf("failed", "error")) R.string.agent_status_failed else R.string.agent_status_running)
