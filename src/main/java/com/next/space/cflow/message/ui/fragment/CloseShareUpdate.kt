package com.next.space.cflow.message.ui.fragment

import com.next.space.block.model.UserSettingDTO

/**
 * Updates the closeShareNotification setting in UserSettingDTO
 *
 * @param switchOn Whether the switch is on
 */
class CloseShareUpdate(private val switchOn: Boolean) : (UserSettingDTO) -> Unit {
    override fun invoke(settings: UserSettingDTO) {
        // The stored flag is a "close" flag, so it is the inverse of the switch: switch on means
        // closed is false.
        settings.closeShareNotification = !switchOn
    }
}
