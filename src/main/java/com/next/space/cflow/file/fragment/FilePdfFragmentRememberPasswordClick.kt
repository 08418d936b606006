package com.next.space.cflow.file.fragment

import android.content.Context
import android.view.View
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

internal class FilePdfFragmentRememberPasswordClick<T>(
    private val fragment: FilePdfFragment,
    private val dialog: InputDialog,
    private val context: Context,
) : Consumer<View> {
    override fun accept(t: View) {
        // Each click flips the remember-password flag, then the status text is refreshed to match
        // it.
        fragment.rememberPassword = !fragment.rememberPassword
        fragment.setStatusText(context, dialog)
    }
}
