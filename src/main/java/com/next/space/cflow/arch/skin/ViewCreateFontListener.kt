/*
 * Assigns app fonts to TextViews as the skin layout inflater creates them, and keeps them in step
 * with a font format supplied by the view's fragment. onCreateView picks regular, medium or bold
 * from the textSize resource name or textStyle, records a weight, and registers this object as
 * attach listener. On attach, a ChangeFontHost fragment provides the current FontFormat and a
 * stream of changes, which setTextTypeface maps to a typeface through FontDownloadManager. The
 * subscription lives in a view tag and is disposed on detach.
 */
package com.next.space.cflow.arch.skin

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.math.max

import skin.support.app.SkinLayoutListener

object ViewCreateFontListener : SkinLayoutListener, View.OnAttachStateChangeListener {
    /**
     * Loaded by the init block on an io thread; until then they are null and setFont leaves the
     * view unchanged.
     */
    var normalFont: Typeface? = null
    var mediumFont: Typeface? = null
    var boldFont: Typeface? = null

    private const val MEDIUM = "medium"
    private const val SEMI_BOLD = "semibold"
    // 最小的垂直边距
    private var minPaddingVertical = 0

    /**
     * Set to true only at the end of the background load.
     */
    private var isInit = false

    /**
     * Runs when the object is first used; boldFont is built from normalFont with the platform bold
     * style rather than loaded from its own font file.
     */
    init {
        if (!isInit) {
            Observable.fromCallable {
                if (normalFont == null) {
                    normalFont = ResourcesCompat.getFont(XXF.getApplication(), R.font.sh_regular)
                }

                if (mediumFont == null) {
                    mediumFont = ResourcesCompat.getFont(XXF.getApplication(), R.font.sh_medium)
                }

                if (boldFont == null) {
                    boldFont = Typeface.create(normalFont, Typeface.BOLD)
                }

                isInit = true
            }.subscribeOn(Schedulers.io()).subscribe()
        }
    }

    override fun onCreateView(
        context: Context?,
        createView: View?,
        name: String?,
        attrs: AttributeSet?
    ) {

        // Only TextViews are handled; null inputs and other views pass through untouched.
        if (context == null || createView == null) {
            return
        }
        if (createView is TextView) {
            val array =
                context.obtainStyledAttributes(attrs, com.next.space.cflow.arch.R.styleable.FontFamily)
            val textSizeId =
                array.getResourceId(com.next.space.cflow.arch.R.styleable.FontFamily_android_textSize, -1)
            val textStyle = array.getInt(
                com.next.space.cflow.arch.R.styleable.FontFamily_android_textStyle,
                -1
            )
            // BOLD_ITALIC also counts as bold; -1 means textStyle was not set.
            val isBold = textStyle == Typeface.BOLD || textStyle == Typeface.BOLD_ITALIC
            val resources = context.resources
            if (textSizeId != -1) {
                // The font is chosen from the dimen's entry name suffix, e.g. a textSize resource
                // named text_14_medium gives mediumFont and weight 500; a semibold suffix or bold
                // style gives boldFont and 700.
                val idName = resources.getResourceEntryName(textSizeId)

                // 判断字体

                if (idName.endsWith(MEDIUM)) {
                    setFont(createView, mediumFont)
                    setTextWeightTag(createView, 500)
                } else if (idName.endsWith(SEMI_BOLD) || isBold) {
                    setFont(createView, boldFont)
                    setTextWeightTag(createView, 700)
                } else {
                    setFont(createView, normalFont)
                    setTextWeightTag(createView, 400)
                }
            } else {
                // 不存在TextSize, 按textStyle判断
                if (isBold) {
                    setFont(createView, boldFont)
                    setTextWeightTag(createView, 700)
                } else {
                    setFont(createView, normalFont)
                    setTextWeightTag(createView, 400)
                }
            }
            // Recycled only after all attributes have been read.
            array.recycle()
            val associateFragment = createView.associateFragment
            // Views whose fragment is already a ChangeFontHost at creation time are logged at
            // error level, labelled with the file and method of a frame from the current stack.
            if (associateFragment as? ChangeFontHost != null) {
                val file = Thread.currentThread().stackTrace[2]
                enqueueLog(
                    LogLevel.E,
                    file.fileName + "-" + file.methodName,
                    "" + getApplicationContext().getString(R.string.viewcreatefontlistener_kt_str_0)
                )
            }
            // Attach and detach callbacks drive the font-change subscription.
            createView.addOnAttachStateChangeListener(this)
        }
    }

