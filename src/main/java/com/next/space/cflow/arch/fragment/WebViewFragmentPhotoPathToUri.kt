/*
 * Turns a file path string into a file-scheme Uri via java.io.File, without checking that the file
 * exists.
 */
package com.next.space.cflow.arch.fragment

import android.net.Uri
import io.reactivex.rxjava3.functions.Function
import java.io.File

internal object WebViewFragmentPhotoPathToUri : Function<String, Uri> {
    override fun apply(t: String): Uri {
        return Uri.fromFile(File(t))

    }
}
