package com.next.space.cflow.editor.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * PageNavigationFragment 的确定ViewModel的来源的parameter
 */
class PageNavigationFragmentActivityViewModelFactory(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws if the fragment is not attached, so this must only run after
     * attachment; the activity's factory is used so view models come from the activity scope.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
