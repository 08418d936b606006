package com.next.space.cflow.editor.ui.fragment

import android.content.res.Configuration
import androidx.core.view.WindowInsetsControllerCompat
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.utils.setLightAppearance
import kotlinx.coroutines.CoroutineScope

// Keeps the status bar appearance in line with the current skin mode
class CommonPageDisplayFragmentRecommendStatusBarEffect(
    private val localWindowInsetsController: WindowInsetsControllerCompat?,
    private val configuration: Configuration,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Light status bar content goes with a light skin and dark content with a dark skin.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        localWindowInsetsController?.setLightAppearance(!configuration.isDarkSkin)
    }
}
