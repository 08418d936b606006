package com.next.space.cflow.user.ui.compose

import android.os.Bundle
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.LocalLifecycleOwnerApp
import com.next.space.cflow.arch.compose.IComposePage
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.arch.compose.widget.SettingGroup
import com.next.space.cflow.arch.compose.widget.SettingPage
import com.next.space.cflow.arch.compose.widget.SettingPageStyle
import com.next.space.cflow.resources.R
import com.next.space.kmm.widget.TitleLeft
import com.next.space.kmmui.base.LaunchedEffectWithCatch

/**
 * Settings screen built from five setting groups; the account, notification and preference groups
 * share one user state that starts as null until the load finishes.
 */
class UserAccountSettings : IComposePage {
    @Composable
    override fun content(extras: Bundle) {
        val owner = LocalLifecycleOwnerApp.current
        val scope = rememberCoroutineScope()
        // Held across recompositions, so every group reads the same user value; children must
        // handle null while loading.
        val user = remember { mutableStateOf<UserDTO?>(null) }
        // Loads the logged-in user into [user] once the page is shown
        LaunchedEffectWithCatch(Unit, block = UserAccountSettingsContentClosure1x1(owner, user))
        val navController = LocalPageNavController.current

        // Groups render in the order declared below, so reordering these calls reorders the
        // screen.
        SettingPage(
            style = SettingPageStyle.Primary,
            modifier = Modifier.systemBarsPadding(),
            header = {
                TitleLeft(
                    text = stringResource(R.string.user_account_setting_title),
                    content = {},
                )
            },
        ) {
            SettingGroup(
                title = stringResource(R.string.user_account_setting_group_title_my_account),
                content = {
                    UserAccountSettingsContentClosure3x1(user, scope, owner)
                },
            )
            SettingGroup(
                title = stringResource(R.string.user_account_notification_title),
                content = {
                    UserAccountSettingsContentClosure3x2(scope, owner, user)
                },
            )
            SettingGroup(
                title = stringResource(R.string.user_account_preference),
                content = {
                    UserAccountSettingsContentClosure3x3(owner, navController, scope, user)
                },
            )
            SettingGroup(
                title = stringResource(R.string.others),
                content = {
                    UserAccountSettingsContentClosure3x4(navController, owner)
                },
            )
            // Untitled last group, given only the coroutine scope and not the user or navigation.
            SettingGroup(
                content = {
                    UserAccountSettingsContentClosure3x5(scope)
                },
            )
        }
    }
}
