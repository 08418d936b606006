/*
 * Shows a bottom sheet with two swipeable pages of comments for one block, optionally limited to a
 * given set of discussion ids. newInstance stores the arguments that the bound extras read back.
 * onViewCreated builds both CommentsListFragment pages and wires them into the pager and tab
 * strip. Each page's emitted count is appended to its tab title, and a zero count from the second
 * page hides the tabs and locks the pager to the first page.
 */
package com.next.space.cflow.comment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.get
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.comment.fragment.CommentsListFragment
import com.next.space.cflow.editor.databinding.DialogCommentsListBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.widget.BaseFragmentAdapter
import com.zenrorel.effect.overscroll.setUpOverScroll
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class CommentsListDialog : BaseBottomDialogFragment<Unit>(com.next.space.cflow.editor.R.layout.dialog_comments_list) {

    val blockId: String by bindExtra(KEY_block_id, "")

    /**
     * Null whenever newInstance was given no list, because the array is only put into the
     * arguments when a list exists.
     */
    val discussionIds: Array<String>? by bindExtra(KEY_discussion_ids)

    private val binding by viewBinding(DialogCommentsListBinding::bind)

    private val adapter by lazy {
        // Only the visible page is resumed, so the hidden page stays paused until the user swipes
        // to it.
        BaseFragmentAdapter(childFragmentManager, BaseFragmentAdapter.Behavior.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    }

    override val sheetStyle: SheetStyle = SheetStyle.FORM_SHEET(false, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 配置BottomSheet：跳过折叠状态并直接展开
        behavior?.skipCollapsed = true
        // Setting the state after skipCollapsed makes the sheet open fully expanded instead of
        // stopping at a peek height.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        binding.actionBtn.clicksThrottle().subscribe {
            dismiss()
        }

        val tabTitles = mutableListOf<String>().apply {
            add(applicationContext.getString(R.string.editor_block_option_comment))
            add(applicationContext.getString(R.string.solved))
        }

        // Both pages use the same block and discussion ids and differ only in the second argument.
        // Their order must match tabTitles, because the index is used to pair each page with its
        // title.
        val data = listOf(
            CommentsListFragment.newInstance(blockId, false, false, discussionIds = discussionIds),
            CommentsListFragment.newInstance(blockId, true, false, discussionIds = discussionIds),
        )

        data.forEachIndexed { index, commentsListFragment ->
            commentsListFragment.componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    // Emissions that are not an Int are dropped without touching the tab titles;
                    // only the count is used here.
                    val count = it as? Int ?: return@subscribe

                    // For example, a count of 3 from page 0 gives the comment label followed by
                    // "（3）", written with full-width parentheses.
                    getTableTitle(index)?.text = tabTitles[index] + "（$count）"

                    // Only the second page's count decides whether the tab strip is shown.
                    if (index == 1) setIsShowTitle(count > 0)
                }
        }

        binding.viewPager.adapter = adapter
        binding.viewPager.setUpOverScroll()

        adapter.bindTitle(true, tabTitles)
        adapter.bindData(true, data)

        binding.tableLayout.setViewPager(binding.viewPager)
    }

    private fun setIsShowTitle(isShow: Boolean) {
        if (isShow) {
            binding.tableLinearLayout.makeVisible()
            binding.topDivider.makeVisible()
        } else {
            binding.tableLinearLayout.makeGone()
            binding.topDivider.makeGone()
            // Jumps back to the first page without animation, so the user is never left on a page
            // whose tab is hidden.
            binding.viewPager.setCurrentItem(0, false)
        }
        // Locking swipes when the tabs are hidden keeps the second page out of reach.
        binding.viewPager.setPageScrollEnabled(isShow)
    }

    /**
     * Expects the tab layout's first child to hold one ViewGroup per tab, each with a TextView
     * first. Any other structure yields null, and the title update is skipped.
     */
    private fun getTableTitle(index: Int): TextView? {
        return with(binding.tableLayout) {
            (get(0) as? ViewGroup)?.get(index)?.let { (it as? ViewGroup)?.get(0) as? TextView }
        }
    }

    companion object {
        private const val KEY_block_id = "block_id"
        private const val KEY_discussion_ids = "discussion_ids"

        /**
         * @param discussionIds 要显示的discussion id列表，可为null
         */
        fun newInstance(blockId: String, discussionIds: List<String>? = null): CommentsListDialog = CommentsListDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_block_id, blockId)
                discussionIds?.let {
                    putStringArray(KEY_discussion_ids, it.toTypedArray())
                }
            }
        }
    }
}
