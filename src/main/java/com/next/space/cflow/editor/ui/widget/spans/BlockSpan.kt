/*
 * Turns inline references to other blocks into decorated spans inside editable text.
 * insertBlockSpan is the core step: it gets a label from getBlockRefText, replaces the range with
 * it, and may prefix a placeholder character drawn as an icon. It then layers a fade, an
 * underline, a BlockSpan and a click span over the result. insertAsBlockSpan and
 * insertAsInlinePage choose the underline style and the click handling, sending clicks to
 * gotoRefBlock or to DefaultSpanClickProcessor respectively. BlockSpan marks the whole range, and
 * for link pages it swaps weight-400 typefaces for their 500 versions.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import com.next.space.block.model.FontFormat
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.editor.ui.widget.text.UnSelectableSpan
import android.graphics.DashPathEffect
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.project.com.editor_provider.common.genericTextBlockType
import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.getInlineRefBlock
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.text.Editable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.next.space.PDFAnnotationType
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.InlinePageIconShowType
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.ShapeBuilder
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.hasIcon
import com.next.space.cflow.arch.utils.setIntrinsicBounds
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.file.utils.PdfDataConvertUtil
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import skin.support.content.res.SkinCompatResources

/**
 * Changes only the typeface; updateMeasureState applies the same change, so measurement matches drawing.
 */
class BlockSpan(val segmentDTO: SegmentDTO,val isLinkPage:Boolean) : MetricAffectingSpan(), UnSelectableSpan {
    companion object {

    }

    // 链接页面时将常规字重替换为中等字重
    override fun updateDrawState(tp: TextPaint?) {
        // Each branch fetches the font at weight 400 and compares it with the paint's current
        // typeface. On a match, the same font at weight 500 replaces it. Any other typeface, or a
        // null paint, is left as is.
        if (isLinkPage){
            val currentTypeface = tp?.typeface
            when(currentTypeface) {
                ViewCreateFontListener.normalFont -> {
                    tp?.typeface = ViewCreateFontListener.mediumFont
                }
                FontDownloadManager.getTypefaceByFont(FontFormat.SOURCE_HAN_SERIF, 400) -> {
                    tp?.typeface = FontDownloadManager.getTypefaceByFont(FontFormat.SOURCE_HAN_SERIF, 500)
                }
                FontDownloadManager.getTypefaceByFont(FontFormat.LXGW_WEN_KAI, 400) -> {
                    tp?.typeface = FontDownloadManager.getTypefaceByFont(FontFormat.LXGW_WEN_KAI, 500)
                }
                FontDownloadManager.getTypefaceByFont(FontFormat.DM_MONO, 400) -> {
                    tp?.typeface = FontDownloadManager.getTypefaceByFont(FontFormat.DM_MONO, 500)
                }
                FontDownloadManager.getTypefaceByFont(FontFormat.LORA_VARIABLE, 400) -> {
                    tp?.typeface = FontDownloadManager.getTypefaceByFont(FontFormat.LORA_VARIABLE, 500)
                }
            }
        }
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        updateDrawState(textPaint)
    }
}

/**
 * This is the solid reference underline, chosen by insertAsBlockSpan when isDash is false.
 */
val CommonRefSpanUnderline = UnderlineConfig(
    colorRes = R.color.text_color_4
)

/**
 * This is the dashed variant, drawn as 2dp dashes with 2dp gaps in insertBlockSpan.
 */
val BlockRefSpanUnderline = UnderlineConfig(
    colorRes = R.color.text_color_4,
    isDash = true
)

/**
 * One dp, negated, is passed as verticalOffset to RuntimeUnderlineSpan for inline pages.
 */
private val inlinePageUnderlineVerticalOffset = - getDp(1)

val inlinePageSpanUnderline = UnderlineConfig(
    colorRes = R.color.divider_color_1,
    verticalOffset = inlinePageUnderlineVerticalOffset
)


/**
 * With the default start and end, which both equal length, the reference is appended at the end
 * with a dashed underline.
 */
