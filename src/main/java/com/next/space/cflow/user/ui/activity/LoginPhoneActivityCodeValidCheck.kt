/*
 * Adapts the activity's isValidCode check into a plain Kotlin predicate over text.
 */
package com.next.space.cflow.user.ui.activity

class LoginPhoneActivityCodeValidCheck(private val activity: LoginPhoneActivity) : (CharSequence) -> Boolean {
    override fun invoke(text: CharSequence) = activity.isValidCode(text)
}
