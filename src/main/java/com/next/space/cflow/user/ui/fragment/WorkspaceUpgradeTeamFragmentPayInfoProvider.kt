package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.ui.utils.PayInfo

/**
 * Reads and writes go straight through to the fragment's payInfo, so both always see one value.
 */
internal class WorkspaceUpgradeTeamFragmentPayInfoProvider(
    private val fragment: WorkspaceUpgradeTeamFragment
) : () -> PayInfo? {
    var payInfo: PayInfo?
        get() = fragment.payInfo
        set(value) { fragment.payInfo = value }

    override fun invoke(): PayInfo? = payInfo
}
