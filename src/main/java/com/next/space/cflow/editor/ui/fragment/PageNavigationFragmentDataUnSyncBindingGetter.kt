package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.databinding.LayoutPageDataUnsyncBinding

internal class PageNavigationFragmentDataUnSyncBindingGetter(private val receiver: Any) : () -> LayoutPageDataUnsyncBinding{
    /**
     * The receiver must be a PageNavigationFragment, otherwise the cast throws.
     */
    override fun invoke(): LayoutPageDataUnsyncBinding = (receiver as PageNavigationFragment).dataUnSyncBinding
}
