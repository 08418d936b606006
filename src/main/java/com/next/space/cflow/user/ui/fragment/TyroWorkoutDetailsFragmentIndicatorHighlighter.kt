package com.next.space.cflow.user.ui.fragment

import android.view.View
import com.next.space.cflow.resources.R

import io.reactivex.rxjava3.functions.Consumer

import skin.support.content.res.SkinCompatResources

/**
 * 设置选中页面指示点的颜色
 */
internal class TyroWorkoutDetailsFragmentIndicatorHighlighter(
    private val fragment: TyroWorkoutDetailsFragment,
    private val position: Int) : Consumer<Boolean> {
    /**
     * Colours only the dot at position; the emitted value is ignored, and a missing child throws
     * into the paired error consumer.
     */
    @Throws(Throwable::class)
    override fun accept(it: Boolean) {
        fragment.binding.indicatorLayout.getChildAt(position).findViewById<View>(com.next.space.cflow.user.R.id.pointView)
            .setBackgroundColor(SkinCompatResources.getColor(fragment.context, R.color.main_color_B1))
    }
}
