/*
 * Hosts the AI chat page in the shared web view fragment and adds a report action to its title
 * bar. newInstance logs an entry event and packs the space id and the AI special page into the
 * arguments. onViewCreated sets the right-hand title text. onRightClick reads the selected page,
 * shows a bottom sheet wrapping AiReportFragment for that page, and closes this navigation when
 * the report's result flags it.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.config.RouterTable
import com.next.space.cflow.editor.ui.aiagent.NativeAgentGate
import com.next.space.cflow.editor.ui.report.AiReportFragment
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AIChatFragment : WebViewFragment() {

    companion object {
        /**
         * Logs the analytics event on every call, so each created instance counts as one entry.
         */
        fun newInstance(spaceId: String): AIChatFragment {
            DataTrackerUtils.trackEvent("flowus_ai_entrance")
            val fragment = AIChatFragment()
            fragment.packArgs(spaceId, false, RouterTable.Common.WebView.WebViewSpecialPage.AI)
            return fragment
        }
    }

    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.setRightTitle("举报")
    }

    
    // Switches between the native and the web agent, then closes this page.
    private fun onViewCreatedToggle(view: View): Boolean {
        val newState = NativeAgentGate.toggleForceWeb(requireContext())
        ToastUtils.showToast(
            getString(
                if (newState) com.next.space.cflow.resources.R.string.agent_debug_web_next
                else com.next.space.cflow.resources.R.string.agent_debug_native_next
            )
        )
        findSafeNavController()?.finishNavigation()
        return true
    }

    
    override fun onRightClick(): Boolean {
        val pageObservable = UserProvider.getInstance().getSelectPage()
        // Delivers the selected page on the main thread, without delaying errors, because the
        // dialog is built and shown there.
        pageObservable.observeOn(AndroidSchedulers.mainThread(), false)
            .map { pageDTO: BlockDTO ->
                val dialog = BaseBottomSheetNavigationDialogFragment {
                    val fragment = AiReportFragment.newInstance(
                        pageDTO.uuid ?: "",
                        "AI聊天内容举报"
                    )
                    fragment.getComponentObservable().subscribe { result ->
                        if (result.second.second) {
                            findSafeNavController()?.finishNavigation()
                        }
                    }
                    fragment
                }
                dialog.show(childFragmentManager, "AiReportFragment")
            }.subscribe()
        return true
    }
}
