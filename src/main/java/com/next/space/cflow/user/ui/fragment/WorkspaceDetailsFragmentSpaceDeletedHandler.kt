package com.next.space.cflow.user.ui.fragment

import com.google.gson.JsonElement
import com.next.space.cflow.resources.R
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

internal class WorkspaceDetailsFragmentSpaceDeletedHandler(private val fragment : WorkspaceDetailsFragment) : Consumer<JsonElement> {
    /**
     * The response body is unused; any emitted value means the deletion succeeded.
     */
    override fun accept(it: JsonElement) {
        ToastUtils.showToast(fragment.getString(R.string.space_deleted), ToastUtils.ToastType.NORMAL)
        // The result is set before navigating up, so it is in place when the screen is popped.
        fragment.setComponentResult(true)
        fragment.findSafeNavController()?.navigationUp()
    }
}
