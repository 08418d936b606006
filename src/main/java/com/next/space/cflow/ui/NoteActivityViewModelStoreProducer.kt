/*
 * Supplies the activity's ViewModel store on demand, reading it from the activity at each
 * invocation.
 */
package com.next.space.cflow.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class NoteActivityViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
