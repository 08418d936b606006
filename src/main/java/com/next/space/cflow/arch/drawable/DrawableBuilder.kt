package com.next.space.cflow.arch.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import com.next.space.cflow.arch.skin.getDefaultSkinContext

/**
 * Builds a drawable from code instead of XML.
 */
interface DrawableBuilder {
    fun build(): Drawable

    companion object {
        /**
         * The context builders resolve resources against: the current skin's.
         */
        fun cxt(): Context = getDefaultSkinContext()
    }
}
