/*
 * Shows the selected workspace's custom templates in a RecyclerView, driven by a TemplateCustomKey
 * category passed in as a fragment argument. onViewCreated first wires the adapter, layout manager
 * and, for the ALL category, sticky headers, then loadData subscribes to a stream that rebuilds
 * the items whenever the workspace or its templates change. Each emission replaces the adapter
 * data and switches between the list, the guide and the empty view. Item clicks are set up with an
 * id read from the hosting activity's intent.
 */
package com.next.space.cflow.template.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.createdTemplateBy
import android.view.Gravity
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.adapter.StickHeaderDecoration
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentTemplateListBinding
import com.next.space.cflow.template.model.TemplateCustomItem
import com.next.space.cflow.template.model.TemplateCustomKey
import com.next.space.cflow.template.ui.adapter.TemplateCustomItemAdapter
import com.next.space.cflow.template.ui.adapter.category
import com.next.space.cflow.template.ui.adapter.initItemClickListener
import com.next.space.cflow.template.ui.common.CustomTemplateItemBuilder
import com.next.space.cflow.template.ui.common.createCustomTemplateLayoutManager
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import skin.support.content.res.SkinCompatResources

class TemplateCustomListFragment : BaseFragment<Unit>(R.layout.fragment_template_list) {
    companion object {
        private const val KEY_category_name = "category_name"

        /**
         * The key is stored under KEY_category_name and read back by category through bindExtra,
         * which falls back to ALL when no argument is present.
         */
        fun newInstance(categoryName: TemplateCustomKey): TemplateCustomListFragment {
            return TemplateCustomListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_category_name, categoryName)
                }
            }
        }
    }

    /**
     * Built lazily on first use in initView, once the fragment is attached and emptyPageId can
     * read the activity intent.
     */
    private val itemAdapter: TemplateCustomItemAdapter by lazy {
        TemplateCustomItemAdapter().apply {
            initItemClickListener(
                this@TemplateCustomListFragment,
                emptyPageId
            )
        }
    }

    val binding by viewBinding(FragmentTemplateListBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        loadData()
    }

    private fun initView() {
        binding.recyclerView.apply {
            adapter = itemAdapter
            // The layout manager receives the adapter's isItemHeader check as a callback, so it
            // can tell header rows from template rows.
            layoutManager = createCustomTemplateLayoutManager(
                requireContext(),
                itemAdapter::isItemHeader
            )
        }

        if (showCategoryHeader) {
            val headingTextColor =
                SkinCompatResources.getColor(requireContext(), com.next.space.cflow.resources.R.color.text_color_4)

            binding.recyclerView.addItemDecoration(
                StickHeaderDecoration(
                    binding.root.context,
                    headingTextColor,
                    32.getDp(),
                    0.getDp()
                ).apply {
                    // The header paint is recoloured after construction with the skin background
                    // colour, while the text colour comes from the skin's text colour.
                    mItemHeaderPaint.color =
                        SkinCompatResources.getColor(requireContext(), com.next.space.cflow.resources.R.color.bg_color_1)
                }
            )
        }
    }

    private fun loadData() {
        val builder = CustomTemplateItemBuilder.newInstance()
        // switchMap drops the previous workspace's template stream when the selected workspace
        // changes, so only the current workspace feeds the list. observeOn delays errors until
        // pending items are delivered, UIErrorTransformer shows them centred, and bindLifecycle
        // disposes the chain on ON_DESTROY.
        UserProvider.instance.selectWorkspace
            .switchMap { BlockRepository.observeCustomTemplates(it.uuid ?: "") }
            .flatMap { builder.blockToItems(it) }
            .flatMap { builder.templatePairWithCategory(it, showCategoryHeader, category) }
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe {
                itemAdapter.bindData(true, it)

                // For ALL with no items, the guide shows and the empty view stays hidden. For MINE
                // with no items, the empty view shows instead. Any non-empty result hides both and
                // shows the list.
                binding.guide.isVisible = it.isEmpty() && category == TemplateCustomKey.ALL
                binding.emptyView.isGone = it.isNotEmpty() || category == TemplateCustomKey.ALL
                binding.recyclerView.isGone = it.isEmpty()
            }
    }

    /**
     * Emits the creator wrapped in OptionalX. It completes without emitting when the block has no
     * creator id or an empty one, and a failed user lookup also just completes.
     */
    private fun queryCreatedUser(block: BlockDTO): Observable<OptionalX<UserDTO>> {
        return block.createdTemplateBy()?.run {
            if (isEmpty()) Observable.empty()
            else UserProvider.instance.getUser(this).map { OptionalX.of(it) }.onErrorComplete()
        } ?: Observable.empty()
    }

    private fun pairWithCategory(
        item: TemplateCustomItem,
        userId: String
    ): Pair<TemplateCustomItem, TemplateCustomKey> {
        // Any creator other than userId, including a null one, is classed as OTHERS.
        val key =
            if (item.block.createdTemplateBy() == userId) TemplateCustomKey.MINE else TemplateCustomKey.OTHERS
        return Pair(item, key)
    }

    val category by bindExtra(KEY_category_name, TemplateCustomKey.ALL)

    /**
     * Lazy, so it is evaluated once from category and stays fixed for the fragment's lifetime.
     */
    val showCategoryHeader: Boolean by lazy {
        category == TemplateCustomKey.ALL
    }

    /**
     * Empty when the fragment has no activity or the intent lacks the extra.
     */
    private val emptyPageId: String by lazy { activity?.intent?.getStringExtra(KEY_COMPAT_PARAM) ?: "" }

    /**
     * Groups the pairs by category, orders the groups by key, and puts a header pair with a null
     * item at the front of each group. For example, [(a, OTHERS), (b, MINE)] becomes two groups,
     * each led by (null, MINE) or (null, OTHERS), in key order.
     */
    private fun addCategoryHeader(items: List<Pair<TemplateCustomItem?, TemplateCustomKey>>): List<Pair<TemplateCustomItem?, TemplateCustomKey>> {
        return items
            .groupBy { it.category }
            .entries
            .sortedBy { it.key }
            .flatMap { (key, item) ->
                item.toMutableListOrCast().apply {
                    // Every key other than MINE gets an OTHERS header.
                    if (key == TemplateCustomKey.MINE) {
                        add(
                            0,
                            Pair(null, TemplateCustomKey.MINE)
                        )
                    } else {
                        add(
                            0,
                            Pair(null, TemplateCustomKey.OTHERS)
                        )
                    }
                }
            }
    }
}
