/*
 * Limits the measured size of a skinnable ConstraintLayout when isPad() is true, based on the
 * chosen style. Changing the style schedules a new layout pass. onMeasure then swaps the parent's
 * width spec for an exact width computed from the screen size, and for CONTENT_PAGE it swaps the
 * height spec too.
 */
package com.next.space.cflow.arch.responsive

import android.content.Context
import android.util.AttributeSet
import com.next.space.cflow.arch.utils.isPad
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.getDp
import kotlin.properties.Delegates
import skin.support.constraint.SkinCompatConstraintLayout

class ResponsiveConstraintContentLayout : SkinCompatConstraintLayout {
    enum class Style{
        DEFAULT,FORM_PAGE,CONTENT_PAGE,
    }


    /**
     * Only an actual change triggers a relayout, and the request is posted so that it runs later
     * on the view's message queue instead of inside the setter call.
     */
    var style : Style by Delegates.observable(Style.DEFAULT){_,oldValue,value->
        if (oldValue != value) post { requestLayout() }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In the layout editor, or when isPad() is false, every style measures with the parent's
        // specs unchanged.
        if (!isInEditMode && isPad()) {
            when (style) {
                Style.FORM_PAGE -> {
                        // The width is the smaller of the screen width and getDp(375), so narrow
                        // screens are never exceeded.
                        val width = if (ScreenUtils.getScreenWidth() < getDp(375)) {
                            ScreenUtils.getScreenWidth()
                        } else {
                            getDp(375)
                        }
                        val modeWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        super.onMeasure(modeWidth, heightMeasureSpec)
                }

                Style.CONTENT_PAGE -> {
                        // Takes 60% of the screen width, capped at getDp(600); for example, a 1200
                        // px screen gives 720, which is then limited by the cap.
                        val forceWidth = (ScreenUtils.getScreenWidth()* 0.6).toInt()
                        val width = if (forceWidth < getDp(600)) {
                            forceWidth
                        } else {
                            getDp(600)
                        }
                        val modeWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)

                        // The parent's height spec is ignored here; the height is forced to 84% of
                        // the screen height, so 2000 px becomes 1680.
                        val modeHeight = MeasureSpec.makeMeasureSpec((ScreenUtils.getScreenHeight()* 0.84).toInt(), MeasureSpec.EXACTLY)
                        super.onMeasure(modeWidth, modeHeight)
                }

                else -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
