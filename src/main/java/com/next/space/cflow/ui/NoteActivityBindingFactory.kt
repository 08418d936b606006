/*
 * Builds the activity's view binding by binding the main layout to the root view that findRootView
 * locates for the given activity.
 */
package com.next.space.cflow.ui

import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.internal.findRootView
import com.next.space.cflow.databinding.ActivityMainBinding

class NoteActivityBindingFactory : (ComponentActivity) -> ViewBinding {

    override fun invoke(activity: ComponentActivity): ViewBinding {
        return ActivityMainBinding.bind(findRootView(activity))
    }

}
