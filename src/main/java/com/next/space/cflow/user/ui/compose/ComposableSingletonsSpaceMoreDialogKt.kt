package com.next.space.cflow.user.ui.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import com.next.space.cflow.resources.R
import com.next.space.kmmui.widget.AppIconImage

/**
 * Each icon lambda is created once and reused, so every composition passes an identical instance.
 */
object ComposableSingletonsSpaceMoreDialogKt {

    internal val `lambda$_1953429989`: @Composable () -> Unit = {
        AppIconImage(R.drawable.ic_fill_settings_recycle_bin)
    }

    internal val `lambda$178235098`: @Composable () -> Unit = {
        AppIconImage(R.drawable.ic_fill_settings_members)
    }

    internal val `lambda$209872220`: @Composable () -> Unit = {
        AppIconImage(R.drawable.ic_fill_settings_account)
    }

    /**
     * Passes an empty Bundle, so the dialog content is drawn without any caller extras.
     */
    internal val `lambda$_875331433`: @Composable () -> Unit = {
        SpaceMoreDialog().content(Bundle())
    }
}
