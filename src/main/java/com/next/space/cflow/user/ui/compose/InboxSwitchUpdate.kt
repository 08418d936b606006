/*
 * Stores the inverse of the switch position as the inbox close flag, so switching off sets
 * closeInboxNotification to true.
 */
package com.next.space.cflow.user.ui.compose

import com.next.space.block.model.UserSettingDTO

internal class InboxSwitchUpdate(private val switchOn: Boolean) : Function1<UserSettingDTO, Unit> {
    override fun invoke(settings: UserSettingDTO) {
        settings.closeInboxNotification = !switchOn;
    }
}
