/*
 * Consumer for OpenPageEvent that ignores the event itself and dismisses whatever dialog
 * lastDialog holds at that moment, if there is one.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.OpenPageEvent

import androidx.fragment.app.DialogFragment

import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

internal class BaseBlockAdapterOpenPageDialogDismisser(private val lastDialog: AtomicReference<DialogFragment?>) :
    Consumer<OpenPageEvent> {
    override fun accept(it: OpenPageEvent) {
        lastDialog.get()?.dismiss()
    }
}
