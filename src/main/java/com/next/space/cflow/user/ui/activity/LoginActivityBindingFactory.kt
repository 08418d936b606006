/*
 * Builds the login screen's view binding by finding the activity's root view and binding the
 * generated layout class to it.
 */
package com.next.space.cflow.user.ui.activity

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding

import by.kirich1409.viewbindingdelegate.internal.findRootView

import com.next.space.cflow.user.databinding.ActivityLoginLayoutBinding

class LoginActivityBindingFactory : (ComponentActivity) -> ActivityLoginLayoutBinding {
    override fun invoke(activity: ComponentActivity): ActivityLoginLayoutBinding {
        return ActivityLoginLayoutBinding.bind(findRootView(activity))
    }
}
