/*
 * Renders a math-equation segment as an inline replacement span inside a TextView. When the
 * segment text changes, getSizeCompat tries a synchronous JLatexMath render. If that throws, it
 * queues an asynchronous TexRender job whose callbacks either swap in a bitmap or mark the span as
 * failed, then invalidate the host. It then scales the drawable to the view's content width,
 * stretches the font metrics so the equation fits vertically, and caches the width; drawCompat
 * reuses that width and the saved ascent and descent to place the drawable, or draws the error
 * text over a background. Both measure and draw act only when this span starts at the given
 * offset, so with no host bound the size is 0 and nothing is drawn.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.text.Spanned
import android.widget.TextView

import androidx.core.graphics.withTranslation

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGKT
import com.calreren.katexview.MathJaxUtils
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.drawable.PictureDrawableCompat
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.forceInvalidate
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.core.Observable

import okhttp3.internal.toHexString

import ru.noties.jlatexmath.JLatexMathDrawable
import ru.noties.jlatexmath.awt.Color

import skin.support.content.res.SkinCompatResources

class EquationSpan(
    textView: TextView?,
    val segmentDTO: SegmentDTO
) : CompatReplacementSpan() , RelyHostSpan {
    override fun getSizeCompat(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // If the host is null or its text is not Spanned, the left side is null, which never
        // equals start, so the span measures as 0.
        if ((textView?.text as? Spanned)?.getSpanStart(this) != start) {
            return 0
        }

        // equationString remembers the text last rendered, so re-rendering happens only on change;
        // the async callbacks also compare against it to drop stale results.
        if (segmentDTO.text != equationString) {
            equationString = segmentDTO.text
            failed = false
            try {
                runJLatexRender(segmentDTO.text, paint)
            } catch (e: Exception) {
                // The async fallback delivers its drawable later, so until then the previous
                // drawable, or none on the first render, is what gets measured.
                runKatexRender(segmentDTO.text)
            }
        }

        measuredWidth = if (failed == true) {
            paint.measureText(errorText).toInt()
        } else if (::equationDrawable.isInitialized) {
            scaleBounds(equationDrawable)

            fm?.let {
                fontAscent = fm.ascent
                fontDescent = fm.descent
                val fontHeight = equationDrawable.bounds.height()//equationDrawable is a rectangle

                // set Ascent and Descent to avoid clip top and bottom edges
                fm.top = calcTop(0, fontAscent, fontDescent, fontHeight)
                // Line top and bottom are made to enclose exactly the drawable's height; ascent
                // and descent are set to the same values so the line height covers it too.
                fm.bottom = fm.top + fontHeight
                fm.ascent = fm.top
                fm.descent = fm.bottom
            }

            // return rect width
            val w = equationDrawable.bounds.width()
            // A negative width is reported as 0, and a forced invalidate is posted to measure
            // again later.
            if (w < 0) {
                textView?.post {
                    textView?.forceInvalidate()
                }
                0
            } else {
                w
            }
        } else {
            0
        }

        // Every branch above assigns measuredWidth, so the non-null assertion holds; the
        // background drawing reads this cached width.
        return measuredWidth!!
    }

    /**
     * These keep the font's original ascent and descent from before fm was overwritten, so
     * drawCompat can repeat the same vertical offset; they change only when fm is non-null.
     */
    private var fontAscent = 0
    private var fontDescent = 0
    private var measuredWidth: Int? = null

    private val errorPaint by PropertyInSkin {
        Paint().apply {
            color = SkinCompatResources.getColor(
                getDefaultSkinContext(),
                com.next.space.cflow.resources.R.color.main_color_R1_01
            )
        }
    }

    private val editingPaint by PropertyInSkin {
        Paint().apply {
            color = SkinCompatResources.getColor(
                getDefaultSkinContext(),
                com.next.space.cflow.resources.R.color.main_color_B1_02
            )
        }
    }

    /**
     * This holds the foreground colour last pushed into the JLatexMath icon, so setForeground is
     * called only when the colour changes.
     */
    private var lastIconColor: Int? = null

    private fun textToSvg(paint: Paint): Observable<PictureDrawable> {
        val textSize = paint.textSize / getDp(1)
        return MathJaxUtils.tex2svgOrError(
            segmentDTO.text, true, false
        ).map<PictureDrawable> { svgStr ->
            val context = textView?.context ?: getDefaultSkinContext()
            val paintColor = SkinCompatResources.getColor(
                context,
                com.next.space.cflow.resources.R.color.text_color_1
            )
            val colorStr = (paintColor and 0xffffff or 0x1000000).toHexString().substring(1)
            val svg = SVG.getFromString(svgStr.replace("currentColor", "#$colorStr"))
            SVGKT.updateExLength(svg, textSize)
            val picture = if (SVGKT.viewBoxIsNull(svg)) {
                svg.renderToPicture(width, SVGKT.getDocumentHeight(svg).toInt())
            } else {
                svg.renderToPicture()
            }
            PictureDrawableCompat(picture)
        }
    }

    /**
     * This is the host view; onBindHost can replace it after construction.
     */
    var textView: TextView? = textView


    private var equationString: String? = null

    /**
     * null means nothing has been rendered yet; it is reset to false for each new text and set to
     * true only by the async error callback.
     */
    private var failed: Boolean? = null

    /**
     * This stays uninitialized until the first successful render, which is why every read is
     * guarded by isInitialized.
     */
    private lateinit var equationDrawable: Drawable


    /**
     * The text size comes from the paint so the equation matches the surrounding text; the
     * segment's own text colour, when set, overrides the paint colour.
     */
    private fun runJLatexRender(equation: String, paint: Paint) {
        equationDrawable = JLatexMathDrawable.builder(equation)
            .textSize(paint.textSize)
            .background(0)
            .color(segmentDTO.enhancer.textColor?.let { BaseColorList.getTextColor(it) } ?: paint.color)
            .align(0)
            .build()
    }

    /**
     * Both callbacks ignore results for an equation that is no longer current. The error callback
     * invalidates only on the first switch to failed, so repeated errors do not keep redrawing.
     */
    private fun runKatexRender(equation: String) {

        TexRender.addTask(equation, {
            if (equationString != equation) return@addTask;
            equationDrawable = BitmapDrawable(XXF.getApplication().resources, it)
            textView?.forceInvalidate()
        }, {
            if (equationString != equation) return@addTask
            if (failed != true) {
                failed = true
                textView?.forceInvalidate();
            }
        })
    }

    /**
     * When the view's content width is positive but narrower than the drawable, the drawable
     * shrinks keeping its aspect ratio: content 300 with intrinsic 600x80 gives 300x40. Otherwise,
     * including before the view is measured (width 0), it uses its intrinsic size. With no host,
     * the bounds are left unchanged.
     */
    private fun scaleBounds(drawable: Drawable) {
        val view = textView ?: return
        val width = (view.measuredWidth - view.paddingStart - view.paddingEnd)
        if (width > 0 && width < drawable.intrinsicWidth) {
            drawable.bounds.run {
                left = 0
                top = 0
                right = width
                bottom = (width.toFloat() / drawable.intrinsicWidth * drawable.intrinsicHeight).toInt()
            }
        } else {
            drawable.bounds.run {
                left = 0
                top = 0
                right = drawable.intrinsicWidth
                bottom = drawable.intrinsicHeight
            }
        }
    }

    /**
     * Ascent is weighted by FONT_FACTOR and descent by 2 minus FONT_FACTOR, nudging the text's
     * estimated centre upward. The drawable is then centred on it: ascent -20, descent 5 and
     * height 40 give textHeight -16.75, and 0 - (40 + 16.75) / 2 = -28.375 truncates to -28.
     */
    private fun calcTop(y: Int, ascent: Int, descent: Int, texBottom: Int): Int {
        val textHeight = (ascent * FONT_FACTOR + descent * (2 - FONT_FACTOR))  // latex可能会超出顶部
        return (y - ((texBottom - textHeight) / 2f)).toInt()
    }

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
        // This is the same start-offset guard as in getSizeCompat.
        if ((textView?.text as? Spanned)?.getSpanStart(this) != start) {
            return
        }
        if (failed == true) {
            if (editing) {
                drawEditingBackground(canvas, x, top, bottom)
            } else {
                drawErrorBackground(canvas, x, top, bottom)
            }
            canvas.drawText(errorText, x, y.toFloat(), paint)
        } else if (::equationDrawable.isInitialized) {
            // The colour is applied only to JLatexMath drawables; a bitmap from the async path is
            // drawn as it is.
            val textColor = spanTextColor ?: paint.color

            // 为TeXIcon设置前景色
            (equationDrawable as? JLatexMathDrawable)?.icon()?.let { texIcon ->
                if (lastIconColor == null || lastIconColor != textColor) {
                    // 创建 JLatexMathColor 实例并设置前景色
                    texIcon.setForeground(Color(textColor))
                    lastIconColor = textColor
                }
            }

            if (editing) drawEditingBackground(canvas, x, top, bottom)
            val fontHeight = equationDrawable.bounds.height()
            // This uses the same calcTop as measuring, but relative to baseline y instead of 0, so
            // the drawable's top lands on the line top reserved in getSizeCompat.
            val realY = calcTop(y, fontAscent, fontDescent, fontHeight).toFloat()
            canvas.withTranslation(x, realY) {
                equationDrawable.draw(this)
            }
        }
    }

    /**
     * The rectangle's width is the width cached at the last measure, or 0 if the span was never
     * measured.
     */
    private fun drawEditingBackground(canvas: Canvas, x: Float, top: Int, bottom: Int) {
        canvas.drawRect(
            x,
            top.toFloat(),
            x + (measuredWidth ?: 0),
            bottom.toFloat(),
            editingPaint,
        )
    }

    private fun drawErrorBackground(canvas: Canvas, x: Float, top: Int, bottom: Int) {
        canvas.drawRect(
            x,
            top.toFloat(),
            x + (measuredWidth ?: 0),
            bottom.toFloat(),
            errorPaint,
        )
    }

    override fun onBindHost(host: TextView) {
        this.textView = host
    }

    override val segment: SegmentDTO
        get() = segmentDTO

    /**
     * Setting the same value does nothing; only a real change triggers a redraw.
     */
    var editing = false
        set(value) {
            if (value != field) {
                field = value
                textView?.forceInvalidate()
            }
        }

    companion object {
        private const val ENABLE_WEBVIEW_RENDER = true

        @JvmField
        val errorText = getApplicationContext().getString(com.next.space.cflow.resources.R.string.equationspan_kt_str_0)

        private const val FONT_FACTOR = 1.07f
    }
}
