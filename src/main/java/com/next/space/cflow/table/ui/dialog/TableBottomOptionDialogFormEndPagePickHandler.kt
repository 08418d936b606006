package com.next.space.cflow.table.ui.dialog

import kotlin.Pair

import androidx.fragment.app.Fragment

import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Applies a chosen form end page, and the menus show it before the save finishes.
 */
internal class TableBottomOptionDialogFormEndPagePickHandler(
    private val dialog: TableBottomOptionDialog
) : Consumer<Pair<Fragment, String>> {

    override fun accept(it: Pair<Fragment, String>) {
        // The local format is changed first so updateMenus shows the new end page at once; a null
        // format skips this but still saves.
        dialog.tableVO.collectionView.format?.formEndPage = it.second

        dialog.updateMenus()

        TableRepository.updateTableViewFormat(
            dialog.tableVO.collectionView.uuid ?: "",
            "formEndPage",
            it.second
        ).subscribe()

        // log only when an end page has been set
        if (!it.second.isNullOrEmpty()) {
            // Logging runs on the io scheduler and its errors are dropped, so a failed log never
            // affects the dialog.
            Observable.fromCallable {
                AppLogBuilder().apply {
                    setTitle("end_page")
                    send()
                }
                Unit
            }.subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
        }
    }
}