fun Editable.appendAsBlockSpan(
    textView: TextView?,
    segmentDTO: SegmentDTO,
) {
    insertAsBlockSpan(
        textView = textView,
        segmentDTO = segmentDTO
    )
}

/**
 * Marks the span as a link page, so the label comes from the page rather than a custom alias and
 * BlockSpan applies medium weights. The underline is omitted when config.drawUnderline is false. A
 * click does nothing if the segment has no inline reference.
 */
fun Editable.insertAsInlinePage(
    textView: TextView?,
    segmentDTO: SegmentDTO,
    start: Int = this.length,
    end: Int = start,
    blockId: String? = null,
    config: LinkPageInlineSpan.Config = LinkPageInlineSpan.defaultConfig,
) {
    insertBlockSpan(textView, segmentDTO, start, end, inlinePageSpanUnderline, true, blockId, !config.drawUnderline) { blockSpan ->
        segmentDTO.getInlineRefBlock()?.let {
            DefaultSpanClickProcessor.onSpanClick(
                textView as View,
                it.refBlock.uuid!! ,
                segmentDTO,
                blockSpan
            )
        }
    }
}

/**
 * isDash chooses the dashed or the solid underline. A click opens the referenced block through
 * gotoRefBlock.
 */
fun Editable.insertAsBlockSpan(
    textView: TextView?,
    segmentDTO: SegmentDTO,
    start: Int = this.length,
    end: Int = start,
    isDash: Boolean = true,
) {
    insertBlockSpan(
        textView, segmentDTO, start, end,
        if (isDash) BlockRefSpanUnderline else CommonRefSpanUnderline
    ) {
        segmentDTO.getInlineRefBlock()?.let { gotoRefBlock(it) }
    }
}

