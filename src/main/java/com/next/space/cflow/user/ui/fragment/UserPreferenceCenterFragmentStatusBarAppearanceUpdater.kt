package com.next.space.cflow.user.ui.fragment

import android.content.res.Configuration
import androidx.core.view.WindowInsetsControllerCompat
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.utils.setLightAppearance
import kotlinx.coroutines.CoroutineScope

/**
 * 根据当前皮肤同步状态栏图标的明暗。
 */
class UserPreferenceCenterFragmentStatusBarAppearanceUpdater(
    private val localWindowInsetsController: WindowInsetsControllerCompat?,
    private val configuration: Configuration
) : suspend (CoroutineScope) -> Unit {
    /**
     * Status bar icons are set to the light appearance only on non-dark skins. Nothing happens
     * when there is no insets controller.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        localWindowInsetsController?.let {
            it.setLightAppearance(!configuration.isDarkSkin)
        }
    }
}
