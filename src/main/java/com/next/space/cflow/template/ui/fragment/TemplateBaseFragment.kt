/*
 * Tab base for template categories that sends a tracking event each time a tab is selected or
 * reselected. It reads the subclass's titles list to describe the chosen category.
 */
package com.next.space.cflow.template.ui.fragment

import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.editor.ui.fragment.BaseTableLayoutFragment
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils

import org.json.JSONObject

abstract class TemplateBaseFragment : BaseTableLayoutFragment() {
    abstract val titles: List<OptionDTO>

    override fun onTabSelect(position: Int) {
        super.onTabSelect(position)

        tracker(position)
    }

    override fun onTabReselect(position: Int) {
        super.onTabReselect(position)

        tracker(position)
    }

    private fun tracker(position: Int) {
        // Positions past the end of the titles are skipped. With three titles, position 3 sends no
        // event.
        if (position < titles.size) {
            val data = titles[position]
            // The option id is sent as the category id, and its value is sent under three separate
            // keys.
            DataTrackerUtils.trackEvent("template_category", JSONObject().apply {
                put("category_id", data.id)
                put("category_name", data.value)
                put("category_title", data.value)
                put("category_value", data.value)
            })
        }
    }
}
