/*
 * Shows one activity detail passed in through fragment arguments, with its title in the title bar,
 * its resource list paged in a view pager with a slider indicator, and a join button. newInstance
 * must be used to create it so that the extras read by the delegated properties exist. Pressing
 * join on an available detail posts the detail object on RxBus and then navigates up. Pressing
 * join on an unavailable one does nothing.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentActivityEventPreviewBinding
import com.next.space.cflow.user.ui.adapter.ActivityEventPreviewAdapter
import com.next.space.cflow.user.ui.utils.getStatusText
import com.next.space.cflow.user.ui.utils.isAvailable
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.bus.RxBus
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.utils.dp

class ActivityEventPreviewFragment : BaseFragment<Unit>(R.layout.user_fragment_activity_event_preview) {

    private val binding by viewBinding(UserFragmentActivityEventPreviewBinding::bind)

    /**
     * Read from the arguments written by newInstance under the same keys, so both are null when
     * the fragment is created any other way.
     */
    private val item: ActivityDetailDTO? by bindExtra(KEY_ACTIVITY_DETAIL)
    private val title: String? by bindExtra(KEY_TITLE)

    companion object {
        private const val KEY_ACTIVITY_DETAIL = "activityDetail"
        private const val KEY_TITLE = "title"

        fun newInstance(
            detail: ActivityDetailDTO,
            title: String
        ): ActivityEventPreviewFragment {
            val fragment = ActivityEventPreviewFragment()
            fragment.putExtra(KEY_ACTIVITY_DETAIL, detail)
            fragment.putExtra(KEY_TITLE, title)
            return fragment
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // A missing title shows as empty text rather than the string "null".
        binding.titleBar.title.text = title.orEmpty()
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        binding.viewPager.apply {
            this.offscreenPageLimit = 0
            this.setUpOverScroll()
            adapter = ActivityEventPreviewAdapter().apply {
                // With no detail the pager gets an empty resource list instead of failing.
                bindData(true, item?.resourceList.orEmpty())
            }
        }
        binding.indicatorView.apply {
            this.setupWithViewPager(binding.viewPager)
            setSliderWidth(16f.dp)
            setSliderHeight(2f.dp)
        }
        binding.join.apply {
            text = item?.getStatusText().orEmpty()
            // An unavailable detail is only dimmed to 0.3 alpha and still receives clicks, so the
            // check in the click handler is what actually blocks joining.
            alpha = if (item?.isAvailable() == true) 1f else 0.3f
        }.clicksThrottle()
            .subscribe {
                // The detail itself is the event posted, so only RxBus subscribers for its type
                // react. Navigation up happens only after a successful post.
                if (item != null && item?.isAvailable() == true) {
                    item?.let {
                        RxBus.postEvent(it)
                    }
                    findSafeNavController()?.navigationUp()
                }
            }
    }
}
