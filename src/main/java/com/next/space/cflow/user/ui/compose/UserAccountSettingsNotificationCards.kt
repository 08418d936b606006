package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.widget.SettingCard
import com.next.space.kmm.base.launchWithCatchError
import kotlinx.coroutines.CoroutineScope

/**
 * 用户账户设置页面的通知部分
 * 通知开启时额外显示用户设置卡片
 */
class UserAccountSettingsNotificationCards(
    private val pageScope: CoroutineScope,
    private val lifecycleOwner: LifecycleOwner,
    private val userState: MutableState<UserDTO?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val context = LocalContext.current
        // 首次组合时读取系统通知开关，并在页面RESUMED期间重复执行同步
        val enabledState = remember {
            // The initial value is read synchronously so the first frame already shows the current
            // setting; remember ensures the repeating collector is launched only once per
            // composition entry, not on every recomposition.
            mutableStateOf(NotificationManagerCompat.from(context).areNotificationsEnabled()).also { state ->
                pageScope.launchWithCatchError {
                    // Each time the page reaches RESUMED the block re-reads the system switch, so
                    // a change made in system settings shows on return; it is cancelled below
                    // RESUMED.
                    lifecycleOwner.repeatOnLifecycle(
                        Lifecycle.State.RESUMED,
                        UserAccountSettingsNotificationsEnabledRefresher(state, context)
                    )
                }
            }
        }

        SettingCard(content = UserAccountSettingsMobileNotificationCard(context, enabledState))

        // 通知已开启时显示用户设置卡片
        if (enabledState.value) {
            // This card is composed only while notifications are enabled and disappears as soon as
            // the state turns false.
            SettingCard(content = UserAccountSettingsNotificationTypesCard(userState))
        }
    }

}
