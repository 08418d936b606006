package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.ui.utils.PayInfo

/**
 * Getter and setter both go straight to the fragment's payInfo, so there is no separate copy.
 */
internal class WorkspaceUpgradePersonalFragmentPayInfoProvider(private val fragment: WorkspaceUpgradePersonalFragment) :
    () -> PayInfo? {
    fun get(): PayInfo? {
        return fragment.payInfo
    }

    fun set(payInfo: PayInfo?) {
        fragment.payInfo = payInfo
    }

    override fun invoke(): PayInfo? = get()
}
