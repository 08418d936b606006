/*
 * Renders agent markdown in Compose. The text is parsed into blocks off the main thread.
 * MarkdownBlocks walks the blocks recursively. Runs of inline spans pass through MarkdownSpans,
 * which splits out images and hands the text runs to MarkdownInlineText, where formulas become
 * inline bitmaps and annotatedString builds styled, clickable text. Images resolve through
 * MarkdownImages and AgentInlineImages to either a byte download shown with Glide or a loading or
 * unavailable label. Formula rendering and code highlighting run through produceState on
 * Dispatchers.Default, so each shows a plain fallback until its result arrives.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.space.cflow.editor.ui.aiagent.api.AgentImageBytes
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import com.next.space.cflow.editor.ui.aiagent.model.AgentInlineImages
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Shows the raw text until the first parse finishes, then the parsed blocks. Changing effectKey
 * restarts parsing from scratch; changing only text keeps the running effect, which reparses the
 * newest value.
 */
@Composable
fun AgentMarkdownText(
    text: String,
    modifier: Modifier = Modifier,
    onLinkClick: ((String) -> Unit)? = null,
    files: List<AgentFileProduct> = emptyList(),
    previews: Map<String, String> = emptyMap(),
    errors: Set<String> = emptySet(),
    onImageLoad: (AgentFileProduct, Boolean) -> Unit = { _, _ -> },
    onImageOpen: (String, String) -> Unit = { _, _ -> },
    effectKey: String? = null,
) {
    // Lets the long-lived effect below read the latest text without being restarted on every text
    // change.
    val source by rememberUpdatedState(text)
    // Null means "not parsed yet". Keying on effectKey drops blocks from a previous key, so the
    // raw-text fallback shows instead of stale content.
    var blocks by remember(effectKey) {
        mutableStateOf<List<AgentMarkdownParser.Block>?>(null)
    }
    // snapshotFlow emits only when the text actually changes. Because collect handles one value at
    // a time, changes that arrive during a delay or a parse are picked up as the newest text
    // afterwards.
    LaunchedEffect(effectKey) {
        snapshotFlow { source }
            .collect { markdown ->
                delay(16)
                // Parsing runs on the Default dispatcher, and the result is assigned back in the
                // effect's own context.
                blocks = withContext(Dispatchers.Default) { parseMarkdownBlocks(markdown) }
            }
    }
    // Rebuilt on each recomposition; it bundles every image input so the nested composables below
    // take one parameter.
    val images = MarkdownImages(files, previews, errors, onImageLoad, onImageOpen)
    // A single selection container around the whole column allows selection to span several
    // blocks.
    SelectionContainer {
        Column(modifier = modifier) {
            val parsed = blocks
            if (parsed == null) {
                Text(
                    text = text,
                    color = localAppColors.current.text_color_1,
                    style = AppTextStyle.c1_16px_regular,
                )
            } else {
                MarkdownBlocks(parsed, onLinkClick, images)
            }
        }
    }
}

/**
 * Draws blocks in order. List items and quotes call this function again on their children with the
 * same callbacks, so the nesting depth follows the parser's output.
 */
