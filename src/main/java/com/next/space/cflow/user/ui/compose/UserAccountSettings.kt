/*
 * Builds the account settings page as a Compose page. It loads the current user into one shared
 * state once, then hands that state, a coroutine scope and the lifecycle owner to five setting
 * groups. The helpers below serve those cards: a cache-size stream formatted in megabytes, a cache
 * clear that runs only after a confirmation dialog and also wipes logs and temporary uri copies,
 * and a settings update that edits a settings object in place and sends it to the repository.
 */
package com.next.space.cflow.user.ui.compose

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.Gravity
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserSettingDTO
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.compose.IComposePage
import com.next.space.cflow.arch.compose.LocalLifecycleOwnerApp
import com.next.space.cflow.arch.compose.LocalPageNavController
import com.next.space.cflow.arch.compose.widget.SettingGroup
import com.next.space.cflow.arch.compose.widget.SettingPage
import com.next.space.cflow.arch.compose.widget.SettingPageStyle
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.resetAppLocalLog
import com.next.space.cflow.arch.utils.getAppLogDir
import com.next.space.cflow.arch.utils.getSizeInMB
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.kmm.widget.TitleLeft
import com.next.space.kmmui.base.LaunchedEffectWithCatch
import com.next.space.preview.previewWrapper
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.UriUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.text.DecimalFormat

class UserAccountSettings : IComposePage {
    @Composable
    override fun content(extras: Bundle?) {
        val owner = LocalLifecycleOwnerApp.current
        val scope = rememberCoroutineScope()
        // Starts as null until the loader fills it. The same MutableState goes to the account,
        // notification and preference groups, so they all show the loaded user once it arrives.
        val user = remember { mutableStateOf<UserDTO?>(null) }
        // Loads the logged-in user into [user] once the page is shown
        LaunchedEffectWithCatch(Unit, block = UserAccountSettingsLoginUserLoader(owner, user))
        val navController = LocalPageNavController.current

        SettingPage(
            style = SettingPageStyle.Primary,
            modifier = Modifier.systemBarsPadding(),
            header = {
                TitleLeft(
                    title = stringResource(R.string.user_account_setting_title),
                )
            },
        ) {
            SettingGroup(
                title = stringResource(R.string.user_account_setting_group_title_my_account),
                content = UserAccountSettingsAccountCards(user, scope, owner),
            )
            SettingGroup(
                title = stringResource(R.string.user_account_notification_title),
                content = UserAccountSettingsNotificationCards(scope, owner, user),
            )
            SettingGroup(
                title = stringResource(R.string.user_account_preference),
                content = UserAccountSettingsPreferencesCard(owner, navController, scope, user),
            )
            SettingGroup(
                title = stringResource(R.string.others),
                content = UserAccountSettingsAboutCard(navController, owner),
            )
            // Unlike the other groups, this one has no title, so the logout card stands alone at
            // the bottom.
            SettingGroup(
                content = UserAccountSettingsLogoutCard(scope),
            )
        }
    }
}

@Preview
@Composable
private fun preview() = previewWrapper {
    UserAccountSettings().content(null)
}

/**
 * A getter, so each read builds a new stream from the download directory size. For example, a size
 * of 1234.56 MB is formatted by ",###.#" as "1,234.6 MB", and a whole value such as 3.0 drops the
 * decimal and shows as "3 MB".
 */
internal val cacheSize: Observable<String>
    get() {
    return EditorProvider.getInstance().getDownloadDirSize()
        .map {
            "${DecimalFormat(",###.#").format(getSizeInMB(it))} MB"
        }
}

internal fun clearCache(
    lifecycleOwner: LifecycleOwner,
    onClear: () -> Unit,
) {
    // Kept as a lambda so nothing is deleted until the user taps the clear button in the dialog
    // below.
    val clearAction = {
        EditorProvider.getInstance()
            .cleanDownloadDir()
            .map {
                // besides the download dir, drop local logs and temporary uri copies
                FileUtils.deleteFilesInDir(getAppLogDir(applicationContext))
                resetAppLocalLog()
                UriUtils.clearUriCopyTempDir(applicationContext, 1L)
            }.observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorComplete()
            .let { upstream ->
                val successNotice = applicationContext.getString(R.string.cache_clean_complete)
                // The progress HUD needs an activity. Without a top activity, the clear still runs
                // but shows no loading or success feedback.
                val activity = topFragmentActivity
                if (activity != null) {
                    upstream.compose(
                        ProgressHUDTransformerImpl<Boolean>(activity).apply {
                            setLoadingNotice("")
                            setSuccessNotice(successNotice)
                            // No error notice is set because errors have already been turned into
                            // plain completion upstream.
                            setErrorNotice(null)
                        }
                    )
                } else {
                    upstream
                }
            }
            .bindLifecycle(lifecycleOwner)
            .subscribe {
                onClear()
            }
    }

    // Throws if the lifecycle owner has no fragment manager.
    lifecycleOwner.fragmentManager!!.showDialog(TopButtonStyle.DELETE_2) {
        setTitle(applicationContext.getString(R.string.cache_clean_confirm))
        setContent(applicationContext.getString(R.string.cache_clean_only_cache))
        setLeftButtonText(applicationContext.getString(R.string.clear_cache))
        setRightButtonText(applicationContext.getString(R.string.cancel))

        // The left button is the destructive action. It starts the clear and closes the dialog at
        // once, without waiting for the clear to finish.
        setLeftButtonListener {
            clearAction()
            dismiss()
        }
        setRightButtonListener {
            dismiss()
        }
    }
}

internal fun updateUserSettings(userSettingDTO: UserSettingDTO?, onSetting: UserSettingDTO.() -> Unit) {
    // With no existing settings, the edit is applied to a fresh default object. Otherwise the
    // caller's object is changed in place, so the change is visible locally before the repository
    // call finishes.
    val needUpdate = userSettingDTO ?: UserSettingDTO()
    onSetting(needUpdate)
    // Failures are shown as a centered error through the app error handler. The subscriber ignores
    // the result.
    UserRepository.updateUserSetting(false, needUpdate)
        .compose(UIErrorTransformer<Boolean>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
        .subscribe { }
}
