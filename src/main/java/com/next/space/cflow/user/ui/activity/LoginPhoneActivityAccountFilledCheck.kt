/*
 * Adapts the activity's isAccountFilled check into a plain Kotlin predicate over text.
 */
package com.next.space.cflow.user.ui.activity

class LoginPhoneActivityAccountFilledCheck(private val activity: LoginPhoneActivity) : (CharSequence) -> Boolean {
    override fun invoke(text: CharSequence) = activity.isAccountFilled(text)
}
