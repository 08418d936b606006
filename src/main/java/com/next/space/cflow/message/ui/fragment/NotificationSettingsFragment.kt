/*
 * Shows a notification settings page in Compose: a centered title with a back action, a card for
 * the app's system notification setting and, while notifications are on, a group of notification
 * kinds. An effect launched on entry receives the lifecycle owner, context and the shared
 * enabledState, and the system settings card gets the same state, so the kinds group appears or
 * disappears as it changes. Setting changes go through updateUserSettings, which edits a setting
 * object and sends it to UserProvider.
 */
package com.next.space.cflow.message.ui.fragment

import android.view.Gravity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.next.space.block.model.UserSettingDTO
import com.next.space.cflow.arch.compose.BaseComposeFragment
import com.next.space.cflow.arch.compose.LocalLifecycleOwnerApp
import com.next.space.cflow.arch.compose.widget.SettingGroup
import com.next.space.cflow.arch.compose.widget.SettingPage
import com.next.space.cflow.arch.compose.widget.SettingPageStyle
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmm.widget.TitleCenter
import com.next.space.kmmui.base.LaunchedEffectWithCatch
import com.next.space.preview.previewWrapper
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

class NotificationSettingsFragment : BaseComposeFragment() {
    @Composable
    override fun composeContent() {
        val context = LocalContext.current
        SettingPage(
            style = SettingPageStyle.Notification,
            modifier = Modifier.windowInsetsPadding(WindowInsets.safeDrawing),
            header = {
                TitleCenter(stringResource(R.string.notification_settings), ComposableSingletonsNotificationSettingsFragmentKt.backAction)
            }
        ) {
            // Whether system notifications are enabled for the app
            val enabledState = remember { mutableStateOf(false) }
            val owner = LocalLifecycleOwnerApp.current
            // Keyed on Unit, the effect is not restarted by recomposition; it runs again only when
            // this content leaves and re-enters composition.
            LaunchedEffectWithCatch(
                Unit,
                block = NotificationSettingsFragmentResumeStateSync(owner, context, enabledState)
            )
            SettingGroup(content = { NotificationSettingsFragmentSystemSettingsCard(context, enabledState)() })
            // Reading enabledState.value here makes this block recompose on every state change,
            // adding or removing the kinds group.
            if (enabledState.value) {
                SettingGroup(
                    stringResource(R.string.notificationsettingsfragment_1699079536374_0),
                    { NotificationSettingsFragmentNotificationKindsCard(this@NotificationSettingsFragment)() }
                )
            }
        }
    }

    internal fun updateUserSettings(userSettingDTO: UserSettingDTO?, onSetting: UserSettingDTO.() -> Unit) {
        // A null setting is replaced by a new default UserSettingDTO, so callers may pass the
        // current setting even before one has loaded.
        val setting = userSettingDTO ?: UserSettingDTO()
        // The lambda edits the object in place before sending, so the update carries the edited
        // values.
        onSetting(setting)
        UserProvider.getInstance().updateUserSetting(false, setting)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(NotificationSettingsFragmentSaveResultLogger)
    }
}

/**
 * The preview wraps only an empty Column, so it renders no settings content.
 */
@Composable
@Preview
private fun preview() {
    previewWrapper {
        Column {


        }
    }

}
