package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.GroupSortType
import com.next.space.cflow.table.repo.CollectionViewGroupHandler
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

internal class GroupManageDialogGroupSortPickHandler(private val dialog: GroupManageDialog) :
    Consumer<Pair<BottomSheetDialogFragment, List<kotlin.Pair<GroupSortType, String>>>> {
    override fun accept(result: Pair<BottomSheetDialogFragment, List<kotlin.Pair<GroupSortType, String>>>) {
        // An empty or null selection changes nothing; otherwise the sort type is stored before
        // sorting reads groupBy.
        result.second?.firstOrNull()?.first?.let { groupSort ->
            dialog.groupBy.sort = groupSort
            // Re-sort the groups off the main thread, then refresh the header and group states
            Observable.fromCallable {
                // Runs on the computation scheduler; the result is observed on the main thread
                // without delayErrors, and bindLifecycle ties the subscription to the dialog.
                CollectionViewGroupHandler.sortGroups(
                    dialog.tableVO.currentBlock,
                    dialog.groupBy,
                    dialog.groupsMap
                )
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(dialog)
                .subscribe { map ->
                    dialog.groupsMap = map
                    // The map is replaced first so the header and show-state refresh read the
                    // sorted groups.
                    dialog.updateHeaderUi()
                    dialog.updateGroupsShowState()
                }
        }
    }
}
