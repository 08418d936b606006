/*
 * Base for the background renderers: holds the paddings and the corner radius, and gives
 * subclasses line top and bottom edges pushed outward by verticalPadding. Subclasses implement the
 * six-argument draw. setColor does nothing unless overridden.
 */
package android.project.com.editor_provider.viewHolder

import android.graphics.Canvas
import android.text.Layout

abstract class TextRoundedBgRenderer(val horizontalPadding: Int, var verticalPadding: Int, open var radius: Float) {
    companion object {
        /// 贝塞尔曲线近似圆弧的控制点系数：4 * (√2 - 1) / 3 ≈ 0.5523，圆可以由4段贝塞尔曲线组成
        const val h = 0.552284749831
    }

    /**
     * Subtracting moves the top up, so together with getLineBottom the box grows by
     * verticalPadding on each side.
     */
    protected fun getLineTop(layout:Layout, line:Int):Int {
        return getLineTopWithoutPadding(layout, line) - verticalPadding
    }

    protected fun getLineBottom(layout: Layout, line: Int):Int {
        return getLineBottomWithoutPadding(layout,line) + verticalPadding
    }
    open fun setColor(color: Int){

    }
    abstract fun draw(canvas: Canvas, layout: Layout, startLine: Int, endLine: Int, startOffset: Int, endOffset: Int, )
}
