/*
 * Keeps composable lambdas for three settings icons, each drawn by AppIconImage from a drawable
 * resource, plus one that renders the space-more dialog's content.
 */
package com.next.space.cflow.user.ui.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import com.next.space.cflow.resources.R
import com.next.space.kmmui.widget.AppIconImage

object ComposableSingletonsSpaceMoreDialogKt {

    internal val recycleBinIcon: @Composable () -> Unit = {
        AppIconImage(R.drawable.ic_fill_settings_recycle_bin)
    }

    internal val membersIcon: @Composable () -> Unit = {
        AppIconImage(R.drawable.ic_fill_settings_members)
    }

    internal val accountIcon: @Composable () -> Unit = {
        AppIconImage(R.drawable.ic_fill_settings_account)
    }

    /**
     * Passes a new empty Bundle, so content runs with no caller-supplied arguments.
     */
    internal val dialogContent: @Composable () -> Unit = {
        SpaceMoreDialog().content(Bundle())
    }
}
