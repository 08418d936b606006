package com.next.space.cflow.message.ui.fragment

import com.next.space.block.model.UserSettingDTO

/**
 * Updates the closeInboxNotification setting in UserSettingDTO
 *
 * @param switchOn Whether the switch is on
 */
class CloseInboxUpdate(private val switchOn: Boolean) : (UserSettingDTO) -> Unit {
    override fun invoke(settings: UserSettingDTO) {
        // Switch on clears the close flag and switch off sets it, matching the inverse read in the
        // setting item.
        settings.closeInboxNotification = !switchOn
    }
}
