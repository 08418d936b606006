/*
 * Hands one picked Uri to a WebView file-chooser callback as a one-element array; with a null
 * callback, each value is dropped.
 */
package com.next.space.cflow.arch.fragment

import android.net.Uri
import android.webkit.ValueCallback
import io.reactivex.rxjava3.functions.Consumer

internal class WebViewFragmentFileChooserResult(
    private val filePathCallback: ValueCallback<Array<Uri>>?,
) : Consumer<Uri> {
    override fun accept(t: Uri) {
        filePathCallback?.onReceiveValue(arrayOf(t))
    }
}
