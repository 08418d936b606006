/*
 * Turns clipboard or given text into a ClipItem. When the item is supported, it opens a bottom
 * sheet hosting ClipperFromClipboardFragment on the top activity's fragment manager under
 * DIALOG_TAG. checkClipboard adds gates before that path: it skips empty text, text for which
 * getFromSelf is true, a timestamp already seen, and stale clips. textToClipItem picks URL or
 * plain text, and checkItemSupported rejects URLs on inner hosts with a message as the pair's
 * second value.
 */
package com.next.space.cflow.clipper.ui.operation

import android.net.Uri
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.regex.httpUrlRegex
import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem
import com.next.space.cflow.clipper.ui.fragment.ClipperFromClipboardFragment
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF

object ClipperOperation {

    /**
     * Timestamp of the last clipboard entry examined. It is stored before the age check, so each
     * timestamp is examined only once, even when it proves too old.
     */
    private var lastCheckedTimestamp = 0L

    fun checkClipboard() {
        val text = ClipboardLocalManager.getClipText()?.toString()
        if (text.isNullOrEmpty() || ClipboardLocalManager.getFromSelf() == true) return

        val time = ClipboardLocalManager.getTimestamp()
        if (time == null || lastCheckedTimestamp == time) return
        lastCheckedTimestamp = time
        // Clips older than CLIPBOARD_ACTIVE_DURATION ms are dropped. A clip stamped 10_000 ms ago
        // passes, while one stamped 40_000 ms ago returns here.
        if (System.currentTimeMillis() - time > CLIPBOARD_ACTIVE_DURATION) return

        val item = textToClipItem(text)
        if (checkItemSupported(item).first) {
            getTopFragmentActivity()?.supportFragmentManager?.also {
                BaseBottomSheetNavigationDialogFragment(SheetStyle.BOTTOM_SHEET) {
                    ClipperFromClipboardFragment.newInstance(item)
                }.show(it, DIALOG_TAG)
            }
        }
    }

    fun handleClipboardText(text: String) {
        val item = textToClipItem(text)
        if (checkItemSupported(item).first) {
            getTopFragmentActivity()?.supportFragmentManager?.also {
                BaseBottomSheetNavigationDialogFragment(SheetStyle.BOTTOM_SHEET) {
                    ClipperFromClipboardFragment.newInstance(item)
                }.show(it, DIALOG_TAG)
            }
        }
    }

    fun checkItemSupported(item: ClipItem): Pair<Boolean, String?> =
        when (item.content) {
            is ClipContent.URL -> checkUrlSupported(item.content.url)
            else -> true to null
        }

    fun checkUrlSupported(url: String): Pair<Boolean, String?> {
        if (httpUrlRegex.matches(url)) {
            val host = Uri.parse(url).host
            if (GlobalHostConfig.isInnerHost(host)) {
                return false to XXF.getApplication().getString(R.string.editor_clipper_url_flowus_not_supported, "FlowUs")
            }
        }
        return true to null
    }

    fun textToClipItem(text: String): ClipItem {
        val input = text.trim()
        val matcher = input.let {
            httpUrlRegex.find(it)
        }
        if (matcher != null && (
                    matcher.range == input.indices
                            || (matcher.range.last == input.lastIndex
                            && matcher.range.first < MAX_TITLE_LENGTH) // 距离头title小于 n 字符
                            || (matcher.range.first == 0
                            && input.lastIndex - matcher.range.last < MAX_TITLE_LENGTH // 距离尾title小于 n 字符
                            && matcher.next() == null)
                    )
        ) {
            return ClipItem(content = ClipContent.URL(matcher.value, text))
        }
        return ClipItem(title = text, content = ClipContent.Text(text))
    }

    private const val MAX_TITLE_LENGTH = 150

    private const val CLIPBOARD_ACTIVE_DURATION = 30_000

    private const val DIALOG_TAG = "clip_text"
}
