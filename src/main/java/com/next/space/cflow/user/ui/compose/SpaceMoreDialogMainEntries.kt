package com.next.space.cflow.user.ui.compose

import android.project.com.editor_provider.EditorProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.compose.widget.SettingCardScope
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmmui.widget.AppIconImage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Renders the main entries of the space "more" sheet in this order: settings, invite, recycle bin,
 * account, help.
 */
internal class SpaceMoreDialogMainEntries(
    private val dialog: SpaceMoreDialog,
    private val lifecycleOwner: LifecycleOwner,
    private val iconTint: Color
) : @Composable (SettingCardScope) -> Unit {
    @Composable
    override fun invoke(settingCard: SettingCardScope) {
        settingCard.SettingItem(
            title = stringResource(R.string.space_settings),
            onClick = remember(dialog, lifecycleOwner) {
                SpaceMoreDialogSpaceSettingsClick(dialog, lifecycleOwner)
            },
            leading = SpaceMoreDialogSpaceSettingsIcon(iconTint)
        )
        // Invitation looks up the selected workspace and observes it on the main thread before
        // dismissing, because the dialog and the fragment manager may only be touched there; the
        // space is force-unwrapped, so a null selection throws inside the subscriber.
        settingCard.SettingItem(
            title = stringResource(R.string.invite_members),
            onClick = remember(dialog, lifecycleOwner) {
                {
                    // The invitation is shown for the workspace currently selected
                    UserProvider.instance.getSelectWorkspace()
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe { space ->
                            dialog.dismiss(lifecycleOwner) { fragmentManager ->
                                UserProvider.instance.showInvitation(
                                    space!!,
                                    fragmentManager,
                                    SheetStyle.FORM_SHEET(fullHeight = true)
                                ).subscribe()
                            }
                        }
                }
            },
            leading = ComposableSingletonsSpaceMoreDialogKt.membersIcon
        )
        settingCard.SettingItem(
            title = stringResource(R.string.recycle_bin),
            onClick = remember(dialog, lifecycleOwner) {
                {
                    // Every action closes the sheet first and opens its target only inside the
                    // dismiss callback, using the fragment manager that callback supplies, so the
                    // new screen is not stacked on top of the closing dialog.
                    dialog.dismiss(lifecycleOwner) { fragmentManager ->
                        EditorProvider.instance.jumpTrash(fragmentManager)
                    }
                }
            },
            leading = ComposableSingletonsSpaceMoreDialogKt.recycleBinIcon
        )
        settingCard.SettingItem(
            title = stringResource(R.string.account_management_and_preferences),
            onClick = remember(dialog, lifecycleOwner) {
                {
                    // The returned stream is subscribed with no error handler, so it has to be
                    // started here or the settings screen never opens.
                    dialog.dismiss(lifecycleOwner) { fragmentManager ->
                        UserProvider.instance.jumpSetting(fragmentManager).subscribe()
                    }
                }
            },
            leading = ComposableSingletonsSpaceMoreDialogKt.accountIcon
        )
        settingCard.SettingItem(
            title = stringResource(R.string.help_center_and_feedback),
            onClick = remember(dialog, lifecycleOwner) {
                {
                    dialog.dismiss(lifecycleOwner) { fragmentManager ->
                        EditorProvider.instance.jumpHelp(fragmentManager)
                    }
                }
            },
            leading = {
                AppIconImage(
                    resId = R.drawable.ic_table_help_20,
                    color = iconTint
                )
            }
        )
    }
}
