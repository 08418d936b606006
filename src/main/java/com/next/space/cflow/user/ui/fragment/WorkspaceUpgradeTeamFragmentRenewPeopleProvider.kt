package com.next.space.cflow.user.ui.fragment

internal class WorkspaceUpgradeTeamFragmentRenewPeopleProvider(
    private val fragment: WorkspaceUpgradeTeamFragment
) : () -> Int {

    /**
     * Reads renewPeople each time it is called, so changes made later are seen.
     */
    override fun invoke(): Int = fragment.renewPeople
}