/** 用引用块的文本替换 [start, end)，并添加图标、下划线、BlockSpan 与点击 span */
fun Editable.insertBlockSpan(
    textView: TextView?,
    segmentDTO: SegmentDTO,
    start: Int = this.length,
    end: Int = start,
    underlineConfig: UnderlineConfig,
    isLinkPage: Boolean = false,
    blockId: String? = null,
    noUnderline: Boolean = false,
    onClick: (blockSpan: BlockSpan) -> Unit = {},
): BlockSpan? {
    val inlineRef = segmentDTO.getInlineRefBlock()
    val (showText, fromRefText) = getBlockRefText(segmentDTO, isLinkPage)
    // An empty label leaves the text untouched and returns null, so callers must handle a missing
    // span.
    if (showText.isNullOrEmpty()) return null
    // The label is written first, so the icon placeholder can then be inserted at start ahead of
    // it.
    replace(start, end, showText)
    // This is also true when there is no inline reference at all, because inlineRef?.page is then
    // null.
    val hasError = inlineRef?.page?.status == BlockStatus.DELETED_THOROUGH || inlineRef?.page == null
    var index0 = start
    // index1 is where the label starts. No icon is added only when the page exists, the label is
    // not a fallback, and the ref type is TEXT, Title, PDF_ANNOTATION or ToggleTitle. With an icon
    // and start 5, the placeholder sits at 5 and the label starts at 6.
    val index1 =
        if (inlineRef?.page != null && !(fromRefText || forceShowPageIcon(inlineRef.refBlock.type))) {
            index0
        } else {
            insert(index0++, "\u2023") //列表横向占位符
            // When the workspace setting hides this page's icon, a 4 by 4 empty shape is placed
            // instead of the icon.
            if (isLinkPage && !inlineRef?.page.canShowInlineLinkPageIcon()) {
                val drawable = ShapeBuilder()
                    .size(4f, 4f)
                    .build()
                drawable.setIntrinsicBounds()
                setSpan(
                    RuntimeIconSpan(textView, drawable, true),
                    start,
                    index0,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                // A missing page falls back to an empty BlockDTO, so an icon drawable is still
                // built.
                val drawable = (inlineRef?.page ?: BlockDTO()).getIconDrawable(blockId)
                if (hasError) {
                    // 255 times 0.3 is 76.5, which truncates to an alpha of 76.
                    drawable.alpha = (255f * 0.3f).toInt()
                }
                setSpan(
                    RuntimeIconSpan(textView, drawable),
                    start,
                    index0,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            index0
        }

    // index0 now marks the end of the label. In the icon example with a three-character label,
    // that is 9.
    index0 += showText.length
    // Only the label is faded. The icon was faded separately through its drawable's alpha.
    if (hasError) {
        setSpan(
            TextAlphaSpan(alpha = 0.3f),
            index1,
            index0,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // The underline covers only the label, from index1 to index0, and never the icon placeholder.
    if (!noUnderline) {
        val underline = RuntimeUnderlineSpan(
            underLineColor = SkinCompatResources.getColor(getDefaultSkinContext(), underlineConfig.colorRes),
            verticalOffset = underlineConfig.verticalOffset,
            pathEffect = if (underlineConfig.isDash) DashPathEffect(
                floatArrayOf(
                    getDp(2f),
                    getDp(2f)
                ), 0f
            ) else null
        )
        setSpan(underline, index1, index0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // BlockSpan and the click span cover the icon and the label together, from start to index0. In
    // the example, that is 5 to 9.
    val blockSpan = BlockSpan(segmentDTO, isLinkPage)
    setSpan(
        blockSpan,
        start,
        index0,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // The Boolean returned by the lambda is discarded by clickableSpan.
    val clickSpan = clickableSpan {
        onClick(blockSpan)
        true
    }
    setSpan(clickSpan, start, index0, 0)
    return blockSpan
}

/**
 * HIDE hides every icon. SHOW_CUSTOM shows one only when the page has its own icon, so a null page
 * gets none. Any other value, including a missing workspace or setting, shows the icon.
 */
private fun BlockDTO?.canShowInlineLinkPageIcon(): Boolean {
    return when (UserProvider.getInstance().selectedWorkspaceSync?.setting?.inlinePageIcon) {
        com.next.space.block.model.InlinePageIconShowType.HIDE -> false
        InlinePageIconShowType.SHOW_CUSTOM -> this?.hasIcon() == true
        else -> true
    }
}

/**
 * When the page's parentId equals blockId, the plain icon is returned. Otherwise a page-link badge
 * is layered on top of it. A null blockId matches only a page whose parentId is also null.
 */
private fun BlockDTO.getIconDrawable(blockId: String? = null): Drawable {
    if (this.parentId == blockId) return MixedIconDrawable.fromBlockIcon(this)

    return object : LayerDrawable(
        arrayOf(
        MixedIconDrawable.fromBlockIcon(this@getIconDrawable),
        DrawableInSkin(R.drawable.ic_badge_pagelink)
    )) {
        // The layer sizes are recomputed from each new bounds before super lays the layers out.
        // For 40 by 40 bounds, the icon fills 40 by 40 and the badge takes 20 by 20 in the
        // bottom-right corner.
        override fun onBoundsChange(bounds: Rect) {
            setLayerGravity(0, Gravity.CENTER)
            setLayerWidth(0, bounds.width())
            setLayerHeight(0, bounds.height())
            setLayerGravity(1, Gravity.BOTTOM or Gravity.RIGHT)
            setLayerWidth(1, bounds.width() / 2)
            setLayerHeight(1, bounds.height() / 2)
            super.onBoundsChange(bounds)
        }
    }
}

/**
 * Returns false only for the four listed types. Every other type, including null, forces the icon.
 */
private fun forceShowPageIcon(type: BlockType?) = when (type) {
   BlockType.TEXT,
   BlockType.Title,
   BlockType.PDF_ANNOTATION,
   BlockType.ToggleTitle -> {
       false
   }
    else -> true
}

/**
 * Returns the label together with a flag that is true when the label is a fallback or placeholder
 * rather than the referenced content. insertBlockSpan always shows an icon when that flag is set.
 * A missing reference yields cannot_access with false, and for non-link spans a non-empty segment
 * text wins next.
 */
private fun getBlockRefText(
    segmentDTO: SegmentDTO,
    isLinkPage: Boolean = false,
): Pair<CharSequence?, Boolean> {
    val inlineRef = segmentDTO.getInlineRefBlock()

    if(inlineRef == null) return getApplicationContext().getString(R.string.cannot_access) to false

    //非链接页面，且自定义别名时，优先显示自定义别名
    if (!isLinkPage && segmentDTO.text.isNotEmpty()) return segmentDTO.text to false

    // The lazy is only evaluated on the final fallback return.
    val unknownError by lazy {
        when {
            inlineRef.page == null -> getApplicationContext().getString(R.string.cannot_access)
            inlineRef.page?.status == BlockStatus.DELETED_THOROUGH -> getApplicationContext().getString(R.string.nodelinkpageviewholder_kt_str_1)
            else -> inlineRef.page?.getDisplayTitle(true)
        }
    }

    when (inlineRef.refBlock.type) {
        in genericTextBlockType,
        BlockType.Page,
        BlockType.Ref,
        BlockType.EQUATION,
        BlockType.FILE -> {
            // An empty title falls through to the fallback label with true.
            val title = inlineRef.refBlock.data?.segments.toTitle()
            if (title.isNotEmpty()) return title to false
        }

        // A code block uses its description title, or a string resource when that title is empty,
        // and always returns true.
        BlockType.CODE -> {
            val title = inlineRef.refBlock.data?.description.toTextTitle().ifEmpty {
                getApplicationContext().getString(R.string.blockspan_kt_str_0)
            }
            return title to true
        }

        BlockType.PDF_ANNOTATION -> {
            val annotation = inlineRef.refBlock.data?.pdfAnnotation

            // A highlight returns its text with line breaks removed, even when that text is empty,
            // in which case insertBlockSpan inserts nothing. Other annotation types get a string
            // resource with true.
            val resultPair = if (annotation?.type == PDFAnnotationType.Highlight) {
                val str = (annotation.text ?: "")
                    .replace(PdfDataConvertUtil.LINE_BREAK_REGEX, "")
                str to false
            } else null
            if (resultPair != null) return resultPair
            return getApplicationContext().getString(R.string.blockspan_kt_str_1) to true
        }

        else -> {
            // TODO 复杂的自定义Block，暂无别名机制
        }
    }

    return unknownError to true
}

/**
 * Overriding updateDrawState with an empty body keeps ClickableSpan from applying its link colour
 * and underline to the text.
 */
private fun clickableSpan(block: () -> Boolean): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            block()
        }

        override fun updateDrawState(ds: TextPaint) {
            //不需要蓝色文本颜色
        }
    }
}

/**
 * Loads the referenced block's path asynchronously and handles the result on the main thread. The
 * first element is taken as the page to open. An empty path does nothing.
 */
private fun gotoRefBlock(ref: InlineRefBlockEntity) {
    BlockRepository.getPathInPage(ref.refBlock.uuid.orEmpty(), true)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            it.firstOrNull()?.let { page ->
                if (page.status != BlockStatus.DELETED_THOROUGH) {
                    // A warning toast is shown when the ref itself is deleted, or when any later
                    // element in the path is deleted. No toast is shown when the page is
                    // thoroughly deleted.
                    if (ref.refBlock.status == BlockStatus.DELETED) {
                        ToastUtils.showToast(XXF.getApplication()
                            .getString(R.string.editor_ref_block_removed))
                    } else if (it.subList(1, it.size).any { block ->
                            block.status == BlockStatus.DELETED
                        }) {
                        ToastUtils.showToast(XXF.getApplication()
                            .getString(R.string.editor_ref_block_removed))
                    }
                }
                // 直接定位到引用的 block
                val openPageEvent = OpenPageEvent(
                    block = page,
                    anchorId = ref.refBlock.uuid
                )
                // The open event is posted whenever a page was found, even after a toast, with the
                // ref as the anchor.
                RxBus.postEvent(openPageEvent)
            }}
}
