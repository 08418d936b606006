/*
 * Shows a promotional popup built from a PopupConfig stored in the fragment arguments, filling the
 * title, HTML description, button text and image, and hiding the title or description when empty.
 * The confirm button branches on the config's confirm type: it opens the pay page, shows a web
 * view dialog, or starts space creation. Each of these is hosted by the first activity on the
 * stack whose simple class name is "NoteActivity", and the popup's navigation is then finished. A
 * cancel button is shown and wired unless the confirm type is NONE.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.text.Html
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import by.kirich1409.viewbindingdelegate.viewBinding

import com.bumptech.glide.Glide
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentUserRewardsBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.zenrorel.application.activity.AndroidActivityStackProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController

import unnamed.LaunchScreenPopup.ConfirmType

class UserRewardsFragment : BaseFragment<Unit>(R.layout.user_fragment_user_rewards) {
    val binding by viewBinding(UserFragmentUserRewardsBinding::bind)

    /**
     * Read from the arguments under KEY_POPUP_CONFIG; when it is null the views keep their layout
     * defaults and the confirm button only closes the popup.
     */
    private val popupInfo: PreferentialFragment.PopupConfig? by bindExtra(KEY_POPUP_CONFIG)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        popupInfo?.let { info ->
            val contentText = info.subTitle ?: ""
            binding.title.text = info.title
            binding.desc.text = Html.fromHtml(contentText)

            // The title text is assigned before this check, so visibility is decided separately
            // from the assignment.
            if (info.title.isNullOrEmpty()) {
                binding.title.makeGone()
            }
            if (contentText.isEmpty()) {
                binding.desc.makeGone()
            }

            binding.button.text = info.confirmText
            Glide.with(binding.image)
                .load(info.contentImg)
                .into(binding.image)
        }

        binding.button.clicksThrottle().subscribe {
            when (popupInfo?.confirmType) {
                ConfirmType.OPEN_UPGRADE -> goBuy()
                ConfirmType.OPEN_LINK -> {
                    // Looked up by simple class name; if no such activity is on the stack, nothing
                    // opens, but the popup still closes below.
                    val topActivity = AndroidActivityStackProvider.getAllActivity()
                        .firstOrNull { it.javaClass.simpleName == "NoteActivity" }
                    topActivity?.let { activity ->
                        EditorProvider.getInstance().showWebViewDialog(
                            (activity as FragmentActivity).supportFragmentManager,
                            popupInfo?.detailLink ?: ""
                        )
                    }
                }

                ConfirmType.CREATE_SPACE -> {
                    val topActivity = AndroidActivityStackProvider.getAllActivity()
                        .firstOrNull { it.javaClass.simpleName == "NoteActivity" }
                    topActivity?.let { activity ->
                        UserProvider.getInstance().createSpace(
                            (activity as FragmentActivity).supportFragmentManager
                        )
                    }
                }

                else -> {}
            }
            // Runs after every branch, including the empty one, so any confirm press closes the
            // popup.
            findSafeNavController()?.finishNavigation()
        }

        // A null popupInfo also passes this check (null is not NONE), so the cancel button is
        // shown then too.
        if (popupInfo?.confirmType != ConfirmType.NONE) {
            binding.buttonCancel.makeVisible()
            binding.buttonCancel.clicksThrottle().subscribe {
                findSafeNavController()?.finishNavigation()
            }
        }
    }

    private fun goBuy() {
        val topActivity = AndroidActivityStackProvider.getAllActivity()
            .firstOrNull { it.javaClass.simpleName == "NoteActivity" }
        topActivity?.let { activity ->
            (activity as FragmentActivity).lifecycleScope.launchWhenResumed {
                UserWidgetProvider.getInstance().jumpPayPage(
                    activity,
                    "",
                    PayFrom.ACTIVITY
                ).subscribe()
            }
        }
        // Navigation is finished right away, without waiting for the deferred launch above.
        findNavController().finishNavigation()
    }

    companion object {
        private const val KEY_POPUP_CONFIG = "key_popup_config"
        /**
         * Puts the config under the same key that popupInfo reads, so bindExtra finds it.
         */
        fun newInstance(popup: PreferentialFragment.PopupConfig): UserRewardsFragment =
            UserRewardsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_POPUP_CONFIG, popup)
                }
            }
    }
}
