/*
 * Draws the nested block decorations behind a group's children: rounded or partly rounded fills,
 * outline strokes, vertical indent and quote lines, template side borders and an optional drop
 * indicator line. setIndentList stores one IndentInfo per nesting layer, outermost first, and
 * turns their summed paddings and margins into this view's own padding so children sit inside
 * every layer. dispatchDraw then walks the same list, keeping running offsets so each layer is
 * drawn inside the layers before it, and hands each layer to drawBackground or drawStroke.
 * Children are drawn after the decorations, and the drop line after the children.
 */
package com.next.space.cflow.editor.ui.widget

import android.app.Application
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.project.com.editor_provider.model.BlockBackgroundType
import android.project.com.editor_provider.model.IndentInfo
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.strokeColor
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.editor.ui.operation.MenuConfig
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.utils.dp
import kotlin.properties.Delegates
import skin.support.content.res.SkinCompatResources

class GroupBackgroundView : FrameLayout {
    /**
     * Only the last layer uses this view's height, added to that layer's bottom padding so its
     * background ends above the caption.
     */
    var captionView: View? = null
    /**
     * When set, the indent line at index size - 2 in dispatchDraw is skipped.
     */
    var hideLastIndentLine = false
        set(value) {
            field = value
            invalidate()
        }
    var showAcceptBlockDropIndicatorLine: Boolean = false
        set(value) {
            field = value
            invalidate()
        }
    private val dropIndicatorPaint by PropertyInSkin {
        Paint().apply {
            isAntiAlias = true
            color = SkinCompatResources.getColor(XXF.getApplication(), R.color.main_color_B1)
            style = Paint.Style.STROKE
            strokeWidth = 2f.dp
        }
    }
    /**
     * Added to the top of the last layer's background or stroke.
     */
    private val dividerHeight by lazy { 1.dp }
    private val strokeWidth by lazy { 1f.dp }

    /**
     * Filled only through setIndentList, which clears it first, so entries from an earlier call
     * never remain.
     */
    var list: MutableList<IndentInfo> = mutableListOf()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Null and empty input both leave the list empty, which gives no decorations, but the current
     * padding is kept. Otherwise padding is the sum over all layers, with margins counted into top
     * and bottom. For example, layers with parentPaddingStart 16 and 24 give a start padding of
     * 40.
     */
    fun setIndentList(list: List<IndentInfo>?) {
        this.list.clear()

        if (list.isNullOrEmpty()) {
            invalidate()
            return
        }
        this.list.addAll(list)
        var pl = 0
        var pt = 0
        var pr = 0
        var pb = 0
        for (info in this.list) {
            pl += info.parentPaddingStart
            pb += (info.parentPaddingBottom + info.groupBottomMargin)
            pr += info.parentPaddingEnd
            pt += (info.parentPaddingTop + info.groupTopMargin)
        }
        setPaddingRelative(pl, pt, pr, pb)
        invalidate()
    }

    private val lastLayerPadding by lazy { 5f.dp }
    private val quoteTextMarginStart by lazy { 8.dp }
    private val dp05 = 0.5f.dp
    private val defaultQuoteColor by colorInSkin(R.color.text_color_1, context)

