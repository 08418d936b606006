/*
 * Shows custom templates under three fixed tabs: all, mine and others. Each tab is backed by its
 * own list fragment. When the view is created, the title labels are given to the tab adapter and
 * the tab layout is refreshed. Each tab position is turned back into its key through the title's
 * id.
 */
package com.next.space.cflow.template.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.resources.R as RR
import com.next.space.cflow.template.model.TemplateCustomKey

class TemplateCustomFragment : TemplateBaseFragment() {

    /**
     * Built lazily because getString needs the fragment to be attached, so the list is first read
     * only once it is in use.
     */
    override val titles: List<OptionDTO> by lazy {
        listOf(
            OptionDTO().apply {
                id = TemplateCustomKey.ALL.name
                value = getString(RR.string.editor_custom_template_all)
            },
            OptionDTO().apply {
                id = TemplateCustomKey.MINE.name
                value = getString(RR.string.editor_custom_template_mine)
            },
            OptionDTO().apply {
                id = TemplateCustomKey.OTHERS.name
                value = getString(RR.string.editor_custom_template_others)
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadData()
    }

    private fun loadData() {
        // A title with a null value gets an empty label, so there is still one label for each tab.
        tableFragmentAdapter.bindTitle(true, titles.map { it.value ?: "" }.toMutableList())
        binding.tableLayout.notifyDataSetChanged()
    }

    override fun createListFragment(position: Int): Fragment {
        // Each id holds the enum's name, so valueOf returns the same key. Position 1 gives "MINE",
        // which becomes MINE.
        return TemplateCustomListFragment.newInstance(TemplateCustomKey.valueOf(titles[position].id!!))
    }
}
