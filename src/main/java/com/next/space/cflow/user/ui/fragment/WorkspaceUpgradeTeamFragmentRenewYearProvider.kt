package com.next.space.cflow.user.ui.fragment

internal class WorkspaceUpgradeTeamFragmentRenewYearProvider(
    private val fragment: WorkspaceUpgradeTeamFragment
) : () -> Int {

    /**
     * Reads renewYear each time it is called, so changes made later are seen.
     */
    override fun invoke(): Int = fragment.renewYear
}
