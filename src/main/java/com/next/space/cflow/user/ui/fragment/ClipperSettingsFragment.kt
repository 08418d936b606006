/*
 * Shows a settings screen with a clipboard clipper toggle and an embedded page and space
 * destination picker. onViewCreated builds the views first and then loads the stored toggle state.
 * The picker runs as a child fragment that drives this screen's own select and name views, and
 * each destination change it emits is saved.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.fragment.AbsClipperDestinationFragment
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentClipperSettingsBinding
import com.zenrorel.application.activity.putExtras
import com.zenrorel.arch.fragment.navigation.findSafeNavController

class ClipperSettingsFragment: BaseFragment<Unit>(R.layout.user_fragment_clipper_settings) {
    private val binding: UserFragmentClipperSettingsBinding by viewBinding(UserFragmentClipperSettingsBinding::bind)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // loadData runs after initView, so setting isChecked can fire the listener registered
        // earlier, which writes the same stored value back.
        loadData()
    }

    private fun initView() = binding.run {
        titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        // Every toggle change is written straight to the stored preference, with no separate save
        // step.
        enableClipboardClipper.setOnCheckedChangeListener { _, isChecked ->
            UserSpService.clipboardClipper = isChecked
        }
        wechatClipperHelp.isVisible=true
        wechatClipperHelp.clicksThrottle().subscribe {
            EditorProvider.instance.startReleasePageDisplay(requireContext(),"74fbd0eb-1255-484d-b9a1-a0bafd6be4c6")
        }
        val clipper = EditorProvider.instance.createClipDestinationFragment().apply {
            // A new empty View is passed as the picker's root, while its page and space controls
            // come from this screen's layout.
            onCreateBinding = { _, _, _ ->
                AbsClipperDestinationFragment.Binding(
                    View(this@ClipperSettingsFragment.requireContext()),
                    selectPage,
                    pageName,
                    selectSpace,
                    spaceName
                )
            }
            // Each emitted destination change is saved at once, so the last pick wins.
            destinationChanges.subscribe{
                saveDestination()
            }
        }
        // The destination picker stays in place, starts without the current workspace and without a default page
        clipper.putExtras(
            "open_new_window" to false,
            "init_with_current_workspace" to false,
            "show_default_page" to false
        )
        // The picker is given its extras before this transaction adds it to the container.
        childFragmentManager.beginTransaction()
            .add(R.id.container, clipper)
            .commit()
    }
    private fun loadData() {
        binding.enableClipboardClipper.isChecked= UserSpService.clipboardClipper
    }
}
