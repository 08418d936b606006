package com.next.space.cflow.user.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.res.stringResource

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingCardScope
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.resources.R

/**
 * Fills the notification card with four rows in fixed order: the first row, then share, subscribe
 * and inbox switches, each with its own title and sub text.
 */
internal class UserAccountSettingsNotificationTypesCard(private val userState: MutableState<UserDTO?>) : @Composable (SettingCardScope) -> Unit {
    @Composable
    override fun invoke(cardScope: SettingCardScope) {
        val title1 = stringResource(R.string.notificationsettingsfragment_1699079536375_1);
        val subText1 = stringResource(R.string.notificationsettingsfragment_1699079536375_2);
        // Each rememberComposableLambda call needs a key that is distinct within this scope;
        // reusing one key for two rows could make them share remembered content. The true argument
        // marks the lambda as tracked so its row recomposes when its state changes.
        cardScope.SettingItem(
            title = title1,
            subtitle = subText1,
            trailingContent = rememberComposableLambda(
                201321285,
                true,
                UserAccountSettingsCollaborativeNotificationSwitch(userState)
            ) as @Composable RowScope.() -> Unit,
        )

        // Keep each title and sub text pair with its row; the resource names do not say which
        // switch they belong to.
        val title2 = stringResource(R.string.notificationsettingsfragment_1699079536375_3);
        val subText2 = stringResource(R.string.notificationsettingsfragment_1699079536375_4);
        cardScope.SettingItem(
            title = title2,
            subtitle = subText2,
            trailingContent = rememberComposableLambda(
                527547836,
                true,
                ShareNotificationSwitchRow(userState = userState)
            ) as @Composable RowScope.() -> Unit,
        )

        val title3 = stringResource(R.string.notificationsettingsfragment_1699079536375_5);
        val subText3 = stringResource(R.string.notificationsettingsfragment_1699079536375_6);
        cardScope.SettingItem(
            title = title3,
            subtitle = subText3,
            trailingContent = rememberComposableLambda(
                -1188050755,
                true,
                SubscribeNotificationSwitchRow(userState = userState)
            ) as @Composable RowScope.() -> Unit,
        )

        val title4 = stringResource(R.string.notificationsettingsfragment_1699079536376_7);
        val subText4 = stringResource(R.string.notificationsettingsfragment_1699079536376_8);
        cardScope.SettingItem(
            title = title4,
            subtitle = subText4,
            trailingContent = rememberComposableLambda(
                1391317950,
                true,
                InboxNotificationSwitchRow(userState = userState)
            ) as @Composable RowScope.() -> Unit,
        )
    }
}
