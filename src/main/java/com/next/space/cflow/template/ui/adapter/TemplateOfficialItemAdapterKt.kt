/*
 * Attaches row click handling to the official template adapter: it logs a view event, then opens
 * the template detail screen or shows a notice.
 */
@file:JvmName("TemplateOfficialItemAdapterKt")

package com.next.space.cflow.template.ui.adapter

import androidx.fragment.app.Fragment

import com.next.space.cflow.resources.R
import com.next.space.cflow.template.ui.fragment.TemplateDisplayFragment
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.utils.ToastUtils

fun TemplateOfficialItemAdapter.initItemClickListener(fragment: Fragment, applyTargetId: String? = null) {
    setOnItemClickListener { adapter, holder, view, index, item ->
        "template_view".trackEvent("template_id" to item.linkId)
        // The detail screen opens only when the fragment belongs to a navigation controller, and
        // applyTargetId is forwarded to it unchanged. Otherwise a toast with the unrealized string
        // is shown.
        if (fragment.isInNavController()) {
            fragment.findSafeNavController()?.navigation(TemplateDisplayFragment.newInstance(item!!, applyTargetId))
        } else {
            ToastUtils.showToast(getApplicationContext().getString(R.string.unrealized))
        }
    }
}
