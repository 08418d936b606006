package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.InlinePageIconShowType

import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the display name of the chosen inline page icon type in the row beside the setting, using
 * the settings fragment's context.
 */
class WorkspaceDetailsFragmentInlineIconTextUpdater(
    private val fragment: WorkspaceDetailsFragment,
    private val settingsFragment: InlinePageIconShowTypeSettingsFragment
) : Consumer<InlinePageIconShowType?> {

    override fun accept(type: InlinePageIconShowType?) {
        fragment.binding.inlinePageIconRightText.text =
            type.getDisplayName(settingsFragment.requireContext())
    }
}
