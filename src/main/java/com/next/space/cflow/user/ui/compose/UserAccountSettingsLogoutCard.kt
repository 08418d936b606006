package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.compose.widget.SettingCard
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.kmm.base.launchWithCatchError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.await

/**
 * Renders the logout card; pageScope keys the remembered click handler so it changes only with the
 * scope.
 */
internal class UserAccountSettingsLogoutCard(private val pageScope: CoroutineScope) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SettingCard {
            SettingItem(
                title = stringResource(id = R.string.logout),
                onClick = remember(pageScope) {
                    {
                        pageScope.launchWithCatchError {
                            // Logout errors are swallowed so the app always navigates to login,
                            // even if the server call fails.
                            UserRepository.logOut()
                                .onErrorComplete()
                                .ignoreElements()
                                .await()

                            // Runs only after logout has completed or failed.
                            DRouter.build("/user/LoginActivity").start()
                        }
                    }
                }
            )
        }
    }

}
