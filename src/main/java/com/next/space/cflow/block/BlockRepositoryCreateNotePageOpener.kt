package com.next.space.cflow.block

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.activity.whenLifeCycleState
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Turns a permission check into an action: true creates and opens a page, false explains why in a
 * dialog.
 */
internal class BlockRepositoryCreateNotePageOpener(private val fragmentManager: FragmentManager) :
    Function<Boolean, ObservableSource<out Unit>> {
    override fun apply(it: Boolean): ObservableSource<out Unit> {
        if (it) {
            return with(BlockRepository) {
                createBlockCallable {
                    setType(BlockType.Page)
                }.flatMap {
                    // The new page is built into an operation and submitted in the current space.
                    BlockSubmit.createBlockOp(it)
                }.submitAsCurrentSpaceTransArgs(
                )
            }.compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                .observeOn(
                    AndroidSchedulers.mainThread(),
                    false
                )
                .flatMap {
                    BlockRepository.openPage(it.t.uuid ?: "")
                }
        } else {
            // A single-button notice. The stream finishes when the dialog's lifecycle reaches
            // DESTROYED.
            return showDialog(
                fragmentManager,
                TopButtonStyle.SINGLE_BUTTON
            ) {
                title = applicationContext.getString(
                    R.string.blockrepository_kt_str_14
                )
                content = applicationContext.getString(R.string.blockrepository_kt_text_5) +
                        applicationContext.getString(R.string.blockrepository_kt_text_6) +
                        applicationContext.getString(R.string.blockrepository_kt_str_15)
                leftButtonText = applicationContext.getString(R.string.got_it)
                leftButtonListener = {
                    dismiss()
                }
            }.lifecycle.whenLifeCycleState(Lifecycle.State.DESTROYED).map { }

        }
    }
}
