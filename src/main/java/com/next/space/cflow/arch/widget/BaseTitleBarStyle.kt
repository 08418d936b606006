/*
 * Supplies title-bar styling on top of LightBarStyle. All three title colours come from the skin's
 * text_color_1 through SkinCompatResources, and text sizes come from dimension resources. Every
 * text view is an AppCompatTextView, and the line size is zero.
 */
package com.next.space.cflow.arch.widget

import android.content.Context
import android.content.res.ColorStateList
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.hjq.bar.style.LightBarStyle
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.resources.R
import skin.support.content.res.SkinCompatResources

internal class BaseTitleBarStyle : LightBarStyle() {

    override fun getLeftTitleColor(context: Context?): ColorStateList {
        // A null context falls back to getDefaultSkinContext() so the skin colour still resolves.
        return ColorStateList.valueOf(SkinCompatResources.getColor(context?:getDefaultSkinContext(),R.color.text_color_1))
    }

    /**
     * 左边 TitleView 大小
     */
    override fun getLeftTitleSize(context: Context): Float {
        // getDimension returns the size in pixels for the current display metrics.
        return context.resources.getDimension(R.dimen.H5_16px_regular)
    }

    /**
     * Uses the same skin colour and null-context fallback as the left and right titles.
     */
    override fun getTitleColor(context: Context?): ColorStateList {
        return ColorStateList.valueOf(SkinCompatResources.getColor(context?:getDefaultSkinContext(),R.color.text_color_1))
    }

    /**
     * 中间 TitleView 大小
     */
    override fun getTitleSize(context: Context): Float {
        // The middle title uses the medium dimension, while both side titles share the regular
        // one.
        return context.resources.getDimension(R.dimen.H4_16px_medium)
    }

    override fun getRightTitleColor(context: Context?): ColorStateList {
        return ColorStateList.valueOf(SkinCompatResources.getColor(context?:getDefaultSkinContext(),R.color.text_color_1))
    }

    /**
     * 右边 TitleView 大小
     */
    override fun getRightTitleSize(context: Context): Float {
        return context.resources.getDimension(R.dimen.H5_16px_regular)
    }


    override fun newTitleView(context: Context): TextView? {
       return AppCompatTextView(context)
    }

    override fun newLeftView(context: Context): TextView? {
        return AppCompatTextView(context)
    }

    override fun newRightView(context: Context): TextView? {
        return AppCompatTextView(context)
    }

    /**
     * A size of zero gives the bar's line no thickness.
     */
    override fun getLineSize(context: Context?): Int {
        return 0
    }
}
