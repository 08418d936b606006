/*
 * Builds a skin-aware drawable from a resource id using DrawableBuilder.cxt(). A zero id throws
 * IllegalArgumentException at construction.
 */
package com.next.space.cflow.arch.drawable

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.next.space.cflow.arch.skin.DrawableInSkin

class ResourceBuilder(@DrawableRes val resId: Int) : DrawableBuilder {
    init {
        require(resId != 0) { "Id can not be 0" }
    }

    override fun build(): Drawable {
        return DrawableInSkin(resId, DrawableBuilder.cxt())
    }
}
