/*
 * Shows the comments attached to one block as a single list: a read-only copy of the block's
 * context (unresolved mode only), a one-pixel divider row, then the comment items. onViewCreated
 * stacks the three adapters in a ConcatAdapter, binds the context block once, and calls loadData.
 * loadData re-queries the comments on every emission of the repository's comment-change stream. In
 * resolved mode, long discussions are folded into a TOGGLE row until tapped; tapped discussion ids
 * are kept in toggleOpenDiscussions and stay expanded for this fragment instance. When the
 * fragment is hosted in a bottom-sheet dialog, onResume and onPause hand nested scrolling to and
 * from the list.
 */
package com.next.space.cflow.comment.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.comment.CommentMenuDialog
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentType
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.databinding.FragmentCommentsListBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.ref.WeakReference
import skin.support.content.res.SkinCompatResources

class CommentsListFragment : BaseFragment<Any>(
    R.layout.fragment_comments_list
) {

    companion object {
        private const val KEY_block_id = "block_id"
        private const val KEY_resolved = "resolved"
        private const val KEY_full_page = "full_page"
        private const val KEY_discussion_ids = "discussion_ids"

        /**
         * 当在Dialog中打开时才生效,设置显示标题栏
         */
        private const val KEY_is_dialog = "is_dialog"

        /**
         * Builds the argument bundle that the bindExtra properties below read back; discussionIds
         * is left out of the bundle when it is null.
         */
        fun newInstance(
            blockId: String,
            resolved: Boolean,
            fullPage:Boolean = false,
            isDialog: Boolean = false,
            discussionIds: Array<String>? = null
        ): CommentsListFragment {
            return CommentsListFragment().apply {
                Bundle().let {
                    it.putString(KEY_block_id, blockId)
                    it.putBoolean(KEY_resolved, resolved)
                    it.putBoolean(KEY_full_page, fullPage)
                    it.putBoolean(KEY_is_dialog, isDialog)
                    if (discussionIds != null) {
                        it.putStringArray(KEY_discussion_ids, discussionIds)
                    }
                    arguments = it
                }
            }
        }
    }

    private val binding by viewBinding(FragmentCommentsListBinding::bind)
    val blockId by bindExtra(KEY_block_id, "")
    private val resolved by bindExtra(KEY_resolved, false)
    private val fullPage by bindExtra(KEY_full_page, false)
    private val isDialog by bindExtra(KEY_is_dialog, false)
    private val discussionIds: Array<String>? by bindExtra(KEY_discussion_ids)
    /**
     * Lazy, so it is built only after the arguments are set; the context block is shown in
     * read-only editor mode.
     */
    private val blockAdapter: BlockAdapter by lazy {
        BlockAdapter(blockId, this).apply {
            editorMode = EditorMode.newOnlyRead()
        }
    }
    /**
     * Discussion ids the user has expanded; loadData skips folding for any comment whose
     * discussion id is in this set.
     */
    private val toggleOpenDiscussions = mutableSetOf<String>()
    private val commentsAdapter: CommentsAdapter by lazy {
        CommentsAdapter().apply {
            setOnItemChildClickListener { adapter, holder, view, position, vo ->
                if (view.id == R.id.btnMore) {
                    // The menu acts on the comment's own host block when it has one, otherwise on
                    // this fragment's block.
                    CommentMenuDialog.showDialog(vo.hostBlockId ?: blockId, vo!!)
                }
            }

            setOnItemClickListener { adapter, holder, view, position, vo ->
                if (vo.type == CommentType.TOGGLE) {
                    // A null discussion id is stored as the empty string; loadData then rebuilds
                    // the list so this discussion is no longer folded.
                    toggleOpenDiscussions.add(vo.discussionId ?: "")
                    loadData()
                }

            }

        }
    }

    /**
     * One-pixel line with 10dp margins above and below; updateDividerStatus hides it when no
     * context block is shown.
     */
    private val dividerView: View by lazy {
        View(context).apply {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1.dp).apply {
                topMargin = 10.dp
                bottomMargin = 10.dp
            }
            setBackgroundColor(
                SkinCompatResources.getColor(
                    context,
                    com.next.space.cflow.resources.R.color.divider_color_1
                )
            )
        }
    }

    /**
     * Wraps the divider in a full-width row so that StableViewAdapter can place it between the
     * context block and the comments.
     */
    private val dividerHolder: View by lazy {
        RelativeLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )

            addView(dividerView)
        }
    }


    override fun onResume() {
        super.onResume()
        binding.recyclerView.isNestedScrollingEnabled = true
        (parentFragment as? BaseBottomDialogFragment<*>)?.behavior?.let {
            kotlin.runCatching {
                nestedScrolling?.apply {
                    set(it, WeakReference(binding.recyclerView))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        binding.recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Looked up once; it is null when the field cannot be found, and onResume then does nothing.
     */
    private val nestedScrolling by lazy {
        kotlin.runCatching {
            BottomSheetBehavior::class.java.getDeclaredField("nestedScrollingChildRef").apply {
                isAccessible = true
            }
        }.getOrNull()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isDialog) {
            binding.titleBar.makeVisible()
        } else {
            binding.titleBar.makeGone()
        }
        // The title is the resolved-comments string whether or not resolved is set; the right
        // button calls finishNavigation on the nav controller, if one is found.
        binding.titleBar.title.text =
            applicationContext.getString(com.next.space.cflow.resources.R.string.comment_resolved)
        binding.titleBar.rightButton.clicksThrottle().subscribe {
            findSafeNavController()?.finishNavigation()
        }


        // Isolated view types and stable ids keep each child adapter's type numbers and item ids
        // from clashing with those of the others.
        binding.recyclerView.adapter = ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build(),
            blockAdapter,
            StableViewAdapter(dividerHolder),
            commentsAdapter
        )
        blockId.let {
            // Unresolved lists fetch the context block, and the divider and top padding appear
            // only when that fetch returns at least one item; resolved lists show no context
            // block.
            if (!resolved) {
                BlockRepository.getCommentContextBlock(it)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        blockAdapter.bindData(true, it)
                        updateDividerStatus(it.isNotEmpty())
                    }
            } else {
                updateDividerStatus(false)
            }

        }

        loadData()
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    var disposable: Disposable? = null
    /**
     * Disposes any earlier subscription first, so repeated calls, such as after a toggle tap,
     * leave only one live pipeline; each comment-change emission triggers a fresh getCommentsVo
     * fetch.
     */
    private fun loadData() {
        disposable?.dispose()
        disposable = EditorRepository.observerCommentChange()
            .flatMap {
                BlockRepository.getCommentsVo(blockId, resolved, fullPage,discussionIds)
            }
            .map {
                // Copies the result into a mutable list for the folding step and pairs it with the
                // count of DRAFT and DIVIDER items. That count is taken before folding and is
                // passed to setComponentResult.
                val mutableList = it.toMutableList()
                mutableList to it.count {
                    it.type == CommentType.DRAFT || it.type == CommentType.DIVIDER
                }
            }
            .map { (list, intValue) ->
                val tmpList = ArrayList<CommentVo>()
                // Walks the list from the end, so rows removed or inserted above index i never
                // shift the indices still to be visited. tmpList collects one discussion's
                // comments from the highest index down. When the item before i belongs to another
                // discussion, i is that discussion's first comment. If more than five comments
                // were collected, the ones strictly between i and holdIndex are replaced by one
                // TOGGLE row that holds them.
                if (resolved) {
                    var holdId: String? = null
                    // index in list where the currently collected discussion starts
                    var holdIndex = 0
                    for (i in list.indices.reversed()) {
                        val vo = list[i]
                        val isOpened = toggleOpenDiscussions.contains(vo.discussionId)
                        // Only COMMENT rows of discussions not in toggleOpenDiscussions take part;
                        // every other row is passed over without touching the collection.
                        if (!isOpened && vo.type == CommentType.COMMENT) {
                            val nextDiscussionId = list.getOrNull(i - 1)?.discussionId
                            if (nextDiscussionId != holdId) {
                                // Example: one discussion at indices 0..6 (c0..c6). From i=6 down
                                // to 1, tmpList gathers c6..c1 with holdIndex 6. At i=0 the
                                // previous id is null and tmpList has 6 items, so indices 5..1 are
                                // removed. The TOGGLE row keeps c5..c1 and is inserted at index 1,
                                // giving c0, TOGGLE, c6. A discussion of six comments collects
                                // only five and stays unfolded.
                                if (tmpList.size > 5) {
                                    for (j in (i + 1..<holdIndex).reversed()) {
                                        list.removeAt(j)
                                    }
                                    val toggleVo = CommentVo()
                                    toggleVo.discussionId = vo.discussionId
                                    toggleVo.type = CommentType.TOGGLE
                                    toggleVo.toggleCommentVo =
                                        tmpList.subList(1, tmpList.size).toMutableList()
                                    list.add(
                                        i + 1,
                                        toggleVo
                                    )
                                }
                                holdId = vo.discussionId
                                tmpList.clear()
                                holdIndex = i
                            }

                            tmpList.add(vo)
                        }
                    }
                }
                list to intValue
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { (data, resultCount) ->
                setComponentResult(resultCount)
                commentsAdapter.bindData(true, data)
                // Emptiness is judged on the whole bound list, so a list holding only draft or
                // divider rows still hides the empty text.
                if (data.size == 0) {
                    binding.emptyText.makeVisible()
                } else {
                    binding.emptyText.makeGone()
                }
            }
    }

    /**
     * A visible divider comes with a top padding of 10dp; otherwise both go to zero. The left,
     * right and bottom padding are kept as they were.
     */
    private fun updateDividerStatus(isShow: Boolean) {
        if (isShow) {
            dividerView.makeVisible()
            binding.recyclerView.setPadding(
                binding.recyclerView.paddingLeft,
                10.dp,
                binding.recyclerView.paddingRight, binding.recyclerView.paddingBottom
            )
        } else {
            dividerView.makeGone()
            binding.recyclerView.setPadding(
                binding.recyclerView.paddingLeft,
                0.dp,
                binding.recyclerView.paddingRight, binding.recyclerView.paddingBottom
            )
        }
    }
}