    /**
     * Below API 28 Typeface has no weight getter, so the weight is kept in a view tag for
     * setTextTypeface to read.
     */
    private fun setTextWeightTag(
        createView: TextView,
        weight: Int
    ) {
        // 28 以前, 使用Tag方式存储
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            createView.setTag(com.next.space.cflow.arch.R.id.tag_text_weight, weight)
        }
    }

    /**
     * Public entry for applying one of the preloaded fonts by FontType; a font that is still null
     * is ignored.
     */
    fun setFont(textView: TextView?, fontType: FontType) {
        val typeface = when (fontType) {
            FontType.NORMAL -> {
                normalFont
            }

            FontType.MEDIUM -> {
                mediumFont
            }

            FontType.BOLD -> {
                boldFont
            }
        }

        setFont(textView, typeface)
    }

    /**
     * Also turns off font padding and raises top or bottom padding to minPaddingVertical, touching
     * padding only when a side is below it.
     */
    private fun setFont(textView: TextView?, typeface: Typeface?) {
        if (textView != null && typeface != null) {
            textView.setTypeface(typeface)
            textView.setIncludeFontPadding(false)
            // Padding不小于最小垂直边距
            if (textView.paddingTop < minPaddingVertical || textView.paddingBottom < minPaddingVertical) {
                textView.setPadding(
                    textView.paddingStart,
                    max(minPaddingVertical, textView.paddingTop),
                    textView.paddingEnd,
                    max(minPaddingVertical, textView.paddingBottom)
                )
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        if (v is TextView) {
            val associateFragment = v.associateFragment
            // The current format is applied before subscribing, so the view is correct before any
            // change is emitted; the Disposable stored in the tag is disposed on detach, so a
            // re-attached view holds only its newest subscription.
            if (associateFragment is ChangeFontHost) {
                setTextTypeface(v, associateFragment.currentFontFormat)
                // 响应字体改变
                val disposable =
                    associateFragment.changeObservable.subscribe { fontFormat: FontFormat? ->
                        setTextTypeface(
                            v, fontFormat
                        )
                    }

                // 记录Disposable
                v.setTag(com.next.space.cflow.arch.R.id.tag_text_view_font_disposed, disposable)
            }
        }
    }


    /**
     * Weight comes from the tag set at creation; on API 28 and above the current typeface's weight
     * is used when no tag exists, and a null weight is passed on as is.
     */
    fun setTextTypeface(textView: TextView, fontFormat: FontFormat?) {
        val textWeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.getTag(com.next.space.cflow.arch.R.id.tag_text_weight) as? Int ?: textView.typeface?.weight
        } else {
            textView.getTag(com.next.space.cflow.arch.R.id.tag_text_weight) as? Int
        }
        val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FontDownloadManager.getTypefaceByFont(fontFormat, textWeight)
        } else {
            FontDownloadManager.getTypefaceByFont(fontFormat, textWeight)
        }
        // The listener fires only when the typeface actually changes, and a null format is
        // reported as FontFormat.DEFAULT.
        if (textView.typeface != typeface) {
            textView.setTypeface(typeface)
            // 响应改变
            textView.fontListener?.onFontChange(fontFormat ?: FontFormat.DEFAULT)
        }
    }

    /**
     * Views without a stored Disposable are ignored.
     */
    override fun onViewDetachedFromWindow(v: View) {
        // 清除事件注册
        val disposable =
            v.getTag(com.next.space.cflow.arch.R.id.tag_text_view_font_disposed) as? Disposable

        // 取消监听
        disposable?.dispose()
    }
}
