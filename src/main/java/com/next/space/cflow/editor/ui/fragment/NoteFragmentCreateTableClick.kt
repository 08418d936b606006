package com.next.space.cflow.editor.ui.fragment

import android.view.Gravity
import android.view.View

import androidx.lifecycle.Lifecycle

import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.dialog.CreateTableDialog
import com.next.space.cflow.editor.ui.dialog.CreateTableType
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.completeCreateTable
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.to

internal class NoteFragmentCreateTableClick(private val fragment: NoteFragment) : Consumer<View> {
    // Hides the keyboard first so the table dialog is not covered by it.
    override fun accept(it: View) {
        SystemUtils.hideSoftKeyBoard(fragment.requireActivity())
        CreateTableDialog.show(
            fragment.childFragmentManager
        ).getComponentObservable().subscribe { item ->
            val params = item.second
            // Only a CreateTableType selection converts the page; other dialog results leave the
            // dialog open.
            if (params is CreateTableType) {
                "pagetype_select".trackEvent("type_select" to BlockType.COLLECTION_VIEW_PAGE.value.toString())
                "bitable_create".trackEvent("from_scene" to "empty")
                // Converts the current page into a table of the chosen view type, running on the
                // io scheduler and delivering on the main thread.
                BlockRepository.submitAsCurrentSpaceTransArgs(TableRepository.conversionTable(fragment.pageId, params.viewType))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(fragment, Lifecycle.Event.ON_PAUSE)
                    .subscribe {
                        // Undo history is cleared after conversion, so earlier records do not
                        // replay against the converted page.
                        UndoRedoManager.clearRecords()
                        GuideHelper.completeCreateTable(params.viewType)
                    }
                // Dismisses the dialog right away, without waiting for the conversion to finish.
                item.first.dismiss()
            }
        }
    }
}
