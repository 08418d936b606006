/*
 * Draws an underline in a skin background colour with a custom thickness by calling a hidden
 * TextPaint setter through Kotlin reflection.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.text.TextPaint
import android.text.style.UnderlineSpan
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import kotlin.reflect.full.declaredFunctions

class PageUnderLineSpan : UnderlineSpan() {
    companion object {
        val linkColor by colorInSkin(R.color.bg_color_2, getDefaultSkinContext())
        val dp1 = getDp(1.2f)
    }


    override fun updateDrawState(ds: TextPaint) {
        try {
            ds.isUnderlineText = false
            // 通过反射调用隐藏的 setUnderlineText(color, thickness)
            TextPaint::class.declaredFunctions.forEach {
                // Every TextPaint function named setUnderlineText is called with the colour and
                // thickness, and any call that rejects those arguments throws into the catch.
                if (it.name == "setUnderlineText") {
                    it.call(ds, linkColor, dp1)
                }
            }
        } catch (e: Exception) {
            // Any reflection failure falls back to the default underline in the text colour.
            ds.isUnderlineText = true
        }
    }
}
