package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.ui.utils.PayInfo

// Reads and writes the fragment's payInfo property
internal class WorkspaceUpgradeAIFragmentPayInfoProvider(private val receiver: WorkspaceUpgradeAIFragment) : () -> PayInfo? {
    /**
     * No state of its own; every read and write goes straight through to the fragment's payInfo.
     */
    var value: PayInfo?
        get() = receiver.payInfo
        set(value) {
            receiver.payInfo = value
        }

    override fun invoke(): PayInfo? = value
}
