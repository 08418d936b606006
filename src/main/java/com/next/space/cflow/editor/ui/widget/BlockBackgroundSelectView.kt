/*
 * Paints a block background swatch in one of two modes chosen in onDraw. With no content colour,
 * or a transparent first one, it strokes a rounded outline, optionally crossed by a diagonal.
 * Otherwise it fills the rounded rectangle with one colour or a left-to-right gradient. Every
 * setter stores its value and calls invalidate.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.zenrorel.utils.getDp
import skin.support.widget.SkinCompatView
import kotlin.math.pow
import kotlin.math.sqrt

class BlockBackgroundSelectView: SkinCompatView {
    /**
     * The layout preview uses fixed pixel sizes and a red border instead of dp values.
     */
    private var borderWidth: Float = if (isInEditMode) 3f else getDp(1f)//边框宽度
    private var cornerRadius: Float = if (isInEditMode) 12F else getDp(4F) //圆角半径
    private var borderColor: Int = if (isInEditMode) 0xFFF10000.toInt() else Color.TRANSPARENT  // 边框颜色
    private var contentColor: IntArray = intArrayOf() // 背景颜色

    private var drawRadiusLine = true
    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (contentColor.isEmpty() || contentColor.first() == Color.TRANSPARENT){
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setColor(borderColor)
            paint.setStyle(Paint.Style.STROKE)
            paint.setStrokeWidth(borderWidth)
            // Insetting by half the stroke width keeps the whole stroke inside the view.
            canvas.drawRoundRect(borderWidth/2f,borderWidth/2f,width - (borderWidth/2f),height -( borderWidth /2f), cornerRadius, cornerRadius, paint)
            if (drawRadiusLine){
                // r - r/√2 is where a 45° ray meets the corner arc; with r=12 it is about 3.5, so
                // the line runs from (width-3.5, 3.5) to (3.5, height-3.5).
                val offsetF = (cornerRadius - (cornerRadius / Math.sqrt(2.0))).toFloat()
                val lineX = (width - offsetF).toFloat()
                canvas.drawLine(lineX,offsetF.toFloat(),offsetF.toFloat(),(height.toFloat() - offsetF),paint)
            }
        }else{
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val rectF = RectF(borderWidth/2f,borderWidth/2f,width - (borderWidth/2f),height -( borderWidth /2f))
            if (contentColor.size == 1){
                //纯色
                paint.setColor(contentColor.first())
            }else{
                //渐变色
                val centreY = rectF.top  + (rectF.bottom - rectF.top) / 2f
                // Null positions space the colours evenly; CLAMP extends the end colours past the
                // rect.
                val shader = LinearGradient(rectF.left,centreY,rectF.right,centreY,contentColor,null,Shader.TileMode.CLAMP)
                paint.shader = shader
            }
            paint.setStyle(Paint.Style.FILL)
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius,paint)
        }
    }

    fun execX(r: Float, a: Float, b: Float): Float {
        // Computes r·(b/a)² + r·√((a²+b²)r² − (b²−a²)²)/a²; a = 0 or a negative root gives
        // infinity or NaN.
        return r * (b / a).p2() + r * sqrt((b.p2() + a.p2()) * r.p2() - (b.p2() - a.p2()).p2()) / a.p2()
    }

    fun Float.p2(): Float{ return this.pow(2f) }

    /**
     * 设置边框颜色、圆角半径及是否画内部斜线
     * @param borderC 边框颜色
     * @param radius 圆角半径
     * @param drawLine 是否画内部斜线
     */
     fun setTextColorBg(borderC: Int, radius: Float,drawLine:Boolean) {
        // Content colours stay unchanged, so the border and line show only in outline mode.
        borderColor = borderC
        cornerRadius = radius
        drawRadiusLine = drawLine
        invalidate()
    }
    /**
     * 设置边框颜色
     */
    fun setBorderColor(@ColorInt color: Int) {
        this.borderColor = color
        invalidate()
    }

    /**
     * 设置边框宽度
     */
    fun setBorderWidth(width: Float) {
        this.borderWidth = width
        invalidate()
    }


    /**
     * 设置圆角半径（默认4dp）
     */
    fun setCornerRadius(radius: Float) {
        this.cornerRadius = radius
        invalidate()
    }

    /**
     * 设置内容颜色
     */
    fun setContentColor(@ColorInt color: Int) {
        // Passing TRANSPARENT here switches drawing back to outline mode.
        this.contentColor = intArrayOf(color)
        invalidate()
    }

    /**
     * 设置渐变色
     */
    fun setContentColors(@ColorInt colors: IntArray) {
        // An empty array also selects outline mode; a single element draws a solid fill.
        this.contentColor = colors
        invalidate()
    }

}
