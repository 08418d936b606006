package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.arch.skin.SkinMode
import com.next.space.cflow.arch.skin.getSkinMode
import com.next.space.cflow.user.ui.fragment.SkinSettingsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * 皮肤设置Fragment导航类
 * 皮肤设置页销毁后刷新当前皮肤
 */
class UserAccountSettingsAppearanceClick(
    private val lifecycleOwner: LifecycleOwner,
    private val skinState: MutableState<SkinMode>,
) : () -> Unit {
    override fun invoke() {
        // The lifecycle hooks are installed before navigation, while the fragment has only just
        // been created.
        lifecycleOwner.findNavController()?.navigation(SkinSettingsFragment().apply {
            val fragmentLifecycle = lifecycle
            // A fragment that is already destroyed would never cancel its lifecycle scope, so the
            // refresh runs immediately on the main thread instead.
            if (fragmentLifecycle.currentState == Lifecycle.State.DESTROYED) {
                // 已销毁，直接刷新
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    skinState.value = SkinMode.getSkinMode()
                }
            } else {
                // 等待生命周期作用域取消，销毁时刷新
                fragmentLifecycle.coroutineScope.launch {
                    try {
                        // Suspends until the lifecycle scope is cancelled, which happens when the
                        // fragment is destroyed; finally then re-reads the chosen skin.
                        awaitCancellation()
                    } finally {
                        // The check limits the refresh to real destruction and skips any other
                        // cancellation.
                        if (fragmentLifecycle.currentState == Lifecycle.State.DESTROYED) {
                            skinState.value = SkinMode.getSkinMode()
                        }
                    }
                }
            }
        })
    }
}