@Composable
private fun MarkdownBlocks(
    list: List<AgentMarkdownParser.Block>,
    onLinkClick: ((String) -> Unit)?,
    images: MarkdownImages,
) {
    val colors = localAppColors.current
    list.forEach { block ->
        when (block) {
            is AgentMarkdownParser.Block.Paragraph ->
                MarkdownSpans(block.spans, onLinkClick, images)

            is AgentMarkdownParser.Block.Heading ->
                MarkdownSpans(
                    block.spans,
                    onLinkClick,
                    images,
                    style = AppTextStyle.h4_16px_medium.copy(
                        fontSize =
                            when (block.level) {
                                // Level 1 gives 24sp, level 2 gives 20sp and level 3 gives 18sp.
                                // Any other level falls to 16sp, keeping the medium weight of the
                                // base style.
                                1 -> 24.sp
                                2 -> 20.sp
                                3 -> 18.sp
                                else -> 16.sp
                            },
                    ),
                )

            is AgentMarkdownParser.Block.CodeBlock -> CodeBlockView(block)
            is AgentMarkdownParser.Block.ListItem ->
                Row(modifier = Modifier.padding(vertical = 2.dp)) {
                    // The marker prefers checked over orderedIndex. For example, checked=false
                    // with orderedIndex=3 shows ☐, checked=null with orderedIndex=3 shows "3.",
                    // and both null show a bullet. The fixed 28dp width lines up the children of
                    // sibling items.
                    Text(
                        text =
                            block.checked?.let { if (it) "☑" else "☐" }
                                ?: block.orderedIndex?.let { "$it." }
                                ?: "•",
                        modifier = Modifier.width(28.dp),
                        color = colors.text_color_4,
                        style = AppTextStyle.c2_14px_regular,
                    )
                    // weight(1f) gives the children the width left after the marker, so long text
                    // wraps instead of overflowing.
                    Column(modifier = Modifier.weight(1f)) {
                        MarkdownBlocks(block.children, onLinkClick, images)
                    }
                }

            is AgentMarkdownParser.Block.Quote ->
                Row(
                    modifier =
                        Modifier
                            .padding(vertical = 4.dp)
                            .background(colors.btn_color_2)
                            .padding(8.dp),
                ) {
                    Text("▏", color = colors.main_color_B1_02)
                    Column(modifier = Modifier.weight(1f)) {
                        MarkdownBlocks(block.children, onLinkClick, images)
                    }
                }

            is AgentMarkdownParser.Block.Table ->
                run {
                    // The column count is the length of the longest row. An empty table yields 0
                    // columns.
                    val columns = block.rows.maxOfOrNull { it.size } ?: 0
                    // Each column's width comes from the longest cell text in that column, taken
                    // as the sum of span text lengths, with missing cells counted as 0. The
                    // formula is length×7+24, clamped to 112–240dp. For example, 10 characters
                    // gives 94, raised to 112dp; 20 gives 164dp; 40 gives 304, capped at 240dp.
                    val widths =
                        (0 until columns).map { column ->
                            val length = block.rows.maxOfOrNull { row -> row.getOrNull(column)?.spans?.sumOf { it.text.length } ?: 0 } ?: 0
                            (length * 7 + 24).coerceIn(112, 240).dp
                        }
                    // Horizontal scrolling lets the summed column widths exceed the screen.
                    Column(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical = 6.dp),
                    ) {
                        // Each row uses IntrinsicSize.Min height, so every cell's fillMaxHeight
                        // matches the tallest cell in that row and the borders line up.
                        block.rows.forEach { row ->
                            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                                // widths has one entry per index up to the longest row, so every
                                // cell index finds a width.
                                row.forEachIndexed { index, cell ->
                                    Column(
                                        modifier =
                                            Modifier.width(widths[index])
                                                .fillMaxHeight()
                                                .border(0.5.dp, colors.divider_color_1)
                                                .background(if (cell.header) colors.btn_color_2 else Color.Transparent)
                                                .padding(8.dp),
                                    ) {
                                        // Header cells are bold. Alignment "CENTER" maps to Center
                                        // and "RIGHT" to End; any other value, null included, maps
                                        // to Start.
                                        MarkdownSpans(
                                            cell.spans,
                                            onLinkClick,
                                            images,
                                            style =
                                                AppTextStyle.c2_14px_regular.copy(
                                                    fontWeight = if (cell.header) FontWeight.Bold else FontWeight.Normal,
                                                    textAlign =
                                                        when (cell.alignment) {
                                                            "CENTER" -> TextAlign.Center
                                                            "RIGHT" -> TextAlign.End
                                                            else -> TextAlign.Start
                                                        },
                                                ),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

            is AgentMarkdownParser.Block.Math ->
                Row(
                    modifier =
                        Modifier.fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(vertical = 6.dp),
                ) {
                    // Wrapped in a horizontal scroll so a formula wider than the screen can be
                    // scrolled rather than clipped.
                    MarkdownFormula(block.source)
                }

            // Divider is matched by equality without `is`, so it is a single object rather than a
            // class.
            AgentMarkdownParser.Block.Divider ->
                Spacer(
                    modifier =
                        Modifier.padding(vertical = 6.dp).fillMaxWidth().height(1.dp)
                            .background(colors.divider_color_1),
                )
        }
    }
}

/**
 * Consecutive non-image spans collect in pending and render as one text; each image span first
 * flushes that run, then renders alone. For example, [text, image, text, text] yields a one-span
 * text, the image, then a two-span text.
 */
@Composable
private fun MarkdownSpans(
    spans: List<AgentMarkdownParser.Span>,
    onLinkClick: ((String) -> Unit)?,
    images: MarkdownImages,
    style: TextStyle = AppTextStyle.c1_16px_regular,
) {
    val colors = localAppColors.current
    val pending = mutableListOf<AgentMarkdownParser.Span>()
    @Composable
    fun flushText() {
        if (pending.isNotEmpty()) {
            // Copies the list because pending is cleared right after.
            MarkdownInlineText(pending.toList(), onLinkClick, style, colors.text_color_1)
            pending.clear()
        }
    }
    spans.forEach { span ->
        if (span.image != null) {
            flushText()
            MarkdownImage(span, images)
        } else {
            pending += span
        }
    }
    // Flushes trailing text after the last image, or all spans when there is no image.
    flushText()
}

/**
 * Returns null until rendering finishes, or when renderFormula yields null. Keying on source,
 * color and size re-renders after a theme, density or font-scale change. At density 2.75 with font
 * scale 1, 16sp is 44px.
 */
@Composable
private fun formulaBitmap(source: String): Bitmap? {
    val density = LocalDensity.current
    val color = localAppColors.current.text_color_1.toArgb()
    val sizePx = with(density) { 16.sp.toPx() }
    val bitmap by produceState<Bitmap?>(null, source, color, sizePx) {
        // The produced state outlives key changes, so it is cleared first; otherwise the previous
        // formula's bitmap would stay visible while the new one renders.
        value = null
        value = withContext(Dispatchers.Default) { renderFormula(source, sizePx, color) }
    }
    return bitmap
}

@Composable
private fun MarkdownFormula(source: String) {
    val density = LocalDensity.current
    val colors = localAppColors.current
    val rendered = formulaBitmap(source)
    // Falls back to the formula source in monospace while rendering, or if rendering gives no
    // bitmap.
    if (rendered == null) {
        Text(source, color = colors.text_color_1, fontFamily = FontFamily.Monospace)
    } else {
        // The bitmap's pixel size is converted to dp, so the image is drawn one pixel per pixel.
        Image(
            bitmap = rendered.asImageBitmap(),
            contentDescription = source,
            modifier =
                Modifier.size(
                    width = with(density) { rendered.width.toDp() },
                    height = with(density) { rendered.height.toDp() },
                ),
        )
    }
}

/**
 * Math spans whose bitmap is ready become inline placeholders. All other spans, including formulas
 * still rendering, become plain text by clearing math.
 */
@Composable
private fun MarkdownInlineText(
    spans: List<AgentMarkdownParser.Span>,
    onLinkClick: ((String) -> Unit)?,
    style: TextStyle,
    color: Color,
) {
    val inlineContent = mutableMapOf<String, InlineTextContent>()
    val density = LocalDensity.current
    val renderedSpans =
        spans.mapIndexed { index, span ->
            val rendered = span.math?.let { formulaBitmap(it) }
            if (rendered != null) {
                // The span text becomes the inline content key for the rendered formula.
                val key = "math-$index"
                // Placeholder takes text units, so pixels convert to sp. At density 2.75 and font
                // scale 1, 88px becomes 32sp.
                val width = with(density) { rendered.width.toSp() }
                val height = with(density) { rendered.height.toSp() }
                inlineContent[key] =
                    InlineTextContent(
                        Placeholder(width, height, PlaceholderVerticalAlign.TextCenter),
                    ) {
                        Image(
                            rendered.asImageBitmap(),
                            contentDescription = span.math,
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                // math stays non-null here, which annotatedString requires, together with a key in
                // inlineContent, to take the inline path.
                span.copy(text = key)
            } else {
                // With math cleared, annotatedString appends the span's own text, so a formula
                // still rendering shows as text.
                span.copy(math = null)
            }
        }
    Text(
        text = annotatedString(renderedSpans, onLinkClick, inlineContent.keys),
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        color = color,
        style = style,
        inlineContent = inlineContent,
    )
}

/**
 * Resolves the image reference to a file product, then prefers that product's preview URL and
 * otherwise an external URL from the reference. With neither, it shows a label.
 */
@Composable
private fun MarkdownImage(
    span: AgentMarkdownParser.Span,
    images: MarkdownImages,
) {
    val reference = span.image ?: return
    val product = AgentInlineImages.product(reference, images.products)
    val local = product?.let { images.previews[it.id] }
    val external = local ?: AgentInlineImages.external(reference)
    // Requests a non-refresh load once per product id; a reference with no product triggers
    // nothing.
    LaunchedEffect(product?.id) { product?.let { images.load(it, false) } }
    // The open callback gets the alt text, or the product name when the alt text is blank.
    if (external != null) {
        AgentRemoteMarkdownImage(
            url = external,
            alt = span.text,
            onOpen = {
                images.open(external, span.text.ifBlank { product?.name.orEmpty() })
            },
            onRefresh = { product?.let { images.load(it, true) } },
        )
    } else {
        // Counts as loading while a product exists and its id is not in errors. Otherwise it shows
        // the alt text or the unavailable string. Tapping requests a refresh load when there is a
        // product.
        val loading = product != null && product.id !in images.errors
        Text(
            text =
                if (loading) {
                    stringResource(R.string.agent_loading_image)
                } else {
                    span.text.ifBlank { stringResource(R.string.agent_image_unavailable) }
                },
            modifier = Modifier.padding(vertical = 6.dp).clickable { product?.let { images.load(it, true) } },
            color = localAppColors.current.text_color_4,
        )
    }
}

/**
 * Downloads the bytes with AgentImageBytes.read and shows a spinner meanwhile, then decodes them
 * with Glide into an ImageView. A read failure or a decode failure shows a tap-to-retry label.
 */
@Composable
fun AgentRemoteMarkdownImage(
    url: String,
    alt: String,
    onOpen: () -> Unit,
    onRefresh: () -> Unit,
) {
    // Resets per URL. Incrementing it reruns the fetch and recreates the image view.
    var reloadKey by remember(url) { mutableStateOf(0) }
    // Reset to false whenever the URL or reload counter changes, so a retry starts clean.
    var failed by remember(url, reloadKey) { mutableStateOf(false) }
    // Cleared first because produced state persists across key changes; this makes a refetch show
    // the spinner rather than old bytes.
    val imageBytes by produceState<ByteArray?>(null, url, reloadKey) {
        value = null
        val loaded = runCatching { AgentImageBytes.read(url) }
        value = loaded.getOrNull()
        failed = loaded.isFailure
    }
    when {
        // failed is checked before imageBytes, so a failed fetch, which leaves bytes null, shows
        // retry instead of an endless spinner.
        failed -> Text(
            "${stringResource(R.string.agent_image_unavailable)} · ${stringResource(R.string.agent_retry)}",
            modifier = Modifier.padding(vertical = 8.dp).clickable {
                // Retrying bumps the local counter to refetch the bytes and also asks the owner to
                // refresh its own load.
                reloadKey += 1
                onRefresh()
            },
            color = localAppColors.current.text_color_4,
        )

        imageBytes == null -> CircularProgressIndicator(
            modifier = Modifier.padding(8.dp).size(20.dp),
            strokeWidth = 2.dp,
        )

        else -> key(url, reloadKey) {
            // key(url, reloadKey) forces a fresh view on each retry or URL change. onRelease
            // clears the Glide request when the view leaves composition.
            AndroidView(
                factory = { viewContext ->
                    ImageView(viewContext).also { view ->
                        view.scaleType = ImageView.ScaleType.FIT_CENTER
                        // The factory runs once per view, so alt text and the click handler are
                        // captured from that composition.
                        view.contentDescription = alt
                        view.setOnClickListener { onOpen() }
                    }
                },
                update = { view ->
                    if (view.tag != imageBytes) {
                        // ByteArray equality is identity, so the tag check restarts Glide only
                        // when a new array arrives, not on every recomposition.
                        view.tag = imageBytes
                        Glide.with(view)
                            .load(imageBytes)
                            .listener(
                                object : RequestListener<Drawable> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>,
                                        isFirstResource: Boolean,
                                    ): Boolean {
                                        // Setting failed swaps this view for the retry label.
                                        // Returning false leaves Glide's own failure handling in
                                        // place.
                                        failed = true
                                        return false
                                    }

                                    // Returning false lets Glide put the drawable into the view
                                    // itself.
                                    override fun onResourceReady(
                                        resource: Drawable,
                                        model: Any,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean,
                                    ): Boolean = false
                                },
                            )
                            .into(view)
                    }
                },
                onRelease = { view -> Glide.with(view).clear(view) },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(240.dp)
                        .padding(vertical = 4.dp),
            )
        }
    }
}

@Composable
private fun CodeBlockView(block: AgentMarkdownParser.Block.CodeBlock) {
    val colors = localAppColors.current
    val clipboard = LocalClipboardManager.current
    // Remembered per code text, so new code resets the "copied" label.
    var copied by remember(block.code) { mutableStateOf(false) }
    val highlightSource = block.code
    // Runs highlighting off the main thread. The result pairs the highlighted source with its
    // tokens.
    val highlight by produceState<Pair<String, List<AgentCodeHighlight.Token>>?>(
        null,
        highlightSource,
        block.language,
    ) {
        value = withContext(Dispatchers.Default) { highlightCodeBlock(block) }
    }
    // Tokens are applied only when their source equals the current code, because the produced
    // state keeps the previous result across key changes. For example, if code grew from 10 to 20
    // characters while the old result is held, no tokens apply until the new one arrives, so
    // offsets never point past the text.
    val tokens = highlight?.takeIf { (source, _) -> source == highlightSource }?.second.orEmpty()
    val highlighted =
        remember(block.code, tokens, colors) {
            // Appends the full code once, then layers a color style over each token's start–end
            // range; keywords also get medium weight.
            buildAnnotatedString {
                append(block.code)
                tokens.forEach { token ->
                    addStyle(
                        SpanStyle(
                            color =
                                when (token.kind) {
                                    // The when covers every token kind without an else; numbers
                                    // share the keyword color.
                                    AgentCodeHighlight.Kind.KEYWORD -> colors.main_color_B1
                                    AgentCodeHighlight.Kind.STRING -> colors.main_color_R1
                                    AgentCodeHighlight.Kind.COMMENT -> colors.text_color_4
                                    AgentCodeHighlight.Kind.NUMBER -> colors.main_color_B1
                                },
                            fontWeight = if (token.kind == AgentCodeHighlight.Kind.KEYWORD) FontWeight.Medium else null,
                        ),
                        token.start,
                        token.end,
                    )
                }
            }
        }
    // Reverts the label 1500 ms after copying. Tapping again while it is true does not change the
    // state, so the timer is not extended.
    LaunchedEffect(copied) {
        if (copied) {
            delay(1500)
            copied = false
        }
    }
    Column(
        modifier =
            Modifier.fillMaxWidth().padding(vertical = 4.dp)
                .background(colors.btn_color_2).padding(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = block.language ?: "code",
                modifier = Modifier.weight(1f),
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular,
            )
            // A minimum of 44dp in both directions keeps the small label an adequate touch target.
            Text(
                text = stringResource(if (copied) R.string.agent_response_copied else R.string.agent_response_copy),
                modifier =
                    Modifier.sizeIn(minWidth = 44.dp, minHeight = 44.dp)
                        .clickable {
                            // Copies the plain code without highlight styles.
                            clipboard.setText(AnnotatedString(block.code))
                            copied = true
                        }
                        .padding(horizontal = 8.dp, vertical = 12.dp),
                color = if (copied) colors.main_color_B1 else colors.text_color_4,
                style = AppTextStyle.c5_12px_regular,
            )
        }
        // Horizontal scrolling keeps long code lines unwrapped.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
        ) {
            Text(
                text = highlighted,
                color = colors.text_color_1,
                fontSize = 13.sp,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}

/**
 * Styles each span by its flags. A span becomes inline content only when it has math and its text
 * is one of the given keys.
 */
@Composable
private fun annotatedString(
    spans: List<AgentMarkdownParser.Span>,
    onLinkClick: ((String) -> Unit)?,
    inlineKeys: Set<String> = emptySet(),
): AnnotatedString {
    val colors = localAppColors.current
    return buildAnnotatedString {
        spans.forEach { span ->
            if (span.math != null && span.text in inlineKeys) {
                appendInlineContent(span.text, span.math)
            } else {
                val spanStyle =
                    SpanStyle(
                        color =
                            when {
                                // Code styling wins over link color when a span is both.
                                span.code -> colors.main_color_R1
                                span.link != null -> colors.main_color_B1
                                else -> Color.Unspecified
                            },
                        fontWeight = if (span.bold) FontWeight.Bold else null,
                        fontStyle = if (span.italic) FontStyle.Italic else null,
                        fontFamily = if (span.code) FontFamily.Monospace else null,
                        textDecoration =
                            when {
                                // Strike-through and link together combine both decorations
                                // instead of one replacing the other.
                                span.strike && span.link != null ->
                                    TextDecoration.combine(listOf(TextDecoration.LineThrough, TextDecoration.Underline))
                                span.strike -> TextDecoration.LineThrough
                                span.link != null -> TextDecoration.Underline
                                else -> null
                            },
                    )
                val link = span.link
                // Without a link or a callback, the span is styled only; link text still looks
                // blue and underlined but is not clickable.
                if (link == null || onLinkClick == null) {
                    withStyle(spanStyle) { append(span.text) }
                } else {
                    // The clickable annotation uses a "link:" tag prefix and calls onLinkClick
                    // with the span's URL.
                    val listener = LinkInteractionListener { onLinkClick(link) }
                    withLink(LinkAnnotation.Clickable("link:$link", TextLinkStyles(style = spanStyle), listener)) {
                        append(span.text)
                    }
                }
            }
        }
    }
}
