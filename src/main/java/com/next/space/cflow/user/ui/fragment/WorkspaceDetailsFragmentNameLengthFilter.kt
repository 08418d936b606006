package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.view.EditText.LengthListenFilter

/**
 * Input filter for the workspace name field; it reports when the text would exceed maxLength.
 */
class WorkspaceDetailsFragmentNameLengthFilter(
    private val fragment: WorkspaceDetailsFragment,
    maxLength: Int
) : LengthListenFilter(maxLength) {
    /**
     * Shows an error toast each time input goes past the limit; the toast is the only feedback
     * this filter gives.
     */
    override fun onInputOverLength(maxLength: Int) {
        ToastUtils.showToast(
            fragment.getString(R.string.space_name_length),
            ToastUtils.ToastType.ERROR
        )
    }
}
