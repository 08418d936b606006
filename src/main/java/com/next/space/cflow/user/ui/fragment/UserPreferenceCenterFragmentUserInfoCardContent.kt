package com.next.space.cflow.user.ui.fragment

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.next.space.cflow.arch.compose.colorResource
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.ui.compose.UserInfoCard
import com.next.space.kmmui.common.ProvideAppCompositionLocals

/**
 * Wraps the user info card in the app theme colours and the app composition locals.
 */
class UserPreferenceCenterFragmentUserInfoCardContent(
    private val fragment: UserPreferenceCenterFragment
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val colorScheme = MaterialTheme.colorScheme
        val primary = colorResource(R.color.main_color_B1)
        val error = colorResource(R.color.main_color_R1)

        // Copies the current scheme so that only these four colours change and the rest are kept.
        MaterialTheme(
            colorScheme = colorScheme.copy(
                primary = primary,
                background = colorResource(R.color.main_color_w6),
                error = error,
                outline = colorResource(R.color.divider_color_1)
            )
        ) {
            ProvideAppCompositionLocals {
                // The card reads the user and the score state from the fragment at each
                // composition.
                UserInfoCard(fragment.user, fragment.currentScoreState)
            }
        }
    }
}
