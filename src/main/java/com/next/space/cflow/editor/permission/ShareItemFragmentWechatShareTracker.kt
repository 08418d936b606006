package com.next.space.cflow.editor.permission

import android.project.com.editor_provider.model.isOpenShare
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import io.reactivex.rxjava3.functions.Consumer

internal object ShareItemFragmentWechatShareTracker : Consumer<BlockDTO> {

    /**
     * Runs after a successful share and records it under two tracker events.
     */
    override fun accept(block: BlockDTO) {
        "share_copylink".trackEvent("is_share" to block.isOpenShare
        )
        // Logged alongside the copy link event for every WeChat share.
        DataTrackerUtils.trackEvent("send_share_link")
    }

}
