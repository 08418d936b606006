/*
 * Creates the login-phone view binding for any ComponentActivity by locating its root view with
 * findRootView and binding UserActivityLoginPhoneBinding to that view.
 */
package com.next.space.cflow.user.ui.activity

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.internal.findRootView
import com.next.space.cflow.user.databinding.UserActivityLoginPhoneBinding

class LoginPhoneActivityBindingFactory : (ComponentActivity) -> UserActivityLoginPhoneBinding {
    override fun invoke(activity: ComponentActivity): UserActivityLoginPhoneBinding =
        UserActivityLoginPhoneBinding.bind(findRootView(activity))
}
