/*
 * Renders rich text and then paints a vertical bar down its left edge as a quote marker. The bar's
 * colour and width come from theme attributes, falling back to built-in defaults, and each setter
 * updates the shared Paint and redraws only when the value actually changes.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.project.com.editor_provider.viewHolder.CustomRichTextView
import android.util.AttributeSet
import com.next.space.cflow.editor.R

class QuoteTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : CustomRichTextView(context, attrs, defStyleAttr) {

    /**
     * Created on first use from the colour and width current at that moment; after that the
     * setters keep it in sync, so it is never rebuilt.
     */
    val paint: Paint by lazy {
        Paint().apply {
            color = quoteColor
            strokeWidth = quoteWidth
        }
    }
    var quoteWidth: Float = 6.0f
        set(value) {
            if (field == value) {
                return
            }
            field = value
            paint.strokeWidth = value
            invalidate()
        }
    var quoteColor: Int = 0xFFFFC408.toInt()
        set(value) {
            if (field == value) {
                return
            }
            field = value
            paint.color = value
            invalidate()
        }

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.QuoteTextView, 0, 0)
        try {
            quoteColor = typedArray.getColor(R.styleable.QuoteTextView_quoteColor, quoteColor)
            quoteWidth = typedArray.getDimension(R.styleable.QuoteTextView_quoteWidth, quoteWidth)
        } finally {
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after the text at x = 4 px over the full height; the stroke is centred on that
        // line, so a 6 px width covers about x = 1 to 7.
        canvas.drawLine(4f, 0f, 4f, height.toFloat(),paint)
    }
}
