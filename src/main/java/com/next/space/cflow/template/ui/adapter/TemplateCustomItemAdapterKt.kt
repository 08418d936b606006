/*
 * Adds named accessors for the template/category pairs the adapter holds and wires the adapter's
 * clicks to a hosting fragment. A card tap opens a display screen for that pair, carrying the
 * apply target id, when the fragment is inside a navigation controller. Otherwise it shows a
 * toast, and in both cases it logs a view event. A tap on the options button opens an operations
 * menu and passes a callback that finishes the activity.
 */
package com.next.space.cflow.template.ui.adapter

import androidx.fragment.app.Fragment
import com.next.space.cflow.resources.R
import com.next.space.cflow.template.model.TemplateCustomItem
import com.next.space.cflow.template.model.TemplateCustomKey
import com.next.space.cflow.template.ui.fragment.TemplateDisplayFragment
import com.next.space.cflow.template.ui.operation.TemplateOperation
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.utils.ToastUtils

val <T : TemplateCustomItem?> Pair<T, TemplateCustomKey?>.template: T
    get() = first

val <K : TemplateCustomKey?> Pair<TemplateCustomItem?, K>.category: K
    get() = second

/**
 * Any pair without a template is a header row, whatever its category.
 */
val Pair<TemplateCustomItem?, TemplateCustomKey?>.isHeader
    get() = template == null

fun TemplateCustomItemAdapter.initItemClickListener(
    fragment: Fragment,
    applyTargetId: String?
) {
    setOnItemClickListener { _, _, _, _, item ->
        val template = item!!.template?.block ?: return@setOnItemClickListener
        if (fragment.isInNavController()) {
            fragment.findSafeNavController()
                ?.navigation(TemplateDisplayFragment.newInstance(item, applyTargetId))
        } else {
            ToastUtils.showToast(applicationContext.getString(R.string.unrealized))
        }
        "template_view".trackEvent("template_id" to template.uuid.orEmpty())
    }
    setOnItemChildClickListener { _, holder, view, _, item ->
        if (view == holder.binding?.moreOptions) {
            val template = item!!.template ?: return@setOnItemChildClickListener
            // The trailing empty lambda fills the menu's last parameter with no action.
            TemplateOperation.showOptionsMenuDialog(
                fragment.childFragmentManager,
                template.block,
                { fragment.requireActivity().finish() }
            ) {}
        }
    }
}
