package com.next.space.cflow.arch.utils

import android.os.Looper

// Only compares the loopers; the result is not used.
fun checkNotMainThread() {
    Looper.myLooper() == Looper.getMainLooper()
}
