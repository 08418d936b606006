/*
 * A settings screen for choosing one of three inline page icon display types. The current type
 * arrives through the constructor, and SelectionGroupHelper marks it with a check drawable. A
 * later tap on a row hands that type to the caller via setComponentResult. The title bar's back
 * button only navigates up.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.InlinePageIconShowType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.SelectionGroupHelper
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentWorkspaceInlinePageIconSettingsBinding
import com.zenrorel.arch.fragment.navigation.findSafeNavController

/**
 * showType may be null, in which case SHOW_ALL is preselected.
 */
class InlinePageIconShowTypeSettingsFragment(private val showType: InlinePageIconShowType?) :
    BaseFragment<InlinePageIconShowType>(R.layout.user_fragment_workspace_inline_page_icon_settings) {
    /** The system recreates the fragment through this, without the caller that takes its result. */
    constructor() : this(null)

    private val binding by viewBinding(UserFragmentWorkspaceInlinePageIconSettingsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated by the system, no one takes the chosen type any more: the screen closes.
        if (savedInstanceState != null) findSafeNavController()?.navigationUp()
        initView()
    }

    private fun initView() {
        // 初始化 Header
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        
        // 初始化全部的
        SelectionGroupHelper<InlinePageIconShowType>(
            binding.typeAll to InlinePageIconShowType.SHOW_ALL,
            binding.typeOnlySet to InlinePageIconShowType.SHOW_CUSTOM,
            binding.typeNone to InlinePageIconShowType.HIDE
        ) { view, state, selected, init ->
            if (!init && selected) {
                // Only a non-initial selection is reported, so the preselection made by
                // setSelection below is not sent back as a new choice.
                setComponentResult(state)
            }
            // The selected row gets the check icon on its right, and an unselected row has it
            // cleared.
            view.setDrawable(
                right = if (selected) DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked) else null
            )
        }.apply {
            // A null type falls back to SHOW_ALL, which matches the default label in
            // getDisplayName.
            setSelection(showType ?: InlinePageIconShowType.SHOW_ALL, true)
        }
    }
}
