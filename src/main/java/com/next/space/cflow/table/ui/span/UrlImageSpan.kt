/*
 * Shows an image from a URL inline in a TextView, loading it through Glide. Reading the drawable
 * property from getSize or draw starts the single load. Until the image arrives, content is null,
 * so getSize returns 0 and draw paints nothing. When the image is ready, the listener stores it on
 * the main thread, passes it to drawableCallback and forces the TextView to invalidate, so layout
 * and drawing run again with the image.
 */
package com.next.space.cflow.table.ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.annotation.CheckResult
import androidx.core.graphics.withSave

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.space.cflow.arch.widget.forceInvalidate
import com.next.space.cflow.resources.R

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import skin.support.content.res.SkinCompatResources

class UrlImageSpan(
    val textView: TextView,
    val url: String,
    private val margin: Rect,
    val drawableCallback: (Drawable) -> Unit
) : ReplacementSpan() {

    /**
     * Stays null until Glide delivers a resource, and stays null for good if loading fails.
     */
    private var content: Drawable? = null

    // 是否加载过
    private var imageHasLoad = false

    /**
     * The flag is set before the request starts, so later reads never start a second load, not
     * even after a failure.
     */
    private val drawable: Drawable?
        get() {
            if(!imageHasLoad){
                imageHasLoad = true
                loadImage()
            }
            return content
        }

    private fun loadImage() {
        Glide.with(textView.context)
            .load(url)
            .placeholder(ColorDrawable(SkinCompatResources.getColor(textView.context, R.color.bg_color_1)))
            .listener(object : RequestListener<Drawable> {
                @CheckResult
                override fun onResourceReady(resource: Drawable,
                                             model: Any,
                                             target: Target<Drawable>?,
                                             dataSource: DataSource,
                                             isFirstResource: Boolean): Boolean {
                    // fromCallable with subscribeOn on the Android main thread runs this block
                    // there, so the field is written and the view invalidated on the UI thread.
                    Observable.fromCallable {
                        content = resource

                        // 设置图片后
                        drawableCallback(resource)

                        // 调用才会刷新
                        textView.forceInvalidate()
                    }
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe()

                    // Returning true tells Glide the listener has handled the resource, so the
                    // target is not given it.
                    return true
                }

                @CheckResult
                override fun onLoadFailed(e: GlideException?,
                                          model: Any?,
                                          target: Target<Drawable>,
                                          isFirstResource: Boolean): Boolean {
                    // Returning false leaves the failure to Glide's normal handling; the span
                    // keeps no image and does not retry.
                    return false
                }

            })
            .submit()
    }

    /**
     * 计算并返回Span的大小。
     *
     * - 使用Paint的字体度量调整图片Span在文本中的垂直位置，使其底部与文本底部对齐。
     */
    override fun getSize(paint: Paint,
                         text: CharSequence?,
                         start: Int,
                         end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        // Reading the property here can be what starts the load.
        val content = drawable

        if(content == null) return 0

        // 获取字体的度量信息
        fm?.let { paintFm ->
            val fontMetrics: Paint.FontMetrics = paint.fontMetrics

            // 根据图片高度调整Span在文本中的垂直位置，使图片底部与文本底部对齐。
            paintFm.bottom = fontMetrics.bottom.toInt()
            // The image bottom sits on the font's bottom and the top is higher by image height
            // plus vertical margins; for bottom 5, height 40 and margins 2 and 2, top is 5 - 44 =
            // -39.
            paintFm.top =  (fontMetrics.bottom - (content.bounds.height()
                    + margin.top
                    + margin.bottom)).toInt()

            // 设置Span的最终布局信息，确保Span在文本中正确显示。
            paintFm.descent = paintFm.bottom
            // Ascent and descent match top and bottom, so the line height is set by the image
            // alone.
            paintFm.ascent = paintFm.top
        }

        // 返回图片的宽度作为Span的大小
        return content.bounds
            .width()
    }

    /**
     * 绘制 UrlImageSpan 对应的图片。
     *
     */
    override fun draw(canvas: Canvas,
                      text: CharSequence?,
                      start: Int,
                      end: Int,
                      x: Float,
                      top: Int,
                      y: Int,
                      bottom: Int,
                      paint: Paint) {
        // 获取要绘制的图片，如果不存在则直接返回。
        val content = drawable

        if(content == null) return

        // 减去图片自身的左边界偏移
        val left = x - content.bounds.left

        // The image size comes only from the drawable's bounds, which this class never sets.
        val imageH = content.bounds.height()

        // 计算图片在垂直方向上居中显示时的顶部坐标
        val imgLeft = (top + bottom - imageH) / 2F

        // 保存当前画布状态
        canvas.withSave {

            // 将画布平移到图片的绘制起始位置。
            translate(left, imgLeft)

            // 绘制图片
            drawable?.draw(canvas)

        }
    }
}
