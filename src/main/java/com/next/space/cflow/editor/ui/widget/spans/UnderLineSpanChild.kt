/*
 * On Android Q and later, when the paint has a positive underline thickness, turns underlining
 * off; otherwise underlines as UnderlineSpan does.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.os.Build
import android.text.TextPaint
import android.text.style.UnderlineSpan

class UnderLineSpanChild:UnderlineSpan() {
    override fun updateDrawState(ds: TextPaint) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q        && ds.underlineThickness>0){
            ds.setUnderlineText(false)
        }else{
            super.updateDrawState(ds)
        }
    }
}
