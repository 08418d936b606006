/*
 * Shows a selection dialog of page load limits for a collection view and preselects the option
 * whose label matches the view's current limit. When a choice is emitted, the new limit is written
 * into the view's format and saved through TableRepository under "loadLimit". After that call
 * emits, a PageForceRefreshEvent is posted on RxBus.
 */
package com.next.space.cflow.table.ui.dialog

import android.content.Context
import android.project.com.editor_provider.model.PageForceRefreshEvent
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.adapter.SimpleTextAdapter
import com.next.space.cflow.table.ui.base.getLoadLimitPerPage
import com.zenrorel.bus.RxBus

class CollectionViewLoadLimitSettingDialog(
    context: Context,
    collectionView: CollectionViewDTO,
    dataSource: List<Pair<Int, String>> = listOf(10, 20, 30, 50, 100, 9999).map { v ->
        v to v.limitDisplay(context)
    }
) : CommonSelectionDialog<Pair<Int, String>>(
    dataSource.toLoaderFilterBy(null),
    SimpleTextAdapter(),
    collectionView.getLoadLimitPerPage().limitDisplay(context).let { display ->
        dataSource.firstOrNull { it.second == display }
    }
        ?.let { listOf(it) },
    title = context.getString(R.string.page_load_limit),
) {

    init {
        componentObservable.subscribe {
            // Only the first selected pair is used. A null or empty selection does nothing.
            val selectedPair = it.second?.firstOrNull()
            if (selectedPair != null) {
                val (limit, _) = selectedPair
                // The local format changes right away, whatever the repository call later does. A
                // null format skips this step, but the limit is still saved.
                collectionView.format?.loadLimit = limit
                TableRepository.updateTableViewFormat(
                    collectionView.uuid ?: "",
                    "loadLimit",
                    limit
                ).subscribe {
                    val event = PageForceRefreshEvent()
                    RxBus.postEvent(event)
                }
            }

        }
    }
}

// 9999 and above means no limit
private fun Int.limitDisplay(context: Context): String {
    // Any value of 9999 or more gets the unlimited label.
    val text = if (this >= 9999) {
        context.getString(R.string.page_load_unlimited)
    } else {
        context.getString(R.string.count_of_entries, this.toString())
    }
    return text
}
