package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.getShareTitle
import android.project.com.editor_provider.model.getShareUrl
import android.project.com.editor_provider.model.isOpenShare
import android.view.Gravity
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.functions.Consumer

internal class CommonPageDisplayFragmentShareLinkSender(
    private val fragment: CommonPageDisplayFragment,
) : Consumer<BlockDTO> {
    /**
     * Tracks the copy, puts the link on the clipboard, then opens the system share sheet with the
     * same text.
     */
    override fun accept(pageBlock: BlockDTO) {
        "share_copylink".trackEvent("is_share" to pageBlock.isOpenShare)
        DataTrackerUtils.trackEvent("send_share_link")
        // The text is the share URL and the page title on a second line, so both the clipboard and
        // the share sheet carry the same two lines.
        val text = fragment.pageId.getShareUrl(true, "") + "\n" + pageBlock.getShareTitle()
        SystemUtils.copyTextToClipboard(text)
        val context = fragment.requireContext()
        // Share failures go to the app error handler instead of reaching subscribe, which has no
        // error callback.
        SystemUtils.shareText(context, text, null).compose(
            UIErrorTransformer(
                XXF.errorHandler,
                Gravity.CENTER,
                ErrorNoFilter,
            ),
        ).subscribe()
    }

}
