package com.next.space.cflow.editor.ui.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.editor.databinding.FragmentPageNavigationBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles a capacity result: shows the out-of-capacity banner when nothing remains, otherwise
 * hides it and moves on to the block-count check.
 */
internal class PageNavigationFragmentCapacityResultHandler(
    private val binding: FragmentPageNavigationBinding,
    private val fragment: PageNavigationFragment,
    private val service: UserSpService,
    private val dto: BlockDTO
) : Consumer<WorkspaceCapacity> {
    override fun accept(capacity: WorkspaceCapacity) {
        // Zero or negative remaining capacity both count as out of capacity.
        if (capacity.remainingCapacity <= 0L) {
            binding.capacityClose.clicks()
                .subscribe {
                    binding.outOfCapacity.visibility = View.GONE
                    // Records the dismissal time per workspace uuid, replacing the stored map with
                    // an updated copy.
                    service.capacityAlertHistory = service.capacityAlertHistory.orEmpty()
                            .toMutableMap()
                            .apply {
                                this[dto.uuid.orEmpty()] = System.currentTimeMillis()
                            }
                }
            // The close listener is subscribed before the banner is shown, so a dismissal works
            // from the first display.
            upgradeCapacity(binding, fragment)
        } else {
            binding.outOfCapacity.visibility = View.GONE
            // The block-count banner is checked only when capacity is not exhausted, so the two
            // banners are not raised together.
            fragment.checkBlockCount()
        }
    }

    private fun upgradeCapacity(
        binding: FragmentPageNavigationBinding,
        fragment: PageNavigationFragment
    ) {
        binding.outOfCapacity.visibility = View.VISIBLE
        // The page's content was anchored before the banner came: it stands below the header now.
        (binding.stateLayout.layoutParams as ConstraintLayout.LayoutParams).topToTop = binding.contentTopLine.id
        binding.stateLayout.requestLayout()
        binding.capacityDescription.text = getApplicationContext().getString(R.string.pagenavigationfragment_kt_str_1)
        binding.capacityAction.text = getApplicationContext().getString(R.string.layout_block_over_limit_text_0)
        binding.capacityAction.clicksThrottle()
            .subscribe {
                // An empty workspace id is passed here, unlike the block-count banner which passes
                // the workspace uuid.
                UserWidgetProvider.getInstance()
                    .jumpPayPage(fragment.requireActivity(), "", PayFrom.CAPACITY)
                    .subscribe()
            }
    }

    private fun completeNewUserTask(
        binding: FragmentPageNavigationBinding,
        fragment: PageNavigationFragment
    ) {
        binding.outOfCapacity.visibility = View.VISIBLE
        binding.capacityDescription.text = getApplicationContext().getString(R.string.pagenavigationfragment_kt_str_2)
        binding.capacityAction.text = getApplicationContext().getString(R.string.pagenavigationfragment_kt_str_3)
        binding.capacityAction.clicksThrottle()
            .subscribe {
                UserProvider.getInstance()
                    .jumpNewUserTaskList(fragment.childFragmentManager)
            }
    }
}
