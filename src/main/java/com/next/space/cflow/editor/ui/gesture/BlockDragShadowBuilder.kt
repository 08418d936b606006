/*
 * Builds a drag shadow for a view, optionally limited to a callback-chosen sub-rectangle of it.
 * The shadow is scaled down when its height exceeds a cap and is framed by a tinted padded
 * background. onProvideShadowMetrics must run first, because it fills clipShadowBounds and scale,
 * which onDrawShadow then reuses.
 */
package com.next.space.cflow.editor.ui.gesture

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.next.space.cflow.resources.R
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

/**
 * 拖拽阴影构建器，用于裁剪和绘制拖拽阴影。
 * @param view 被拖拽的视图。
 * @param callback 回调接口，用于处理裁剪阴影后的操作。
 * @param touchX 触摸点的X坐标，默认为视图宽度的一半。
 * @param touchY 触摸点的Y坐标，默认为视图高度的一半。
 */
class BlockDragShadowBuilder(
    view: View,
    val callback: Callback,
    val touchX: Float = view.width / 2f,
    val touchY: Float = view.height / 2f,
) : View.DragShadowBuilder(view) {

    //drag shadow 四周的padding
    val padding = getDp(10.67f).toInt()

    // 原始boundsInParent，即Rect(0,0,view.width,view.height)
    val originBoundsInParent = Rect()

    // 裁剪阴影的boundsInParent
    val clipShadowBounds = Rect()

    //拖动阴影对于整个拖拽阴影画布的偏移量
    val offset = Point()

    var scale = 1f

    /**
     * 计算拖拽阴影的大小和触摸点，阴影高度超过上限时等比例缩小：
     *
     * 1、onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint): 这两个参数是存储结果的对象；
     *
     * 2、除了大小外，它还负责提供要在拖动阴影中的哪个位置发生触摸。
     */
    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        // The builder may no longer hold the view, so both methods quietly do nothing in that
        // case.
        val view = view ?: return
        originBoundsInParent.set(0, 0, view.width, view.height)
        clipShadowBounds.set(originBoundsInParent)
        // The callback may shrink the rectangle, in view coordinates, to the part worth showing;
        // the default leaves the whole view.
        callback.onClipShadow(view, clipShadowBounds)
        val maxHeight = getDp(164)

        val clipShadowWidth = clipShadowBounds.width()
        val clipShadowHeight = clipShadowBounds.height()

        //根据裁剪后的阴影高度来计算宽和高的缩放比例，宽高要等比例缩放
        if (clipShadowHeight > maxHeight) {
            val ratio = maxHeight.toFloat() / clipShadowHeight
            // The width and height factors cancel out, so scale is just the ratio: a 400px clip
            // height against a 200px cap gives 0.5.
            scale = ratio * clipShadowWidth.toFloat() / clipShadowWidth
        } else {
            scale = 1f
        }

        // Example: a 300x400 clip at scale 0.5 yields 150x200 content, plus padding on each side.
        val shadowWidth = (clipShadowWidth * scale).toInt() + 2 * padding
        val shadowHeight = (clipShadowHeight * scale).toInt() + 2 * padding
        // Applies the width and height
        outShadowSize.set(shadowWidth, shadowHeight)

        // Touch points are made relative to the clip, clamped at zero, and scaled: touchX 100 with
        // left 20 at scale 0.5 gives 40 plus padding.
        outShadowTouchPoint.x =
            (((touchX - clipShadowBounds.left).coerceAtLeast(0f)) * scale).toInt() + padding

        outShadowTouchPoint.y =
            (((touchY - clipShadowBounds.top).coerceAtLeast(0f)) * scale).toInt() + padding

        offset.set(outShadowTouchPoint.x - padding, outShadowTouchPoint.y - padding)
    }

    /**
     * 阴影的背景色为主题色，给阴影加上一个圆角，view 区域缩放
     */
    override fun onDrawShadow(canvas: Canvas) {
        val shadowView = view ?: return
        val drawClip = canvas.clipBounds
        //绘制drag shadow background
        ResourcesUtil.getDrawable(R.drawable.shadow_edit)!!.apply {
            setTint(SkinCompatResources.getColor(shadowView.context, R.color.main_color_w4))
            setBounds(drawClip)
            draw(canvas)
        }

        //绘制drag shadow
        val radius = getDp(2f)
        val path = Path()
        // The background covers the full canvas, while the view is confined to the rounded,
        // padding-inset area.
        drawClip.inset(padding, padding)
        path.addRoundRect(RectF(drawClip), radius, radius, Path.Direction.CW)
        canvas.clipPath(path)

        canvas.translate(padding.toFloat(), padding.toFloat())
        canvas.scale(scale, scale, 0f, 0f)
        // Steps take effect in reverse, so a view point first moves to the clip origin, is scaled,
        // then shifts past the padding.
        canvas.translate(-clipShadowBounds.left.toFloat(), -clipShadowBounds.top.toFloat())

        shadowView.draw(canvas)
        callback.afterDrawShadow(canvas, shadowView, clipShadowBounds)
    }

    // 拖拽阴影裁剪与绘制时的回调
    interface Callback {
        fun onClipShadow(view: View, clipShadowBounds: Rect) {}

        fun afterDrawShadow(canvas: Canvas, view: View, clipShadowBounds: Rect) {}
    }
}
