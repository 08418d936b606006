/*
 * Draws one square icon from the first source that applies: a wrapped drawable, a remote image
 * loaded through Glide, an emoji layout, or a fallback made of a rounded background, a default
 * icon resource and the first character of the text. Glide loads asynchronously and stores its
 * result in imgDrawable and loadedImgSubject, so draw() shows nothing for the image until the
 * listener has delivered it, and toBitmap() waits on the subject. Bounds must be set before
 * drawing or converting, because text sizes, corner radius, emoji layout and bitmap size all
 * derive from them.
 */
package com.next.space.cflow.arch.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Looper
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.compose.ui.graphics.painter.Painter
import androidx.core.content.ContextCompat
import androidx.core.graphics.applyCanvas
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.withTranslation

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.accompanist.drawablepainter.DrawablePainter
import com.next.space.cflow.arch.commons.DEFAULT_ICON_SIZE
import com.next.space.cflow.arch.emoji.getEmojiText
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class MixedIconDrawable(
    val imgUrl: CharSequence? = null,
    val emojiText: CharSequence? = null,
    val text: CharSequence? = null,
    val defaultIconRes: Int? = null,
    val placeholder: Int? = null,
    val textColor: Int? = Color.WHITE,
    val textBackgroundColor: Int? = null,
    val drawable: Drawable? = null,
    val radiusRatio: Float = 0f,
    val textSizeRatio: Float = 8f / 18f,
    val emojiSizeRatio: Float = textSizeRatio * 1.2f,
    val darkSkin: Boolean? = null,
    val radius: Int? = null,
):Drawable() {
    companion object {}
    private val emojiPaint:TextPaint by lazy { TextPaint() }

    private val textPaint:TextPaint by lazy{ TextPaint().also {
        it.color = textColor ?: Color.WHITE
    }}

    /**
     * Null when no textBackgroundColor was given, which makes drawBackground a no-op; the colour
     * passes through getIconBackgroundColor with darkSkin.
     */
    private val backgroundPaint: Paint? by lazy {
        textBackgroundColor?.let {
            Paint().apply {
                color = it.getIconBackgroundColor(darkSkin)
                isAntiAlias = true
            }
        }
    }

    private val fontMetrics by lazy {Paint.FontMetrics()}

    /**
     * When null, both the resource lookup and Glide fall back to getDefaultSkinContext().
     */
    var context: Context? = null
    private fun getSkinContext() = context ?: getDefaultSkinContext()

    /**
     * Stored rather than applied to a paint, because each draw pass copies it onto whichever paint
     * or child drawable it uses.
     */
    var currentAlpha = 255

    override fun setAlpha(alpha: Int) {
        if(currentAlpha != alpha) {
            currentAlpha = alpha
            invalidateSelf()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    @Suppress("DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * Reports the current bounds, so the size is 0 until bounds are set and then equals whatever
     * the caller chose.
     */
    override fun getIntrinsicWidth(): Int {
        return bounds.width()
    }

    override fun getIntrinsicHeight(): Int {
        return bounds.height()
    }

    /**
     * The wrapped drawable takes precedence over every other source and ends the pass.
     */
    override fun draw(canvas: Canvas) {
       drawable?.apply {
           draw(canvas)
           return
       }

        // drawImage returns true whenever imgUrl is non-empty, even while loading, so emoji and
        // the text fallback run only for icons without a url.
        if(!drawImage(canvas) && !drawEmoji(canvas)) {
            drawBackground(canvas)
            drawDefaultResource(canvas)
            drawText(canvas)
        }
    }

    /**
     * Only a BitmapDrawable can report a recycled bitmap; every other drawable type counts as
     * usable.
     */
    private fun isRecycled(drawable: Drawable): Boolean {
        if (drawable !is BitmapDrawable) return false
        return drawable.bitmap.isRecycled
    }

    private var imgDrawable:Drawable? = null

    /**
     * A load started here can finish synchronously on a memory-cache hit on the main thread, in
     * which case imgDrawable is already set afterwards and the recursive call draws it in the same
     * pass. Draw exceptions are swallowed and the method still reports true.
     */
    private fun drawImage(canvas: Canvas): Boolean {
        if(!imgUrl.isNullOrEmpty()) {
            if( imgDrawable == null || isRecycled(imgDrawable!!)) {
                loadImage(imgUrl)
                if(imgDrawable != null && !isRecycled(imgDrawable!!)){
                    return drawImage(canvas)
                }
            }else {
                imgDrawable?.apply {
                    setAlpha(currentAlpha)
                    try {
                        draw(canvas)
                    }catch (e: Exception) {
                        //skip
                    }
                }
            }
            return true
        }
        return false
    }

    private fun drawDefaultResource(canvas: Canvas): Boolean {
        // A resource id of 0 is treated as absent. An already loaded imgDrawable is preferred over
        // the resource, which is resolved per call and sized to these bounds.
        if(defaultIconRes != null && defaultIconRes != 0) {
            (imgDrawable ?: ContextCompat.getDrawable(getSkinContext(),defaultIconRes) ?.apply {
                bounds = this@MixedIconDrawable.bounds
            })?.apply {
                setAlpha(currentAlpha)
                draw(canvas)
            }?.also {
                return true
            }
        }
        return false
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        drawable?.bounds = bounds
        imgDrawable?.bounds = bounds

        // Font sizes scale with width; with the default ratios and a 36px width, text is 36 * 8/18
        // = 16px and emoji 16 * 1.2 = 19.2px.
        emojiPaint.textSize = bounds.width() * emojiSizeRatio
        textPaint.textSize = bounds.width() * textSizeRatio
        // Rebuilt only if already built, since the layout captures the old width and font size;
        // otherwise drawEmoji builds it on first use.
        if(this::emojiLayout.isInitialized) {
            emojiLayout = getEmojiLayout()
        }
        invalidateSelf()
    }

    private var loadingTarget: FutureTarget<Drawable>? = null

    private fun loadImage(imgUrl:CharSequence){
        val searchContext = getSkinContext()
        // Returns early while a target exists that has not been cancelled, unless it has finished
        // and its image was recycled, so repeated draw calls do not start duplicate requests.
        val staleImage = imgDrawable?.let { isRecycled(it) } == true
        if (this.loadingTarget?.let { !it.isCancelled && !(it.isDone && staleImage) } == true) return

        // The first request asks for a thumbnail sized to DEFAULT_ICON_SIZE.width.
        val bitmapRequestBuilder = Glide.with(context?: getDefaultSkinContext())
            .load(imgUrl.toString().getThumbnailUrl(DEFAULT_ICON_SIZE.width))
        val imgRequestBuilder = placeholder?.let { bitmapRequestBuilder.placeholder(it) }?: bitmapRequestBuilder

        // A ratio of 1 or more crops to a circle; otherwise the pixel radius is taken from the
        // bounds at request time, e.g. ratio 0.25 at width 48 gives 12px corners.
        val fitRequestBuilder = if(radiusRatio >= 1f) {
            imgRequestBuilder.transform(CircleCrop())
        }else if(radiusRatio > 0f || radius != null){
            imgRequestBuilder.transform(RoundedCorners(getRadiusInPixel().toInt()))
        }else{
            imgRequestBuilder
        }

        // On failure retry the original url, then fall back to the default icon
        val fallbackRes = defaultIconRes?.takeIf { it != 0 }?: R.drawable.ic_user_default_icon
        val listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only a failure of the last fallback calls onError, which ends loadedImgSubject
                    // for good, so a pending or later toBitmap on this instance gets this error
                    // instead of a bitmap.
                    if (model == fallbackRes) {
                        loadedImgSubject.onError(RuntimeException("load image failed! $model",e))
                    }
                    // Returning false lets Glide move on to the next error request in the chain.
                    return false
                }

                // Bounds are copied before publishing, and the subject is fed before imgDrawable
                // is assigned; PictureDrawable results first pass through scalable().
                private fun setImgDrawable(drawable: MixedIconDrawable, resource: Drawable){
                    val scaleSourceDrawable  = if(resource is PictureDrawable) {
                        resource.scalable()
                    }else {
                        resource
                    }
                    scaleSourceDrawable.bounds = drawable.bounds
                    drawable.loadedImgSubject.onNext(scaleSourceDrawable)
                    drawable.imgDrawable = scaleSourceDrawable
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Memory-cache hits on the main thread are applied immediately so the caller's
                    // drawImage sees them; any other delivery is posted to the main thread and
                    // followed by invalidateSelf to trigger a redraw.
                    if(dataSource == DataSource.MEMORY_CACHE && Looper.getMainLooper() == Looper.myLooper()) {
                        setImgDrawable(this@MixedIconDrawable, resource)
                    }else {
                        Observable.fromCallable {
                            setImgDrawable(this@MixedIconDrawable, resource)
                            invalidateSelf()
                        }.subscribeOn(AndroidSchedulers.mainThread()).subscribe()
                    }
                    // True marks the resource as handled here, so Glide does not pass it on to the
                    // FutureTarget.
                    return true
                }
        }
        // Transformations apply only to the thumbnail request; the listener is attached at every
        // level so each failure and success reports its own model. The returned target is kept for
        // the duplicate-request guard above.
        this.loadingTarget = fitRequestBuilder
            .error(Glide.with(searchContext).load(imgUrl.toString())
                .error(Glide.with(searchContext).load(fallbackRes).listener(listener))
                .listener(listener))
            .listener(listener)
            .submit()
    }


    /**
     * Lays the emoji out across the full bounds width with centred alignment, using the emoji
     * paint size set in onBoundsChange.
     */
    private fun getEmojiLayout(): StaticLayout {
        val emojiText = getEmojiText(emojiText)
       return StaticLayout.Builder.obtain(
            getEmojiText(emojiText), 0,
                emojiText.length, emojiPaint, bounds.width()
            ).setIncludePad(false)
           .setAlignment(Layout.Alignment.ALIGN_CENTER).build()
    }

    private lateinit var emojiLayout: StaticLayout

    private fun drawEmoji(canvas: Canvas):Boolean {
        if(emojiText != null) {
            if(!this::emojiLayout.isInitialized) {
                emojiLayout = getEmojiLayout()
            }

            // Centres the layout vertically, e.g. height 48 and layout height 30 give a 9px offset
            // from the top.
            val y = bounds.top + (bounds.height() - emojiLayout.height) / 2f
            canvas.withTranslation(bounds.left.toFloat(), y) {
                emojiLayout.paint.alpha = currentAlpha
                emojiLayout.draw(canvas)
            }
            return true
        }
        return false
    }

    private fun drawText(canvas: Canvas): Boolean {
        if (text.isNullOrEmpty()) return false

        textPaint.getFontMetrics(fontMetrics)
        // Only the first UTF-16 character is measured and drawn; with width 40 and a glyph width
        // of 14 it starts 13px from the left edge.
        val textWidth = textPaint.measureText(text, 0, 1)
        textPaint.alpha = currentAlpha
        canvas.drawText(text, 0, 1,
            bounds.left+(bounds.width()-textWidth)/2, bounds.centerY() + getBaseline(textPaint), textPaint)
        return true
    }

    /**
     * Offset from the vertical centre to the baseline that centres the glyph box: ascent -20 and
     * descent 5 give 25/2 - 5 = 7.5px.
     */
    private fun getBaseline(p: Paint): Float {
        return  (p.descent() - p.ascent()) / 2 - p.descent() ;
    }

    private fun getRadiusInPixel(): Float {
        // An explicit radius in pixels overrides the ratio; otherwise ratio 0.5 at width 40 gives
        // 20px.
        return radius?.toFloat()?:  radiusRatio * bounds.width()
    }


    private fun drawBackground(canvas: Canvas): Boolean {
        val paint = backgroundPaint?.apply {
            alpha = currentAlpha
        }?: return false
        canvas.drawRoundRect(bounds.left.toFloat(), bounds.top.toFloat(),
            bounds.right.toFloat(), bounds.bottom.toFloat(), getRadiusInPixel(), getRadiusInPixel(), paint)
        return true
    }

    /**
     * Compares only the content and geometry fields; placeholder, drawable, emojiSizeRatio and
     * darkSkin do not affect the result.
     */
    fun isEquals(other: MixedIconDrawable?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (imgUrl != other.imgUrl) return false
        if (emojiText != other.emojiText) return false
        if (text != other.text) return false
        if (defaultIconRes != other.defaultIconRes) return false
        if (textColor != other.textColor) return false
        if (textBackgroundColor != other.textBackgroundColor) return false
        if (radiusRatio != other.radiusRatio || textSizeRatio != other.textSizeRatio) return false
        if (radius != other.radius) return false
        return true
    }

    /**
     * Completes at once when there is no url. With a url it may emit several drawables if the
     * image is reloaded after recycling, and it keeps the latest for new subscribers.
     */
    private val loadedImgSubject = BehaviorSubject.create<Drawable>().apply {
        if(imgUrl.isNullOrEmpty()) {
            onComplete()
        }
    }

    /**
     * Each branch is lazy until subscribed. Without a url the whole icon is rendered into a bitmap
     * of the bounds size; with a url the first drawable in the subject is used, reusing a
     * BitmapDrawable's bitmap directly and rasterising any other type.
     */
    fun toBitmap(): Observable<Bitmap>{
        if(bounds.isEmpty) return Observable.error<Bitmap>(IllegalStateException("确保bounds不为空再调用toBitmap"))
        drawable?.apply {
            return Observable.fromCallable { this.toBitmap() }
        }
        return if(imgUrl.isNullOrEmpty()) {
            Observable.fromCallable {
                createBitmap(bounds.width(), bounds.height()).applyCanvas {
                    draw(this)
                }
            }
        }else {
            if(this.imgDrawable == null) {
                loadImage(imgUrl)
            }
            loadedImgSubject.map {
                if (it is BitmapDrawable) it.bitmap else it.toBitmap()
            }.take(1)
        }
    }

    /**
     * Falls back to a 20dp square so a Compose painter has a non-empty size to draw into.
     */
    fun applyToPainter(): Drawable {
        if(bounds.isEmpty) {
            bounds = Rect(0,0,getDp(20),getDp(20))
        }
        return this
    }

    fun asPainter(): Painter {
        applyToPainter()
        return DrawablePainter(this)
    }
}
