package com.next.space.cflow.user.ui.compose

import android.project.com.editor_provider.EditorProvider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.next.space.block.model.FontFormat
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.arch.compose.widget.SettingCardScope
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.compose.widget.SettingItemRightSwitch
import com.next.space.cflow.arch.skin.SkinMode
import com.next.space.cflow.arch.skin.getSkinMode
import com.next.space.cflow.arch.utils.LanguageManager
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.kmm.base.launchWithCatchError
import kotlinx.coroutines.CoroutineScope

/**
 * 账户设置卡片中的设置项
 */
internal class UserAccountSettingsPreferenceItems(
    private val lifecycleOwner: LifecycleOwner,
    private val pageNav: LocalPageNavController,
    private val pageScope: CoroutineScope,
    private val userState: MutableState<UserDTO?>
) : @Composable (SettingCardScope) -> Unit {

    @Composable
    override fun invoke(settingCard: SettingCardScope) {
        // 页面恢复时重新读取当前语言
        val selectedLanguage = remember {
            // The collector is launched in an effect, so it starts once per composition entry,
            // not on every recomposition.
            mutableStateOf(LanguageManager.getSelect())
        }
        LaunchedEffect(lifecycleOwner) {
            launchWithCatchError {
                // repeatOnLifecycle re-runs the block every time the owner reaches RESUMED, so
                // a language changed on another screen is picked up when this page comes back;
                // the loop ends when the card leaves composition.
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    selectedLanguage.value = LanguageManager.getSelect()
                }
            }
        }
        settingCard.SettingItem(
            title = stringResource(R.string.language),
            subtitle = stringResource(R.string.user_account_setting_laug_detail),
            onClick = remember(lifecycleOwner) {
                // The click handler is rebuilt only when lifecycleOwner changes.
                UserAccountSettingsLanguageClick(lifecycleOwner)
            },
            trailingContent = UserAccountSettingsLanguageTrailing(selectedLanguage)
        )
        // Read once when first composed; afterwards only the appearance click handler, which
        // shares this state, updates it.
        val skinModeState = remember { mutableStateOf(SkinMode.getSkinMode()) }
        settingCard.SettingItem(
            title = stringResource(R.string.appearance),
            subtitle = stringResource(R.string.user_account_setting_appearance_detail),
            onClick = remember(lifecycleOwner) {
                // The handler and the right icon share skinModeState, so a skin change made from
                // the click shows in the icon without another read.
                UserAccountSettingsAppearanceClick(lifecycleOwner, skinModeState)
            },
            trailingContent = UserAccountSettingsAppearanceTrailing(skinModeState)
        )
        settingCard.SettingItem(
            title = stringResource(R.string.new_page_directory),
            subtitle = stringResource(R.string.new_document_directory_enabled),
            trailingContent = {
                val value = remember(userState.value) {
                    // Keyed on userState.value, so a new user object resets the switch; a null
                    // user or a null setting shows it as off.
                    mutableStateOf(userState.value?.setting?.directoryMenu == true)
                }
                SettingItemRightSwitch(
                    state = value,
                    onSwitch = remember {
                        // Remembered without keys, so this handler keeps the same userState for
                        // the life of the composition.
                        UserAccountSettingsDirectoryMenuSwitchChange(userState)
                    }
                )
            }
        )
        settingCard.SettingItem(
            title = stringResource(R.string.new_page_font_and_layout),
            onClick = {
                pageNav.hostNavController?.let { navController ->
                    EditorProvider.getInstance()
                        .getPageStyleSettingFragment("")
                        .apply {
                            // 把所选的字体或布局写入当前工作空间
                            componentObservable
                                .subscribe { pair ->
                                    when (val style = pair.second) {
                                        is FontFormat -> {
                                            // Each emitted FontFormat starts a separate write
                                            // against the currently selected workspace; a
                                            // workspace with no uuid is sent with an empty id
                                            // rather than skipped.
                                            UserProvider.getInstance()
                                                .selectWorkspace
                                                .flatMap { workspace ->
                                                    WorkspaceRepository.updateSpaceFontStyle(
                                                        workspace.uuid ?: "",
                                                        style
                                                    )
                                                }
                                                .subscribe()
                                        }

                                        is PageLayoutEnum -> {
                                            // This mirrors the font branch: a chosen page layout
                                            // is written to the selected workspace. Emissions of
                                            // any other type are ignored.
                                            UserProvider.getInstance()
                                                .selectWorkspace
                                                .flatMap { workspace ->
                                                    WorkspaceRepository.updateSpacePageLayout(
                                                        workspace.uuid ?: "",
                                                        style
                                                    )
                                                }
                                                .subscribe()
                                        }
                                    }
                                }
                            // The subscription is attached before navigating, so no choice made on
                            // the style page is missed.
                            navController.navigation(this)
                        }
                }
            },
            trailingContent = {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null
                )
            }
        )
        // This item has no click handler, so only the arrow is shown and tapping it does nothing.
        settingCard.SettingItem(
            title = stringResource(R.string.user_fragment_clipper_settings_text_4),
            trailingContent = {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null
                )
            }
        )
    }
}
