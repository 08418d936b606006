/*
 * Draws a link to another page as one replacement span inside a TextView: an icon slot, the page
 * title, an optional underline and a small arrow badge. getSizeCompat has to run before
 * drawCompat, because it sets iconSize and the inherited width that drawing reads for icon bounds,
 * title clipping and underline length. Both methods fetch the referenced block through
 * segmentDTO.getInlineRefBlock() on every call and pick the same text for missing, deleted and
 * normal pages, while shouldDrawIcon is fixed on first read. The bound TextView supplies the skin
 * context for drawables and is invalidated when the URL icon asks to redraw.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.getInlineRefBlock
import android.project.com.editor_provider.model.isIllegal
import android.text.TextPaint
import android.text.TextUtils
import android.widget.TextView
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.mixWhite
import com.next.space.block.common.color.setAlpha
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.IconDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.widget.forceInvalidate
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources
import kotlin.math.min

/**
 * When true, drawCompat first fills the span's ascent-to-descent box with debugPaint so the
 * measured area can be checked on screen.
 */
private const val DEBUG_DRAW = false

/**
 * Inline span that renders a link to another page: the page icon, its title,
 * an optional underline and an optional link arrow over the icon.
 */
class LinkPageInlineSpan(
    val segmentDTO: SegmentDTO,
    var textView: TextView?,
    val config: Config = defaultConfig,
    var blockId: String? = null
) :
    CompatReplacementSpan(), RelyHostSpan, Drawable.Callback {

    /**
     * Each flag is read only at draw or measure time. drawEmptyPageIcon matters only when
     * drawDefaultPageIcon is true and the page has neither an icon value nor sub nodes.
     */
    class Config(
        val drawUnderline: Boolean = true,
        val drawIconArrow: Boolean = true,
        val asReference: Boolean = true,
        val drawEmptyPageIcon: Boolean = true,
        val drawDefaultPageIcon: Boolean = true
    ) {

    }

    companion object {
        /**
         * Loaded from the app's assets once, when the companion is first touched, and shared by
         * every span for emoji icons.
         */
        var emojiFont: Typeface =
            Typeface.createFromAsset(
                XXF.getApplication().assets, "NotoColorEmojiCompat.ttf"
            )

        /**
         * One drawable shared by all spans, so drawCompat must set its bounds and alpha again
         * before every draw.
         */
        var arrowIcon = DrawableInSkin(R.drawable.ic_badge_pagelink)
        val dp4 = getDp(4)
        val dp2 = getDp(2)
        val dp1 = getDp(1)

        val defaultConfig = Config()
        private val debugPaint by lazy { Paint().apply { color = (0x5f88ff33).toInt() } }

        // roughly 30% opacity
        const val alpha3 = 77
    }

    /**
     * The context argument is evaluated at construction, so a host bound later through onBindHost
     * does not change which context this colour uses.
     */
    val dividerColor by colorInSkin(
        R.color.divider_color_1, textView?.context ?: getDefaultSkinContext()
    )

    /**
     * Computed once from dividerColor at construction; used for the underline of thoroughly
     * deleted pages.
     */
    var disabledDividerColor = dividerColor.mixWhite(0.7f)

    /**
     * Overwritten by every getSizeCompat call and read by drawCompat; 0 means no icon slot.
     */
    private var iconSize = InlineIconSize.defaultIconSize

    /**
     * Built once from the referenced block at construction. Registering this span as callback lets
     * the drawable's invalidations reach the TextView.
     */
    private var urlDrawable: Drawable? =
        segmentDTO.getInlineRefBlock()?.refBlock?.let { MixedIconDrawable.fromBlockIcon(it) }?.also {
            it.callback = this
        }

    /**
     * Checks run in order: a missing block still gets a placeholder icon, and an explicit icon
     * value always wins. For a block with no icon and empty subNodes under the default Config, the
     * result falls through to drawEmptyPageIcon, which is true.
     */
    private fun computeShouldDrawIcon(): Boolean {
        val block = segmentDTO.getInlineRefBlock()?.refBlock ?: return true
        if (block.data?.icon?.value != null) {
            return true
        }
        if (config.drawDefaultPageIcon) {
            if (!block.subNodes.isNullOrEmpty()) {
                return true
            }
            return config.drawEmptyPageIcon
        }
        return false
    }

    /**
     * Evaluated on first use only, so later changes to the referenced block's icon or sub nodes do
     * not change whether the slot is reserved.
     */
    private val shouldDrawIcon by lazy { computeShouldDrawIcon() }

    /**
     * Compares against blockId, so with a null blockId this is true only for a block whose
     * parentId is also null, or when there is no referenced block.
     */
    private fun isInlinePage(): Boolean {
        val refBlock = segmentDTO.getInlineRefBlock()?.refBlock
        return refBlock?.parentId == blockId
    }

    /**
     * Width is the title width plus the icon slot and a trailing dp4. For a title of 100.6 px,
     * iconSize 20 and dp4 of 8, getTextStart gives 28 and width is 100 + 28 + 8 = 136.
     */
    override fun getSizeCompat(
        paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val refBlock = segmentDTO.getInlineRefBlock()?.refBlock

        val titleWidth = refBlock?.let {
            // Deleted pages are measured with a placeholder text chosen by asReference; drawCompat
            // draws the same text, so measured and drawn widths agree.
            paint.measureText(if (it.status == BlockStatus.DELETED_THOROUGH) {
                if (config.asReference) getApplicationContext().getString(R.string.nodelinkpageviewholder_kt_str_1) else getApplicationContext().getString(R.string.linkpageinlinespan_kt_str_0)
            } else {
                it.getDisplayTitle()
            })
        } ?: paint.measureText(getApplicationContext().getString(R.string.cannot_access))
        val icon = refBlock?.data?.icon
        // An emoji icon is sized by its own glyph width, and any other icon gets a square size
        // derived from the text size.
        if (!shouldDrawIcon) {
            iconSize = 0
        } else if (icon?.type == IconDTO.IconType.EMOJI) {
            // The paint is shared with the surrounding text, so the emoji font, 1.2x size and
            // centre alignment are applied only for measuring and then restored.
            val oldTypeface = paint.typeface
            val oldSize = paint.textSize
            val oldAlign = paint.textAlign
            paint.textAlign = Paint.Align.CENTER
            paint.typeface = emojiFont
            paint.textSize *= 1.2f
            iconSize = paint.measureText(icon.value).toInt()
            paint.textAlign = oldAlign
            paint.typeface = oldTypeface
            paint.textSize = oldSize
        } else {
            iconSize = InlineIconSize.getIconSize(paint.textSize.toInt())
        }
        width = titleWidth.toInt() + getTextStart(iconSize) + dp4
        //由drawableCompact决定要替换的范围
        if (fm != null) {//要替换的范围
            // When the icon is taller than the text, ascent and descent are pushed out by half the
            // difference so the line grows evenly around it. For ascent -30, descent 8 and
            // iconSize 48, textHeight is 38, h2t is 5, and the results are -35 and 13.
            val metric = paint.fontMetrics
            val textHeight = metric.descent - metric.ascent
            //如果不是文本的高度
            var h2t = 0f
            if (iconSize > textHeight) {
                h2t = iconSize / 2f - textHeight / 2f
            }
            fm.descent = (metric.descent + h2t).toInt()
            fm.ascent = (metric.ascent - h2t).toInt()
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }

        return width
    }

    /**
     * Offset of the title from the span's left edge: the icon slot plus a dp4 gap, or 0 when no
     * icon is drawn.
     */
    private fun getTextStart(iconSize: Int) = if (shouldDrawIcon) iconSize + dp4 else 0

    /**
     * Draws the icon, title, underline and arrow in that order, using iconSize and width from the
     * last measure. The paint's colour and stroke width are restored at the end.
     */
    override fun drawCompat(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (DEBUG_DRAW) {
            canvas.drawRect(
                x,
                paint.fontMetricsInt.ascent.toFloat() + y,
                x + width,
                paint.fontMetricsInt.descent.toFloat() + y,
                debugPaint
            )
        }
        val refBlock = segmentDTO.getInlineRefBlock()?.refBlock
        val fm = paint.fontMetricsInt
        // The icon is centred on the text's vertical middle. With ascent -30, descent 8 and
        // iconSize 20, centerTextY is y - 11, so the icon spans y - 21 to y - 1.
        val centerTextY = (fm.ascent + fm.descent) / 2 + y
        val iconTopY = centerTextY - iconSize / 2
        // Despite its name, this is the right edge of the icon slot, x + iconSize; every icon rect
        // is inset by dp2 from x and from this edge.
        val iconLeftX = x + iconSize
        val iconBottomY = centerTextY + iconSize / 2

        val oldColor = paint.color
        val originX = x + getTextStart(iconSize)
        val endX = x + width
        // Keeps the title and underline dp4 short of both the span's end and the canvas edge, so a
        // span wider than the view is clipped at the view.
        val clipRight = min(endX - dp4, (canvas.width - dp4).toFloat())
        var disabledAlpha = false

        // Unreadable link: a hidden-properties icon and the cannot_access text, with no
        // ellipsizing.
        if (refBlock == null) {
            if (shouldDrawIcon) {
                val drawable = SkinCompatResources.getDrawable(
                    textView?.context ?: getDefaultSkinContext(), R.drawable.ic_line_properties_hide
                )!!
                drawable.bounds =
                    Rect(x.toInt() + dp2, iconTopY.toInt() + dp2, iconLeftX.toInt() - dp2, iconBottomY.toInt() - dp2)
                drawable.draw(canvas)
            }
            canvas.drawText(
                getApplicationContext().getString(R.string.cannot_access), iconLeftX + dp4, y.toFloat(), paint
            )
        } else {
            if (shouldDrawIcon) {
                // Only this branch sets disabledAlpha, so the dimmed title, the disabled underline
                // colour and the faded arrow all depend on the deleted icon actually being drawn.
                if (refBlock.status == BlockStatus.DELETED_THOROUGH) {
                    val drawable =
                        SkinCompatResources.getDrawable(textView?.context ?: getDefaultSkinContext(), R.drawable.ic_page)!!
                    drawable.alpha = alpha3
                    drawable.bounds =
                        Rect(x.toInt() + dp2, iconTopY.toInt() + dp2, iconLeftX.toInt() - dp2, iconBottomY.toInt() - dp2)
                    disabledAlpha = true
                    drawable.draw(canvas)
                } else {
                    if (refBlock.isIllegal) {
                        val drawable = SkinCompatResources.getDrawable(
                            textView?.context ?: getDefaultSkinContext(), FileTypeUtils.getIconResource(refBlock)
                        )!!
                        drawable.bounds =
                            Rect(x.toInt() + dp2, iconTopY.toInt() + dp2, iconLeftX.toInt() - dp2, iconBottomY.toInt() - dp2)
                        drawable.draw(canvas)
                    } else {
                        // Emoji, URL and file-type icons all fade to alpha3 while isStrikethrough
                        // is true, and are otherwise reset to full opacity because the paint and
                        // drawables are reused.
                        when (refBlock.data?.icon?.type) {
                            IconDTO.IconType.EMOJI -> {
                                val oldTypeface = paint.typeface
                                val oldSize = paint.textSize
                                val oldAlign = paint.textAlign
                                paint.textAlign = Paint.Align.CENTER
                                paint.typeface = emojiFont
                                paint.textSize *= 1.2f
                                val icon = refBlock.data?.icon!!
                                icon.value?.let {
                                    if (isStrikethrough == true) {
                                        paint.alpha = alpha3
                                    } else {
                                        paint.alpha = 255
                                    }
                                    // Drawn with centre alignment at half the icon size from x, so
                                    // the glyph sits in the middle of the measured slot.
                                    canvas.drawText(it, 0, it.length, iconSize / 2 + x, y.toFloat(), paint)
                                }
                                paint.typeface = oldTypeface
                                paint.textSize = oldSize
                                paint.textAlign = oldAlign
                            }

                            // Uses the drawable built at construction, so an icon change on the
                            // block is not reflected here.
                            IconDTO.IconType.UPLOAD, IconDTO.IconType.HTTP -> {
                                urlDrawable?.bounds =
                                    Rect(x.toInt() + dp2, iconTopY.toInt() + dp2, iconLeftX.toInt() - dp2, iconBottomY.toInt() - dp2)
                                if (isStrikethrough == true) {
                                    urlDrawable?.alpha = alpha3
                                } else {
                                    urlDrawable?.alpha = 255
                                }
                                urlDrawable?.draw(canvas)
                            }

                            else -> {
                                val drawable = SkinCompatResources.getDrawable(
                                    textView?.context ?: getDefaultSkinContext(), FileTypeUtils.getIconResource(refBlock)
                                )!!
                                drawable.bounds =
                                    Rect(x.toInt() + dp2, iconTopY.toInt() + dp2, iconLeftX.toInt() - dp2, iconBottomY.toInt() - dp2)
                                if (isStrikethrough == true) {
                                    drawable.alpha = alpha3
                                } else {
                                    drawable.alpha = 255
                                }
                                drawable.draw(canvas)
                            }
                        }

                    }
                }

            }

            // Chosen exactly as in getSizeCompat, so the text matches the measured width before
            // ellipsizing.
            val str = refBlock.let {
                if (it.status == BlockStatus.DELETED_THOROUGH) {
                    if (config.asReference) getApplicationContext().getString(R.string.nodelinkpageviewholder_kt_str_1) else getApplicationContext().getString(R.string.linkpageinlinespan_kt_str_0)
                } else {
                    it.getDisplayTitle()
                }
            }.let {
                // Truncated with an ellipsis to the space between the title start and clipRight.
                TextUtils.ellipsize(it!!, paint as TextPaint, clipRight - originX, TextUtils.TruncateAt.END)
            }
            // Deleted pages get the base text colour at 30% alpha; otherwise spanTextColor, when
            // set, replaces the paint colour.
            if (disabledAlpha) {
                (paint as TextPaint).color = BaseColorList.getTextColor(paint.color).setAlpha(0.3f)
            } else {
                spanTextColor?.let {
                    (paint as TextPaint).color = it
                }
            }
            canvas.drawText(str.toString(), originX, y.toFloat(), paint)
        }
        // The stroke width and divider colour are set whatever the underline setting; the original
        // colour and stroke width are restored afterwards.
        val oldStrokeWidth = paint.strokeWidth
        paint.strokeWidth = dp1.toFloat()
        // Setting the colour here also overrides the title colour above; the original is put back
        // after the underline.
        if (disabledAlpha) {
            paint.color = disabledDividerColor
        } else {
            paint.color = dividerColor
        }

        // The underline sits on the font descent and runs from the title start to clipRight, so it
        // does not cover the icon.
        if (config.drawUnderline) {
            val lineStart = originX
            val lineY = (fm.descent + y).toFloat()
            canvas.drawLine(lineStart, lineY, clipRight, lineY, paint)
        }
        paint.color = oldColor
        paint.strokeWidth = oldStrokeWidth

        // Inline pages, whose parent is the host block, get no arrow.
        if (shouldDrawIcon && config.drawIconArrow && !isInlinePage()) {
            // The arrow is a square half the icon size, anchored to the icon slot's bottom-right
            // corner.
            val iconSize = iconSize / 2
            val rect = Rect()
            rect.right = iconLeftX.toInt()
            rect.left = rect.right - iconSize
            rect.bottom = iconBottomY.toInt()
            rect.top = rect.bottom - iconSize

            arrowIcon.bounds = rect
            if (disabledAlpha || isStrikethrough == true) {
                arrowIcon.alpha = alpha3
            } else {
                arrowIcon.alpha = 255
            }
            arrowIcon.draw(canvas)
        }
    }

    /**
     * Later skin drawables use this host's context, and invalidation requests from the URL icon go
     * to it.
     */
    override fun onBindHost(host: TextView) {
        textView = host
    }

    override val segment: SegmentDTO
        get() = segmentDTO

    /**
     * Invalidation requests from urlDrawable redraw the whole host TextView.
     */
    override fun invalidateDrawable(who: Drawable) {
        textView?.forceInvalidate()
    }

    /**
     * Timed frame requests are not acted on, so an animated icon only updates when something else
     * redraws the view.
     */
    override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {

    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
    }

}
