package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.model.SpaceUpCard

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class WorkspaceUpgradePagerFragmentSelectedCardDelegate(initialValue: SpaceUpCard?, private val fragment: WorkspaceUpgradePagerFragment) : ObservableProperty<SpaceUpCard?>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: SpaceUpCard?,
        newValue: SpaceUpCard?
    ) {
        // Runs on every assignment, even when the new card equals the old one.
        fragment.onSelectedCardChanged()
    }
}