    private val fillPaint by PropertyInSkin {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = this@GroupBackgroundView.strokeWidth
        }
    }

    private val strokePaint by PropertyInSkin {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@GroupBackgroundView.strokeWidth
        }
    }

    private val indentPaint by PropertyInSkin {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f.dp
            color = SkinCompatResources.getColor(context, R.color.divider_color_1)
        }
    }

    /**
     * Returns the same Paint instance as indentPaint, so template borders and indent lines always
     * share color and width.
     */
    private val templateBoarderPaint get() = indentPaint

    private val indentQuotePaint by PropertyInSkin {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 4f.dp
        }
    }

    /**
     * Used as the start y of the indent line at index size - 2.
     */
    var indentLinePaddingTop: Float by Delegates.observable(0f) { _, _, _ -> invalidate() }
    /**
     * The padding variables start at zero and only grow after a layer is drawn, so each layer is
     * placed using the sums of the layers before it. The margin sums grow before drawing, so each
     * layer also counts its own margins. Decorations are drawn before super.dispatchDraw, so
     * children paint over them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // Index of the layer just before the final one, and -1 when the list holds a single layer.
        val last = list.size - 2
        var paddingLeft = 0
        var paddingTop = 0
        var paddingRight = 0
        var paddingBottom = 0
        var groupTopMargin = 0
        var groupBottomMargin = 0
        list.forEachIndexed { index, indentInfo ->
            groupTopMargin += indentInfo.groupTopMargin
            groupBottomMargin += indentInfo.groupBottomMargin
            val isLast = index + 1 == list.size
            if (indentInfo.backgroundColor != null) {
                drawBackground(
                    canvas = canvas,
                    indentInfo = indentInfo,
                    paddingStart = paddingLeft,
                    paddingBottom = paddingBottom + (captionView?.height?.takeIf { isLast } ?: 0),
                    paddingEnd = paddingRight,
                    paddingTop = paddingTop + (dividerHeight.takeIf { isLast } ?: 0),
                    groupTopMargin = groupTopMargin,
                    groupBottomMargin = groupBottomMargin
                )
            } else if (indentInfo.blockType == BlockType.ColorBgText) {
                //no background, so a ColorBgText block gets a stroke instead
                strokePaint.color = indentInfo.textColor.strokeColor
                if (strokePaint.color == 0) strokePaint.color = 0xFF308ADF.toInt().strokeColor
                drawStroke(
                    canvas = canvas,
                    indentInfo = indentInfo,
                    paddingStart = paddingLeft,
                    paddingBottom = paddingBottom,
                    paddingEnd = paddingRight,
                    paddingTop = paddingTop + (dividerHeight.takeIf { isLast } ?: 0),
                    groupTopMargin = groupTopMargin,
                    groupBottomMargin = groupBottomMargin
                )
            }
            // Blocks in the first branch draw no line here. ColorBgText may still have drawn a
            // stroke above.
            when (indentInfo.blockType) {
                BlockType.Undef, BlockType.ColorBgText, BlockType.SYNC_CONTAINER,
                BlockType.SYNC_REFERENCE, BlockType.TABLE_ROW, BlockType.TABLE -> {
                    //skip draw indentLine
                }

                BlockType.QuoteText -> {
                    // The quote bar starts quoteTextMarginStart past the running start offset. It
                    // runs from the top, or from lastLayerPadding on the last layer, down to the
                    // bottom offset minus the layer's indentBottomMargin.
                    val left = paddingLeft + quoteTextMarginStart.toFloat()
                    val top = if (isLast) lastLayerPadding else 0f
                    val bottom = height - paddingBottom - indentInfo.indentBottomMargin.toFloat()
                    // The nearest layer at or above this index that has a textColor sets the bar
                    // color. If none has one, defaultQuoteColor is used.
                    indentQuotePaint.color = lastColor(index) ?: defaultQuoteColor
                    canvas.drawLine(left, top, left, bottom, indentQuotePaint)
                }

                BlockType.TEMPLATE -> {
                    // The last template layer draws no borders. The others draw two vertical lines
                    // inset by half a dp at the running start offset and at the view's right edge.
                    if (!isLast) {
                        val top = 0f
                        val bottom = height.toFloat()
                        val left = paddingLeft + dp05
                        val right = width - dp05
                        canvas.drawLine(left, top, left, bottom, templateBoarderPaint)
                        canvas.drawLine(right, top, right, bottom, templateBoarderPaint)
                    }
                }

                else -> {
                    if (MenuConfig.indentLineHide.not()) {
                        if (!hideLastIndentLine || (index != last)) {
                            if (!isLast) {
                                // The line is centered in this layer's start padding. For example,
                                // a running offset of 16 and a parentPaddingStart of 24 give x =
                                // 28.
                                val x = (paddingLeft + indentInfo.parentPaddingStart / 2).toFloat()
                                val y0 = if (index + 2 == list.size) indentLinePaddingTop else 0f
                                // This y1 takes away the running bottom padding, this layer's own
                                // parentPaddingBottom and the summed bottom margins.
                                val y1 = (height - paddingBottom - indentInfo.parentPaddingBottom - groupBottomMargin).toFloat()
                                canvas.drawLine(x, y0, x, y1, indentPaint)
                            } else return@forEachIndexed
                        }
                    }
                }
            }
            // Runs after the layer is drawn, so only the layers after it are moved inward by its
            // paddings. The return in the branch above skips this on the last layer, which no
            // later layer needs.
            paddingLeft += indentInfo.parentPaddingStart
            paddingBottom += indentInfo.parentPaddingBottom
            paddingRight += indentInfo.parentPaddingEnd
            paddingTop += indentInfo.parentPaddingTop
        }
        super.dispatchDraw(canvas)
        drawBlockDropLine(canvas)
    }

    /**
     * Walks from start down to index 0 and returns the first non-null textColor, mapped through
     * BaseColorList.getTextColor. For example, with [A(color), B(null)], lastColor(1) returns A's
     * color.
     */
    private fun lastColor(start: Int): Int? {
        for (index in start downTo 0) {
            if (list[index].textColor != null) {
                return BaseColorList.getTextColor(list[index].textColor)
            }
        }
        return null
    }

    /**
     * Outlines a layer with strokePaint. The left, right and bottom edges are pulled in by half
     * the stroke width so the line stays inside the area.
     */
    private fun drawStroke(
        canvas: Canvas,
        indentInfo: IndentInfo,
        paddingStart: Int,
        paddingBottom: Int,
        paddingEnd: Int,
        paddingTop: Int,
        groupTopMargin: Int,
        groupBottomMargin: Int
    ) {
        // The corner arcs fit into size by size boxes, so a corner is twice the radius across.
        val radius = indentInfo.radius.toFloat()
        val size = radius * 2f
        val top = (paddingTop + groupTopMargin + indentInfo.drawInsets.top).toFloat()
        // open side edges run from the padding top to this bottom, ignoring margins and insets
        val outerBottom = (height - paddingBottom).toFloat()
        val bottom = outerBottom - strokePaint.strokeWidth / 2f -
                groupBottomMargin - indentInfo.drawInsets.bottom

        val right = width - paddingEnd.toFloat() - strokePaint.strokeWidth / 2f - indentInfo.drawInsets.right
        val left = paddingStart + indentInfo.drawInsets.left + strokePaint.strokeWidth / 2f
        // The open shapes below reach outerTop or outerBottom instead of top or bottom, so the
        // side lines of next to each other segments meet.
        val outerTop = paddingTop.toFloat()
        when (indentInfo.backgroundType) {
            BlockBackgroundType.Normal -> {
                canvas.drawRoundRect(
                    left, top, right, bottom,
                    radius,
                    radius,
                    strokePaint
                )
            }

            // The first segment of a run has rounded top corners and an open bottom. Its sides run
            // down to outerBottom with no bottom line.
            BlockBackgroundType.TOP -> {
                val path = Path()
                path.moveTo(left, outerBottom)
                path.lineTo(left, top + radius)
                path.arcTo(left, top, left + size, top + size, 180f, 90f, false)
                path.lineTo(right - radius, top)
                path.arcTo(right - size, top, right, top + size, 270f, 90f, false)
                path.lineTo(right, outerBottom)
                canvas.drawPath(path, strokePaint)
            }

            // The final segment of a run traces the mirror shape, with rounded bottom corners and
            // its sides open up to outerTop.
            BlockBackgroundType.BOTTOM -> {
                val path = Path()
                path.moveTo(left, outerTop)
                path.lineTo(left, bottom - radius)
                path.arcTo(left, bottom - size, left + size, bottom, 180f, -90f, false)
                path.lineTo(right - radius, bottom)
                path.arcTo(right - size, bottom - size, right, bottom, 90f, -90f, false)
                path.lineTo(right, outerTop)
                canvas.drawPath(path, strokePaint)
            }

            else -> {
                // A middle segment gets only its two side lines. Two moveTo calls keep them as
                // separate lines in one path.
                val path = Path()
                path.moveTo(left, outerTop)
                path.lineTo(left, outerBottom)

                path.moveTo(right, outerTop)
                path.lineTo(right, outerBottom)
                canvas.drawPath(path, strokePaint)
            }
        }
    }

    /**
     * Fills a layer's area using the same shapes as drawStroke. Here every shape is closed and
     * uses the inset top and bottom, since a fill has no open edges.
     */
    private fun drawBackground(
        canvas: Canvas,
        indentInfo: IndentInfo,
        paddingStart: Int,
        paddingBottom: Int,
        paddingEnd: Int,
        paddingTop: Int,
        groupTopMargin: Int,
        groupBottomMargin: Int
    ) {
        // Layers marked skipCurrent get no fill, but dispatchDraw still draws their indent line
        // and moves the later layers inward.
        if (indentInfo.skipCurrent) return
        val radius = indentInfo.radius.toFloat()
        val size = radius * 2f
        val top = paddingTop + strokeWidth / 2f + groupTopMargin + indentInfo.drawInsets.top
        val bottom = (height - paddingBottom).toFloat() - strokeWidth / 2f -
                groupBottomMargin - indentInfo.drawInsets.bottom

        val right = width - paddingEnd.toFloat() - strokeWidth / 2f - indentInfo.drawInsets.right
        val left = paddingStart + indentInfo.drawInsets.left + strokeWidth / 2f

        // backgroundColor is mapped through BaseColorList, so the value stored in IndentInfo is a
        // key for that mapping and not the final paint color.
        fillPaint.color = BaseColorList.getBackgroundColor(indentInfo.backgroundColor)
        when (indentInfo.backgroundType) {
            BlockBackgroundType.Normal -> {
                canvas.drawRoundRect(
                    left, top, right, bottom,
                    radius,
                    radius,
                    fillPaint
                )
            }

            BlockBackgroundType.TOP -> {
                val path = Path()
                path.moveTo(left, bottom)
                path.lineTo(left, top + radius)
                path.arcTo(left, top, left + size, top + size, 180f, 90f, false)
                path.lineTo(right - radius, top)
                path.arcTo(right - size, top, right, top + size, 270f, 90f, false)
                path.lineTo(right, bottom)
                // Closing joins the open bottom straight across. The fill gets a flat bottom edge
                // that meets the next segment.
                path.close()
                canvas.drawPath(path, fillPaint)
            }

            BlockBackgroundType.BOTTOM -> {
                val path = Path()
                path.moveTo(left, top)
                path.lineTo(left, bottom - radius)
                path.arcTo(left, bottom - size, left + size, bottom, 180f, -90f, false)
                path.lineTo(right - radius, bottom)
                path.arcTo(right - size, bottom - size, right, bottom, 90f, -90f, false)
                path.lineTo(right, top)
                path.close()
                canvas.drawPath(path, fillPaint)
            }

            else -> canvas.drawRect(left, top, right, bottom, fillPaint)
        }
    }

    /**
     * Called after the children are drawn, so the line shows on top of them. It spans the content
     * width just above the bottom padding, raised by the stroke width so the full line stays
     * inside it.
     */
    private fun drawBlockDropLine(canvas: Canvas) {
        if (!showAcceptBlockDropIndicatorLine) return
        val y = height - paddingBottom.toFloat() - dropIndicatorPaint.strokeWidth
        canvas.drawLine(paddingStart.toFloat(), y, (width - paddingEnd).toFloat(), y, dropIndicatorPaint)
    }
}
