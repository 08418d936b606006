/*
 * Shows an image clipped to a rectangle whose four corners can each have their own radius, all
 * read from RoundedImageView attributes, and can stroke a border along the same outline. Each draw
 * rebuilds one reused Path twice: first as a clip for the image, then, after the clip is undone,
 * as the border outline. Border colour and width can also be changed in code.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.next.space.cflow.editor.R

class RoundedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val path = Path()
    private val rectF = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var borderWidth: Float = 0f
    private var borderColor: Int = Color.WHITE

    private var cornerRadiusTopLeft: Float = 0f
    private var cornerRadiusTopRight: Float = 0f
    private var cornerRadiusBottomLeft: Float = 0f
    private var cornerRadiusBottomRight: Float = 0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView)
        borderWidth = typedArray.getDimension(R.styleable.RoundedImageView_borderWidth, 0f)
        borderColor = typedArray.getColor(R.styleable.RoundedImageView_borderColor, Color.WHITE)
        cornerRadiusTopLeft =
            typedArray.getDimension(R.styleable.RoundedImageView_cornerRadiusTopLeft, 0f)
        cornerRadiusTopRight =
            typedArray.getDimension(R.styleable.RoundedImageView_cornerRadiusTopRight, 0f)
        cornerRadiusBottomLeft =
            typedArray.getDimension(R.styleable.RoundedImageView_cornerRadiusBottomLeft, 0f)
        cornerRadiusBottomRight =
            typedArray.getDimension(R.styleable.RoundedImageView_cornerRadiusBottomRight, 0f)
        typedArray.recycle()

        paint.isAntiAlias = true
        paint.isDither = true
    }

    /**
     * Only stores the values; they are used the next time the view draws.
     */
    fun setBorder(color: Int, borderWidth: Float) {
        this.borderWidth = borderWidth
        borderColor = color
    }

    override fun onDraw(canvas: Canvas) {
        val w = width
        val h = height
        // With a zero width or height nothing is drawn, not even the image.
        if (w == 0 || h == 0) return

        canvas.save()
        path.reset()
        rectF.set(0f, 0f, width.toFloat(), height.toFloat())

        // The eight values are x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each corner is a circular arc.
        path.addRoundRect(
            rectF, floatArrayOf(
                cornerRadiusTopLeft, cornerRadiusTopLeft, cornerRadiusTopRight, cornerRadiusTopRight,
                cornerRadiusBottomRight, cornerRadiusBottomRight,
                cornerRadiusBottomLeft, cornerRadiusBottomLeft
            ), Path.Direction.CW
        )
        // The save and restore around super.onDraw make the clip shape only the image and leave
        // the border drawn afterwards unclipped.
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()

        if (borderWidth > 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderWidth
            paint.color = borderColor
            path.reset()
            // The border follows the same rectangle as the clip and its stroke is centred on that
            // edge, so half the border width falls outside the view's rectangle.
            path.addRoundRect(
                rectF, floatArrayOf(
                    cornerRadiusTopLeft, cornerRadiusTopLeft,
                    cornerRadiusTopRight, cornerRadiusTopRight,
                    cornerRadiusBottomRight, cornerRadiusBottomRight,
                    cornerRadiusBottomLeft, cornerRadiusBottomLeft
                ), Path.Direction.CW
            )
            canvas.drawPath(path, paint)
        }
    }
}
