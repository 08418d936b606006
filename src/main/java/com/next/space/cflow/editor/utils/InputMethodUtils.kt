/*
 * Clears a view's focus: below API 28 it reflectively calls the hidden clearFocusInternal,
 * otherwise the public clearFocus.
 */
package com.next.space.cflow.editor.utils

import android.os.Build
import android.view.View

fun View.clearAllFocus() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        // Below API 28 clear focus without refocusing another view
        val method = View::class.java.getDeclaredMethod(
            "clearFocusInternal",
            View::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType
        )
        method?.apply {
            isAccessible = true
            // Arguments follow the looked-up signature: a null view, then true and false for the
            // two boolean parameters.
            invoke(this@clearAllFocus, null, true, false)
        }
    } else {
        clearFocus()
    }
}
