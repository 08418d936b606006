/*
 * Prompts for a page password each time a String arrives, without using the String's value. It
 * builds an InputDialog whose left button only dismisses it. Its right button stores the typed
 * text through BaseHttpHeaderInterceptor.putPassword under the fragment's pageId, then calls
 * fragment.loadData and dismisses. Both buttons' click streams are throttled and run through
 * UIErrorTransformer before reaching their click handler objects.
 */
package com.next.space.cflow.editor.ui.fragment

import android.text.InputFilter
import android.view.Gravity
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.functions.Consumer

internal class PasswordInputConsumer : Consumer<String> {

    /**
     * Set once by the constructor; the fragment provides the context, the pageId key and the
     * loadData reload.
     */
    private lateinit var fragment: NoteFragment

    constructor(fragment: NoteFragment) {
        this.fragment = fragment
    }

    override fun accept(it: String) {
        val context = fragment.requireContext()
        val convertListener: (InputDialog) -> Unit = { dialog ->
            dialog.dismiss()
        }
        // The password is stored before loadData, so the reload starts only after the page's
        // password has been recorded.
        val confirmListener: (InputDialog) -> Unit = { dialog ->
            BaseHttpHeaderInterceptor.putPassword(
                fragment.pageId,
                dialog.binding.inputEt.text.toString()
            )
            fragment.loadData()
            dialog.dismiss()
        }
        val inputDialog = InputDialog(context)
        inputDialog.binding.titleTv.text = "\u8bf7\u8f93\u5165\u5bc6\u7801"
        inputDialog.binding.inputEt.setText("")
        // Replaces any existing input filters with a single length filter at Int.MAX_VALUE, so no
        // practical length cap applies.
        inputDialog.binding.inputEt.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(Int.MAX_VALUE))
        inputDialog.binding.inputEt.selectAll()
        inputDialog.binding.inputEt.hint = getApplicationContext().getString(R.string.please_enter)
        inputDialog.binding.leftBtn.text = getApplicationContext().getString(R.string.cancel)
        inputDialog.binding.rightBtn.text = getApplicationContext().getString(R.string.confirm)
        inputDialog.binding.leftBtn.clicksThrottle()
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(
                NoteFragmentInputDialogLeftButtonClick(
                    convertListener,
                    inputDialog
                )
            )
        inputDialog.binding.rightBtn.clicksThrottle()
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(
                NoteFragmentInputDialogRightButtonClick(
                    confirmListener,
                    inputDialog
                )
            )

        inputDialog.show()
    }

}
