package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleOwner
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.compose.widget.SettingCardScope
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext
import com.next.space.cflow.arch.compose.widget.SettingItemRightTextIcon
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.setTitleBarLeftButton
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.ui.bind.dialog.AccountType
import com.next.space.cflow.user.ui.bind.dialog.PasswordChooseFragment
import com.next.space.cflow.user.ui.bind.dialog.SetPasswordByCaptchaDialog

/**
 * Card body for the e-mail and password rows, read from the current user state on every
 * recomposition.
 */
internal class UserAccountSettingsEmailPasswordCard(
    private val lifecycleOwner: LifecycleOwner,
    private val userState: MutableState<UserDTO?>,
) : @Composable (SettingCardScope) -> Unit {
    @Composable
    override fun invoke(settingCard: SettingCardScope) {
        // These three values are captured once per composition and used as remember keys, so the
        // click handler sees fresh data.
        val uuid = userState.value?.uuid
        val email = userState.value?.email
        val password = userState.value?.password

        settingCard.SettingItem(
            title = stringResource(R.string.user_account_email),
            trailingContent = {
                SettingItemRightTextIcon(
                    text = email,
                )
            },
        )

        settingCard.SettingItem(
            title = stringResource(R.string.user_account_password),
            onClick = remember(uuid, email, password, lifecycleOwner) {
                {
                    when {
                        // Without a uuid or e-mail there is no account to act on, so the click
                        // does nothing.
                        uuid.isNullOrEmpty() -> Unit
                        email.isNullOrEmpty() -> Unit
                        // No password yet: set one through a captcha sent to the e-mail
                        password.isNullOrEmpty() -> {
                            // Throws if the owner has no fragment manager, since the result is
                            // force-unwrapped.
                            SetPasswordByCaptchaDialog.show(
                                lifecycleOwner.fragmentManager!!,
                                uuid,
                                AccountType.EMAIL,
                                email
                            )
                        }

                        else -> {
                            // With no nav controller the call is skipped silently instead of
                            // failing.
                            lifecycleOwner.findNavController()?.navigation(
                                PasswordChooseFragment.newInstance(uuid)
                                    .also { it.setTitleBarLeftButton(LeftButtonStyle.BACK) }
                            )
                        }
                    }
                }
            },
            trailingContent = {
                when {
                    // The right-hand label follows the same empty-password rule as the click
                    // handler, so text and action stay in step.
                    !password.isNullOrEmpty() -> {
                        SettingItemRightIconNext(
                            text = stringResource(R.string.updateagent_kt_str_1),
                        )
                    }

                    else -> {
                        SettingItemRightIconNext(
                            text = stringResource(R.string.useraccountinfofragment_kt_str_14),
                        )
                    }
                }
            },
        )
    }
}
