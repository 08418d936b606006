/*
 * Sets up app-wide Compose context around the given content. It resolves a lifecycle owner,
 * creates a page nav controller and a window insets controller once, and provides all three as
 * composition locals. Outside edit mode, the status bar appearance follows the skin mode whenever
 * uiMode changes. The content is then themed with app color resources and wrapped in
 * ProvideAppCompositionLocals.
 */
package com.next.space.cflow.arch.compose

import android.content.res.Configuration
import android.view.View
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.findAttachedWindow
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.utils.setLightAppearance
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.ProvideAppCompositionLocals

@Composable
fun AppComposeWrapper(
    content: @Composable () -> Unit,
) {
    // Prefers the lifecycle owner tied to the host view, and uses the composition's own owner only
    // when that is null.
    val associateLifecycleOwner = LocalView.current.associateLifecycleOwner ?: LocalLifecycleOwner.current;

    // Created once and kept across recompositions, bound to the owner resolved above.
    val localPageNavController = remember {
        LocalPageNavController(
            hostLifecycleOwner = associateLifecycleOwner
        )

    }
    val localView: View = LocalView.current;
    val localWindowInsetsController = remember {
        // Null when no attached window is found; the status bar effect then does nothing, and
        // children receive null.
        associateLifecycleOwner?.findAttachedWindow()?.let {
            WindowCompat.getInsetsController(it, localView)
        }
    }

    // Edit mode, as in layout previews, skips all window work.
    if (!localView.isInEditMode) {

        val localConfiguration: Configuration = LocalConfiguration.current;


        // Status bar icons follow the current skin mode
        LaunchedEffect(localConfiguration.uiMode) {
            // A dark skin passes false to setLightAppearance.
            localWindowInsetsController?.run {
                val isDarkSkin = localConfiguration.isDarkSkin
                setLightAppearance(!isDarkSkin)
            }
        }
    }
    CompositionLocalProvider(
        LocalLifecycleOwnerApp provides associateLifecycleOwner,
        LocalPageNavController provides localPageNavController,
        LocalWindowInsetsController provides localWindowInsetsController,


        ) {
        // Keeps the surrounding scheme and replaces only the primary, background, error and
        // outline colors.
        MaterialTheme(
            colorScheme = MaterialTheme.colorScheme.copy(
                primary = colorResource(R.color.main_color_B1),
                background = colorResource(R.color.main_color_w6),
                error = colorResource(R.color.main_color_R1),
                outline = colorResource(R.color.divider_color_1),
            ),
            content = {
                ProvideAppCompositionLocals {
                    content()
                }

            }
        )


    }
}
