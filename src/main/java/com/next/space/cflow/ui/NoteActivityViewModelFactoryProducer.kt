/*
 * Supplies the activity's default ViewModel factory, reading it from the activity each time the
 * function is invoked rather than once up front.
 */
package com.next.space.cflow.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class NoteActivityViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
