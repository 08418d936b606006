package com.next.space.cflow.cloud.repo

import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.cloud.ui.dialog.showNoSpaceLeftDialog
import com.zenrorel.application.activity.getTopFragmentActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * A free workspace whose storage is used up gets the capacity dialog over the foreground screen.
 */
internal object CloudRepositoryFullCapacityDialog : Consumer<WorkspaceCapacity> {
    override fun accept(capacity: WorkspaceCapacity) {
        val max = capacity.maxCapacity ?: return
        if ((capacity.currentCapacity ?: 0L) >= max) {
            getTopFragmentActivity()?.supportFragmentManager?.let { showNoSpaceLeftDialog(it) }
        }
    }
}
