package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.SpaceViewDTO

import io.reactivex.rxjava3.functions.Consumer

class WorkspaceDetailsFragmentSpaceViewSwitchesUpdater(
    private val fragment: WorkspaceDetailsFragment
) : Consumer<SpaceViewDTO?> {

    override fun accept(it: SpaceViewDTO?) {
        // Switches show enabled unless the setting is explicitly closed, so a missing setting
        // counts as on.
        fragment.binding.templateSwitch.setCheckedNoEvent(
            it?.setting?.closeQuickTemplates != true
        )
        fragment.binding.notifySwitch.setCheckedNoEvent(
            it?.setting?.closePostFormNotification != true
        )
    }
}
