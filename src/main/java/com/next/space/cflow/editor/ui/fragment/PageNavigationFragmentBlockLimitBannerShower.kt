package com.next.space.cflow.editor.ui.fragment

import android.text.format.DateUtils
import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.editor.databinding.LayoutBlockOverLimitBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the block-over-limit banner for one workspace when the upstream check emits true; a false
 * result leaves the view untouched.
 */
internal class PageNavigationFragmentBlockLimitBannerShower(
    private val workspace: BlockDTO,
    private val fragment: PageNavigationFragment
) : Consumer<Boolean> {
    override fun accept(result: Boolean) {
        if (result) {
            val service = UserSpService
            // A workspace with no recorded dismissal reads as 0L, which is never today, so the
            // banner shows.
            val last = service.blockOverLimit.orEmpty()[workspace.uuid] ?: 0L
            // The banner was already dismissed today for this workspace
            if (DateUtils.isToday(last)) {
                return
            }

            // The view stub can be inflated only once, so the binding is kept on the fragment and
            // reused on later calls.
            if (fragment.limitBinding == null) {
                fragment.limitBinding = LayoutBlockOverLimitBinding
                    .bind(fragment.binding.blockOverLimitViewStub.inflate())
            }
            fragment.limitBinding?.let {
                val dto = workspace

                it.blockOverLimit.visibility = View.VISIBLE

                it.blockClose.setOnClickListener { v ->
                    it.blockOverLimit.visibility = View.GONE
                    // Copies the stored map and writes it back whole, keyed by workspace uuid, so
                    // the dismissal time persists per workspace.
                    service.blockOverLimit = service.blockOverLimit.orEmpty()
                            .toMutableMap()
                            .apply {
                                this[dto.uuid.orEmpty()] = System.currentTimeMillis()
                            }
                }
                it.overLimitDescription.text = getApplicationContext().getString(R.string.pagenavigationfragment_kt_str_0)
                // Each call subscribes another throttled click handler on the same reused view.
                it.blockUpAction.clicksThrottle().subscribe {
                    UserWidgetProvider.getInstance().jumpPayPage(
                        fragment.requireActivity(), dto.uuid.orEmpty(), PayFrom.CAPACITY
                    )
                        .subscribe({ }, { })
                }
            }
        }
    }
}
