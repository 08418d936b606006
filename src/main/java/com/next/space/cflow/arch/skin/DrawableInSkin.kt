/*
 * Drawable wrapper that rebuilds its inner drawable from provider when the dark-skin state flips,
 * checked lazily at draw time.
 */
package com.next.space.cflow.arch.skin

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.view.View
import androidx.annotation.DrawableRes
import skin.support.content.res.SkinCompatResources

// 支持换肤的 Drawable
class DrawableInSkin(private val provider: () -> Drawable) : DrawableWrapper(provider()) {

    @Suppress("UNUSED")
    constructor(
        @DrawableRes resId: Int,
        context: Context = getDefaultSkinContext()
    ) : this({
        SkinCompatResources.getDrawable(context, resId)
    })

    /**
     * With skipInitial, the first draw does not rebuild the drawable already set in init.
     */
    private val skinChanged by LazySkinChangeState(skipInitial = true)

    init {
        drawable = provider()
    }

    override fun setDrawable(dr: Drawable?) {
        // While this wrapper has empty bounds, it takes the new drawable's bounds if they are
        // non-empty.
        if (bounds.isEmpty && dr != null) if (dr.bounds != null && !dr.bounds.isEmpty) bounds =
            dr.bounds
        super.setDrawable(dr)
    }

    override fun draw(canvas: Canvas) {
        // In layout preview the skin state is never read.
        if ((callback as? View)?.isInEditMode == true) {
            super.draw(canvas)
            return
        }
        if (skinChanged) {
            drawable = provider()
        }
        super.draw(canvas)
    }
}
