package com.next.space.cflow.file.fragment

import android.content.Context
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer

internal class FilePdfFragmentPasswordErrorStatus<T>(
    private val dialog: InputDialog,
    private val fragment: FilePdfFragment,
    private val context: Context,
) : Consumer<Throwable> {
    /**
     * Any error is reported through the status text, with the third argument set to true.
     */
    override fun accept(t: Throwable) {
        fragment.setStatusText(context, dialog, true)
    }
}
