package com.next.space.cflow.editor.permission

import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Copies the link text, tells the user, and closes the share panel.
 */
internal class ShareItemFragmentLinkTextCopier(private val fragment: ShareItemFragment) : Consumer<String> {
    override fun accept(text: String) {
        SystemUtils.copyTextToClipboard(text)
        ToastUtils.showToast(R.string.clipboard_url_copied, ToastUtils.ToastType.SUCCESS)
        fragment.setComponentResult(Unit)
    }
}
