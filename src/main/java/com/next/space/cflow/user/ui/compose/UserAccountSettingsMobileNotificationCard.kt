package com.next.space.cflow.user.ui.compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.next.space.cflow.arch.compose.widget.SettingCardScope
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext
import com.next.space.cflow.message.provider.startNotificationSettingsActivity
import com.next.space.cflow.resources.R

/**
 * The first row opens the system notification settings; the two detail rows appear only while
 * enabled is true.
 */
fun UserAccountSettingsMobileNotificationCard(
    context: Context,
    enabled: MutableState<Boolean>
): @Composable SettingCardScope.() -> Unit = {
    SettingItem(
        title = stringResource(R.string.user_mobile_notification),
        subtitle = stringResource(R.string.user_mobile_notification_detail),
        onClick = remember(context) { { startNotificationSettingsActivity(context) } }
    ) {
        // Shows the on label when notifications are enabled, otherwise the enable prompt.
        SettingItemRightIconNext(
            text =
                if (enabled.value) stringResource(R.string.user_workspace_ad_on) else stringResource(
                    R.string.guide_enable
                )
        )
    }
    if (enabled.value) {
        // Rendered only while enabled is true, so the card shrinks to one row when notifications
        // are off.
        SettingItem(title = stringResource(R.string.user_fragment_notification_settings_text_1)) {
            SettingItemRightIconNext("")
        }
        SettingItem(title = stringResource(R.string.user_fragment_notification_settings_text_2)) {
            SettingItemRightIconNext("")
        }
    }
}
