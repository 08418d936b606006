package com.next.space.cflow.user.ui.activity

class LoginPhoneActivityWaitPasswordClosure1x1(private val activity: LoginPhoneActivity) : (CharSequence) -> Boolean {
    /**
     * Delegates to the activity's check.
     */
    override fun invoke(text: CharSequence) = activity.isPasswordFilled(text)
}
