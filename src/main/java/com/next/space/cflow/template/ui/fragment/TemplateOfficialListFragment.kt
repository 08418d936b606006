/*
 * Shows the official templates for one category as a list, beside a side list of sub-category
 * names that stays in step with it. loadData builds the items off the main thread and records
 * where each sub-category first appears. It then hands the items, the names and that start-index
 * map to the two adapters and to categoryIndexMap. Tapping a name scrolls the item list to that
 * name's start, and scrolling the item list selects the name whose section holds the first visible
 * row. categoryIndexMap stays null until the first result arrives, so neither tap-scrolling nor
 * scroll syncing moves anything before then.
 */
package com.next.space.cflow.template.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentTemplateListBinding
import com.next.space.cflow.template.ui.adapter.TemplateCategoryAdapter
import com.next.space.cflow.template.ui.adapter.TemplateOfficialItemAdapter
import com.next.space.cflow.template.ui.adapter.initItemClickListener
import com.next.space.cflow.template.ui.common.OfficialTemplateItemBuilder
import com.next.space.cflow.template.ui.common.createOfficialTemplateLayoutManager
import com.zenrorel.application.activity.KEY_COMPAT_PARAM
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class TemplateOfficialListFragment : BaseFragment<Unit>(R.layout.fragment_template_list) {
    val binding by viewBinding(FragmentTemplateListBinding::bind)

    /**
     * Category filter passed to blocksToItems. It is read through bindExtra under the same key
     * newInstance writes, with an empty-string default.
     */
    private val categoryName by bindExtra(KEY_category_name, "")

    companion object {
        private const val KEY_category_name = "category_name"

        fun newInstance(categoryName: String): TemplateOfficialListFragment =
            TemplateOfficialListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_category_name, categoryName)
                }
            }
    }

    private val itemAdapter by lazy {
        TemplateOfficialItemAdapter().also { adapter ->
            adapter.initItemClickListener(
                fragment = this,
                applyTargetId = emptyPageId,
            )
        }
    }
    private val categoryAdapter by lazy {
        TemplateCategoryAdapter().apply {
            // The selection follows the tapped position at once, but the list only scrolls when
            // categoryIndexMap holds the name. The cast uses as?, so a layout manager that is not
            // a LinearLayoutManager leaves the list where it is.
            setOnItemClickListener { _, _, _, position, name ->
                currentIndex = position
                categoryIndexMap?.let { map ->
                    map[name]?.let { index ->
                        // 滚动到该category索引
                        (binding.recyclerView.layoutManager as? LinearLayoutManager).apply {
                            // Offset 0 puts the category's first item at the top edge rather than
                            // just anywhere on screen.
                            this?.scrollToPositionWithOffset(index, 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Read from the host activity's intent when itemAdapter is first built in onViewCreated, and
     * passed on as applyTargetId. A missing extra becomes an empty string.
     */
    private val emptyPageId by lazy {
        activity?.intent?.getStringExtra(KEY_COMPAT_PARAM) ?: ""
    }

    //保存category对应的索引集合，用于interact
    var categoryIndexMap: HashMap<String, Int>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            categoryList.makeVisible()
            categoryList.adapter = categoryAdapter
            recyclerView.adapter = itemAdapter
            recyclerView.layoutManager = createOfficialTemplateLayoutManager(requireContext(), itemAdapter::isItemHeader)
        }
        // Runs on every view creation, so a recreated view loads and binds the data again.
        loadData()
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 根据列表首个可见项同步选中的category
                (binding.recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // Picks the last category whose start index is at or before the first visible
                    // row, in the order the categories were first seen, because the map is filled
                    // in list order. If no category starts at or before that row, nothing matches
                    // and the selection stays as it was.
                    val interactName = categoryIndexMap?.entries?.lastOrNull { it.value <= firstVisibleItemPosition }?.key
                    // Example: with {A=0, B=2, C=4} and first visible row 3, the name is B, at
                    // index 1 of the adapter's names because those were bound from the same keys
                    // in the same order. A null name gives -1, so nothing changes.
                    val index = categoryAdapter.data.indexOf(interactName)
                    if (index >= 0) {
                        categoryAdapter.currentIndex = index
                        // Keeps the newly selected name in view in the side list.
                        binding.categoryList.scrollToPosition(index)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })
    }

    private fun loadData() {
        OfficialTemplateItemBuilder
            .newInstance()
            .map { it.blocksToItems(it.tableVO.rowPageBlocks, categoryName) }
            .distinctUntilChanged()
            .map { list ->
                val map = LinkedHashMap<String, Int>()
                // Only the first index of each non-empty category2 is kept in a LinkedHashMap, so
                // its order is list order. Items whose category2 is null or empty get no entry.
                // Example: A, A, B, null, C gives {A=0, B=2, C=4}.
                list.forEachIndexed { index, item ->
                    item.category2
                        ?.takeIf { it.isNotEmpty() }
                        ?.also { category2 ->
                            if (!map.containsKey(category2)) {
                                map[category2] = index
                            }
                        }
                }
                Pair(list, map)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { pair ->
                itemAdapter.bindData(true, pair.first)
                // The names are the map keys in list order, so each name's position here matches
                // its order in the map.
                categoryAdapter.bindData(true, pair.second.keys.toList())
                // The field is typed HashMap but holds the LinkedHashMap built above, which keeps
                // the insertion order the scroll listener depends on.
                categoryIndexMap = pair.second
            }
    }
}
