package com.next.space.cflow.user.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Click handler that copies the workspace's domain homepage address to the clipboard.
 */
internal class WorkspaceDetailsFragmentDomainUrlCopier(
    private val host: String,
    private val owner: WorkspaceDetailsFragment
) : Consumer<View> {

    @SuppressLint("CheckResult")
    @Throws(Throwable::class)
    override fun accept(v: View) {
        SystemUtils.copyTextToClipboard("https://" + host)
        ToastUtils.showToast(owner.getString(R.string.clipboard_url_copied))
    }
}
