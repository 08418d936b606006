/*
 * Builds the notification settings card. Its first row opens the system notification settings and
 * shows on or off from the shared enabled flag. The notification-type and push checkbox rows
 * follow only while that flag is true. Reading enabled.value inside the content makes the card
 * recompose when the resume sync changes the flag.
 */
package com.next.space.cflow.message.ui.fragment

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.next.space.cflow.arch.compose.widget.SettingCard
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext
import com.next.space.cflow.message.provider.startNotificationSettingsActivity
import com.next.space.cflow.resources.R

internal class NotificationSettingsFragmentSystemSettingsCard(
    private val context: Context,
    private val enabled: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // return@SettingCard exits only the content lambda, so a disabled card still draws with
        // its first row. The click handler is remembered per context, so recompositions reuse the
        // same lambda.
        SettingCard(
            content =
                {
                    SettingItem(
                        title = stringResource(R.string.user_fragment_notification_settings_text_0),
                        onClick = remember(context) { { startNotificationSettingsActivity(context) } },
                        trailingContent = {
                            SettingItemRightIconNext(
                                text =
                                    if (enabled.value) {
                                        // When the flag is true, the row shows the on label.
                                        stringResource(R.string.user_workspace_ad_on)
                                    } else {
                                        // When the flag is false, the row shows the off label.
                                        stringResource(R.string.user_workspace_ad_off)
                                    },
                            )
                        },
                    )
                    // The remaining items are only shown while notifications are enabled
                    if (!enabled.value) return@SettingCard

                    SettingItem(
                        title = stringResource(R.string.user_fragment_notification_settings_text_1),
                        trailingContent = { NotificationTypeCheckbox() },
                    )
                    SettingItem(
                        title = stringResource(R.string.user_fragment_notification_settings_text_2),
                        trailingContent = { PushNotificationCheckbox() },
                    )
                },
        )
    }
}
