/*
 * Shows a page's sharing settings as two tabs in a view pager: a public-sharing tab and a
 * collaborator list tab, both built for the page id passed in through the arguments. The child
 * fragments and their titles go into one adapter, and then that adapter is attached to the pager
 * and the tab strip. Each new value from the collaborator tab's observable rebuilds the title list
 * with the latest user count and redraws the tab strip. The title bar's left button opens the
 * invite-collaboration page only when one is configured; the right button navigates up.
 */
package com.next.space.cflow.editor.permission

import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.appenvironment.pages
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.editor.databinding.EditorFragmentPermissionAndShareBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.widget.BaseFragmentAdapter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PermissionAndShareFragment :
    BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.editor_fragment_permission_and_share) {

    private val binding: EditorFragmentPermissionAndShareBinding by viewBinding(EditorFragmentPermissionAndShareBinding::bind)

    /**
     * The behavior keeps only the visible tab resumed, and the first access comes from
     * updateTitle(0) in onViewCreated.
     */
    private val adapter by lazy {
        BaseFragmentAdapter(childFragmentManager, BaseFragmentAdapter.Behavior.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    }

    companion object {
        /**
         * The "pageId" key has to match the key that bindExtra reads below.
         */
        fun newInstance(pageId: String): PermissionAndShareFragment {
            val args = Bundle()
            args.putString("pageId", pageId)
            val fragment = PermissionAndShareFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Falls back to an empty id when the fragment was built without newInstance.
     */
    private val pageId: String by bindExtra("pageId", "")

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty invite page value hides the left button, so it can never open a blank page.
        if (AppEnvironment.pages.inviteCollaborate.isNotEmpty()) {
            binding.titleBar.leftButton.clicksThrottle().subscribe {
                EditorProvider.instance.startReleasePageDisplay(
                    requireContext(),
                    AppEnvironment.pages.inviteCollaborate,
                    SheetStyle.FULL_PAGE
                )
            }
        } else {
            binding.titleBar.leftButton.makeGone()
        }
        binding.titleBar.rightButton.clicksThrottle().subscribe {
            // If no nav controller is found, the tap does nothing.
            findNavController()?.navigationUp()
        }

        // List order sets tab order and must stay in step with the title order in updateTitle:
        // index 0 is public sharing and index 1 is the collaborator tab.
        val list = listOf(
            PermissionSettingFragment.newInstance(pageId),
            CooperationFragment.newInstance(pageId, CooperationType.PERMISSION).apply {
                // distinctUntilChanged() drops repeated emissions so the tab strip is not redrawn for an
                // unchanged value; observing on the main thread is required because the title
                // update touches views.
                componentObservable.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe { user ->
                        updateTitle(user.second)
                        // The adapter titles changed in updateTitle, so the tab strip has to
                        // redraw to show the new count.
                        this@PermissionAndShareFragment.binding.tableLayout.notifyDataSetChanged()
                    }
            }
        )
        // Gives the tabs labels, with a count of 0, before the collaborator tab emits anything.
        updateTitle(0)
        adapter.bindData(true, list)

        binding.viewPager.adapter = adapter
        // The pager is linked to the tab strip only after its adapter is set, so the strip reads
        // the bound pages and titles.
        binding.tableLayout.setViewPager(binding.viewPager)
    }

    /**
     * Rebuilds both titles on every call, for example a userCount of 3 is formatted into the
     * second title while the first stays fixed.
     */
    private fun updateTitle(userCount: Int) {
        val list = mutableListOf<String>().also {
            it.add(getString(R.string.share_publicly))
            it.add(
                getString(R.string.invite_collaboration, userCount)
            )
        }
        adapter.bindTitle(true, list)
    }
}
