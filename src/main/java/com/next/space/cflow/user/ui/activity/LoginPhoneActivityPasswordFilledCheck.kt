/*
 * Adapts the activity's isPasswordFilled check into a plain Kotlin predicate over text.
 */
package com.next.space.cflow.user.ui.activity

class LoginPhoneActivityPasswordFilledCheck(private val activity: LoginPhoneActivity) : (CharSequence) -> Boolean {
    override fun invoke(text: CharSequence) = activity.isPasswordFilled(text)
}
