/*
 * Exposes drawer open or close requests as lazily created LiveData; openDrawer assigns its value,
 * which must happen on the main thread.
 */
package com.next.space.cflow.arch.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
    val openDrawerLiveData by lazy { MutableLiveData<Boolean>() }

    fun openDrawer(openAndClose: Boolean) {
        openDrawerLiveData.value = openAndClose
    }
}
