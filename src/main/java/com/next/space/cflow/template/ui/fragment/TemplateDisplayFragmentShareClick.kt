/*
 * Handles a share click by loading the selected workspace, the logged-in user and the fragment's
 * first page, then building a share text from them. The text is copied to the clipboard, a success
 * snackbar is shown, and the same text is passed to SystemUtils.shareText. Errors on both streams
 * go through the UI error transformer, and the outer subscription is bound to the fragment's
 * lifecycle.
 */
package com.next.space.cflow.template.ui.fragment

import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.getShareUrl
import android.view.Gravity
import android.view.View

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function3

internal class TemplateDisplayFragmentShareClick(
    private val fragment: TemplateDisplayFragment,
) : Consumer<View> {
    override fun accept(it: View) {
        // zip waits for one item from each of the three sources and combines them by position; if
        // any source completes without emitting, nothing is shared.
        Observable.zip(
            UserProvider.instance.selectWorkspace,
            UserProvider.instance.loginUser,
            BlockRepository.getNoteInDb(fragment.firstPageId),
            Function3 { workspace: BlockDTO, user: UserDTO, page: BlockDTO -> Triple(workspace, user, page) },
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(fragment)
            .subscribe { (workspace: BlockDTO, user: UserDTO, page: BlockDTO) ->
                // Share link carries the workspace id and the user's invite code
                val shareUrl: String = fragment.pageId.getShareUrl(true, "") +
                    "?space_id=${workspace.uuid}" +
                    "&code=${user.inviteCode}"
                // The string resource receives the fixed app name, the first page's display title
                // and the share URL as its three arguments.
                val text = fragment.getString(R.string.template_share_text, "FlowUs", page.getDisplayTitle(), shareUrl)

                SystemUtils.copyTextToClipboard(text)
                ToastUtils.showSnackBar(fragment.getString(R.string.template_copy_tip), ToastUtils.ToastType.SUCCESS)

                SystemUtils.shareText(fragment.requireContext(), text, null)
                    .compose(UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
            }
    }
}
