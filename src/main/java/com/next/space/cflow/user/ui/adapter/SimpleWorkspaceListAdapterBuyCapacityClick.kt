/*
 * Click handler that builds a capacity upgrade fragment for the workspace, with CAPACITY as the
 * purchase source, and pushes it through the lifecycle owner of the RecyclerView the adapter is
 * attached to.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.navcontroll.navToFragment
import com.next.space.cflow.user.ui.fragment.WorkspaceUpgradePagerCapacityFragment
import io.reactivex.rxjava3.functions.Consumer

internal class SimpleWorkspaceListAdapterBuyCapacityClick(
    private val space: BlockDTO,
    private val adapter: SimpleWorkspaceListAdapter
) : Consumer<View> {
    override fun accept(it: View) {
        // 容量购买
        val fragment = WorkspaceUpgradePagerCapacityFragment.newInstance(
            space.uuid ?: "",
            PayFrom.CAPACITY,
            null
        )
        // If the adapter is not attached to a RecyclerView or no lifecycle owner is found, the
        // safe calls drop the navigation and the click does nothing.
        adapter.recyclerView?.associateLifecycleOwner?.navToFragment(fragment)
    }
}
