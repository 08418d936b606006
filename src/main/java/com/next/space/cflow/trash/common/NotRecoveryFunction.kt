/*
 * Handles a failed recovery of a trashed item when the item's parent block is missing. As an
 * RxJava error-resume function, it shows a one-button notice for that exception and ends the
 * stream quietly. Any other error is passed on unchanged.
 */
package com.next.space.cflow.trash.common

import com.next.space.cflow.arch.dialog.setTitle
import com.next.space.cflow.arch.dialog.setContent
import com.next.space.cflow.arch.dialog.setLeftButtonText
import android.view.Gravity
import androidx.fragment.app.FragmentManager

import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.resources.R
import com.next.space.cflow.trash.module.ParentBlockNotFindException
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class NotRecoveryFunction(val fragmentManager: FragmentManager) :
    Function<Throwable, ObservableSource<Boolean>> {
    override fun apply(it: Throwable): ObservableSource<Boolean> {
        // The check is by type, so subclasses of ParentBlockNotFindException also get the dialog.
        return if (it is ParentBlockNotFindException) {
            showDialog(
                fragmentManager,
                TopButtonStyle.SINGLE_BUTTON
            ) {
                setTitle(applicationContext.getString(R.string.notrecoveryfunction_kt_str_0))
                setContent(
                    applicationContext.getString(R.string.notrecoveryfunction_kt_text_0) +
                            applicationContext.getString(R.string.notrecoveryfunction_kt_str_1)
                )
                setLeftButtonText(applicationContext.getString(R.string.got_it))
                leftButtonListener = {
                    dismiss()
                }
                // The content is built from two joined strings, so the text view is made
                // multi-line and centered to show all of it.
                onCreateViewListener = {
                    binding.tvContent.setSingleLine(false)
                    binding.tvContent.gravity = Gravity.CENTER
                    binding.tvContent.maxLines = Int.MAX_VALUE
                }
            }
            // The empty Observable completes without emitting a Boolean, so subscribers see
            // completion instead of an error.
            Observable.empty()
        } else {
            Observable.error(it)
        }
    }
}
