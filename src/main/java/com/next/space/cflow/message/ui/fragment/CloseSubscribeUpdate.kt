package com.next.space.cflow.message.ui.fragment

import com.next.space.block.model.UserSettingDTO

/**
 * Updates the closeSubscribeNotification setting in UserSettingDTO
 *
 * @param switchOn Whether the switch is on
 */
class CloseSubscribeUpdate(private val switchOn: Boolean) : (UserSettingDTO) -> Unit {
    override fun invoke(settings: UserSettingDTO) {
        // Inverted like the other close flags: switch off stores true, switch on stores false.
        settings.closeSubscribeNotification = !switchOn
    }
}
