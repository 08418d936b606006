package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.push.UnreadDTO
import com.next.space.cflow.message.provider.MessageProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Unread counts of the message centre of the selected workspace.
 */
internal object UserPreferenceCenterFragmentMessageCountObserver :
    Function<String, ObservableSource<out List<UnreadDTO>>> {
    override fun apply(spaceId: String): ObservableSource<out List<UnreadDTO>> {
        return MessageProvider.getInstance().observeMessageCount(spaceId, false)
    }
}
