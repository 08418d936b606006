package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.functions.Consumer

/**
 * 通知切换开关 被点击
 */
internal object WorkspaceDetailsFragmentPostFormNotifySaver : Consumer<Boolean> {
    override fun accept(isOpen: Boolean) {
        // The switch state is inverted before saving, because the stored setting means
        // notifications are closed. Switch on saves false.
        WorkspaceRepository.setIsClosePostFormNotification(!isOpen).subscribe()
    }
}
