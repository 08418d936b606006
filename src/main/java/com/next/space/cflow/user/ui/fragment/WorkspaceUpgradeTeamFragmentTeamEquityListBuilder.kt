package com.next.space.cflow.user.ui.fragment

import androidx.core.content.ContextCompat

import com.next.space.cflow.resources.R
import com.next.space.cflow.user.model.WorkspaceIntro
import com.zenrorel.application.applicationContext

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the plan comparison table as a flat list; the grid reads it three entries per row, so
 * order matters.
 */
internal class WorkspaceUpgradeTeamFragmentTeamEquityListBuilder(
    private val fragment: WorkspaceUpgradeTeamFragment
) : suspend (CoroutineScope) -> List<WorkspaceIntro> {

    override suspend fun invoke(scope: CoroutineScope): List<WorkspaceIntro> {
        // Each row is a column-1 label followed by the column-2 and column-3 values, and every row
        // must keep exactly three entries.
        val list = ArrayList<WorkspaceIntro>()
        // The first three entries, with type 0, form the header row.
        list.add(WorkspaceIntro(0, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_8)))
        list.add(WorkspaceIntro(0, applicationContext.getString(R.string.workspacedetailsfragment_kt_str_2)))
        // The third header cell takes its color from the fragment's context, so this needs the
        // fragment attached.
        list.add(
            WorkspaceIntro(
                0,
                applicationContext.getString(R.string.item_space_cover_card_text_0),
                textColor = ContextCompat.getColor(fragment.requireContext(), R.color.text_color_4)
            )
        )
        list.add(WorkspaceIntro(1, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_10)))
        list.add(WorkspaceIntro(2, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)))
        list.add(WorkspaceIntro(3, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_12)))

        list.add(WorkspaceIntro(1, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_13)))
        list.add(WorkspaceIntro(2, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)))
        list.add(WorkspaceIntro(3, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_11)))

        list.add(WorkspaceIntro(1, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_14)))
        list.add(WorkspaceIntro(2, "300G+", subTitle = applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_15)))
        list.add(WorkspaceIntro(3, "300G"))

        list.add(WorkspaceIntro(1, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_16)))
        list.add(WorkspaceIntro(2, "5G"))
        list.add(WorkspaceIntro(3, "5G"))

        list.add(WorkspaceIntro(1, applicationContext.getString(R.string.page_history)))
        list.add(WorkspaceIntro(2, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_18)))
        list.add(WorkspaceIntro(3, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_19)))

        list.add(WorkspaceIntro(1, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_20)))
        // An empty text with an image shows a check icon in place of a value.
        list.add(WorkspaceIntro(2, "", itemIcon = R.drawable.ic_line_table_checked))
        // A dash marks a feature with no value in the third column.
        list.add(WorkspaceIntro(3, "-"))

        list.add(WorkspaceIntro(1, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_21)))
        list.add(WorkspaceIntro(2, applicationContext.getString(R.string.workspaceupgradeteamfragment_kt_str_22)))
        list.add(WorkspaceIntro(3, "-"))
        return list
    }
}
