package com.next.space.cflow.user.ui.widget

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R

/**
 * Password field with a show/hide button: the password starts hidden, and each tap on the button
 * shows or hides it again, keeping the cursor at the end. The button shows what a tap will do.
 */
class PasswordInputHelper(
    private val password: EditText,
    private val toggle: ImageView,
) {
    var passwordVisible: Boolean = false
        private set

    fun init(): PasswordInputHelper {
        apply(false)
        toggle.clicksThrottle().subscribe {
            apply(!passwordVisible)
        }
        return this
    }

    private fun apply(visible: Boolean) {
        passwordVisible = visible
        val selection = password.selectionEnd.takeIf { it >= 0 } ?: password.length()
        password.transformationMethod = if (visible) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        password.setSelection(selection.coerceAtMost(password.length()))
        toggle.setImageResource(if (visible) R.drawable.ic_line_properties_hide else R.drawable.ic_menu_visible)
    }
}
