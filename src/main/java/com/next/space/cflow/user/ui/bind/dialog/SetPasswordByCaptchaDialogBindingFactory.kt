/*
 * Creates the set-password captcha view binding for a fragment by binding the fragment's already
 * inflated root view.
 */
package com.next.space.cflow.user.ui.bind.dialog

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.user.databinding.UserFragmentSetPasswordCaptchaBinding

class SetPasswordByCaptchaDialogBindingFactory : (Fragment) -> UserFragmentSetPasswordCaptchaBinding {
    /**
     * Call this only while the fragment has a view, because requireView throws
     * IllegalStateException otherwise.
     */
    override fun invoke(fragment: Fragment): UserFragmentSetPasswordCaptchaBinding = UserFragmentSetPasswordCaptchaBinding.bind(fragment.requireView())
}
