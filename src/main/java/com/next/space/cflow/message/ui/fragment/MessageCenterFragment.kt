package com.next.space.cflow.message.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.message.R
import com.next.space.cflow.message.databinding.FragmentMessageCenterBinding
import com.next.space.cflow.message.databinding.MessageCenterTabBinding
import com.next.space.cflow.message.provider.formatNotificationCount
import com.next.space.cflow.message.provider.getCount
import com.next.space.cflow.message.provider.model.MessageChannel
import com.next.space.cflow.message.provider.startNotificationSettingsActivity
import com.next.space.cflow.message.repo.MessageRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.next.space.cflow.resources.R as ResR

/**
 * The message centre of one space: a tab per channel (mentions, inbox, subscriptions), each a
 * MessageListFragment, with the unread count of the channel on its tab. While the app's system
 * notifications are off, a bar offers to turn them on.
 */
class MessageCenterFragment : BaseFragment<Unit>(R.layout.fragment_message_center) {

    companion object {
        private const val KEY_WORKSPACE_ID = "workspace_id"

        /**
         * The channels shown, in tab order.
         */
        private val CHANNELS = listOf(MessageChannel.MENTIONS, MessageChannel.INBOX, MessageChannel.SUBSCRIBE)

        fun newInstance(spaceId: String): MessageCenterFragment {
            return MessageCenterFragment().apply {
                putExtra(KEY_WORKSPACE_ID, spaceId)
            }
        }
    }

    private val binding: FragmentMessageCenterBinding by viewBinding(FragmentMessageCenterBinding::bind)

    private val workspaceId: String by bindExtra(KEY_WORKSPACE_ID, "")

    private val tabBindings = mutableListOf<MessageCenterTabBinding>()

    /**
     * Set when the user closed the notification bar; it stays closed while this page lives.
     */
    private var tipsClosed = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadUnreadCount()
    }

    private fun initView() = with(binding) {
        titleBar.title.text = getString(ResR.string.messagecenterfragment_kt_str_0)
        titleBar.leftButton.clicksThrottle().bindLifecycle(this@MessageCenterFragment).subscribe {
            findSafeNavController()?.finishNavigation()
        }
        settings.clicksThrottle().bindLifecycle(this@MessageCenterFragment).subscribe {
            findSafeNavController()?.navigation(NotificationSettingsFragment())
        }
        enableNotification.clicksThrottle().bindLifecycle(this@MessageCenterFragment).subscribe {
            startNotificationSettingsActivity(requireContext())
        }
        closeTips.clicksThrottle().bindLifecycle(this@MessageCenterFragment).subscribe {
            tipsClosed = true
            notificationTipsGroup.isVisible = false
        }
        notificationTips.text = getString(ResR.string.push_notifications_are_not_turned_on)

        viewPager.adapter = object : FragmentPagerAdapter(
            childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = CHANNELS.size

            override fun getItem(position: Int): Fragment = MessageListFragment().apply {
                putExtra(MessageListFragment.KEY_WORKSPACE_ID, workspaceId)
                putExtra(MessageListFragment.KEY_MESSAGE_TYPE, CHANNELS[position])
                putExtra(MessageListFragment.KEY_ARCHIVED, false)
            }

            override fun getPageTitle(position: Int): CharSequence = getChannelTitle(CHANNELS[position])
        }
        tab.setupWithViewPager(viewPager)
        tabBindings.clear()
        CHANNELS.forEachIndexed { index, channel ->
            val tabBinding = MessageCenterTabBinding.inflate(LayoutInflater.from(requireContext()), tab, false)
            tabBinding.title.text = getChannelTitle(channel)
            tabBinding.unreadCount.isVisible = false
            tab.getTabAt(index)?.customView = tabBinding.root
            tabBindings.add(tabBinding)
        }
    }

    private fun getChannelTitle(channel: MessageChannel): String = when (channel) {
        MessageChannel.MENTIONS -> getString(ResR.string.messagelistfragment_kt_str_1)
        MessageChannel.INBOX -> getString(ResR.string.messagelistfragment_kt_str_2)
        else -> getString(ResR.string.subscribe)
    }

    /**
     * The unread count of each channel on its tab; the subscriptions are counted under the
     * all-zero space, as MessageListFragment lists them.
     */
    private fun loadUnreadCount() {
        MessageRepository.observeUnread(null)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { unreadList ->
                CHANNELS.forEachIndexed { index, channel ->
                    val spaceId = if (channel == MessageChannel.SUBSCRIBE) {
                        "00000000-0000-0000-0000-000000000000"
                    } else {
                        workspaceId
                    }
                    val count = unreadList.firstOrNull { it.spaceId == spaceId }?.getCount(channel) ?: 0
                    val text = formatNotificationCount(count)
                    tabBindings.getOrNull(index)?.unreadCount?.let {
                        it.isVisible = text != null
                        it.text = text
                    }
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, since the user may come back from the system settings.
        val enabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        binding.notificationTipsGroup.isVisible = !enabled && !tipsClosed
    }
}
