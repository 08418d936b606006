/*
 * Holds a preview composable that renders UserInfoCard for a UserDTO whose only field set is the
 * nickname.
 */
package com.next.space.cflow.user.ui.compose

import androidx.compose.runtime.Composable
import com.next.space.block.model.UserDTO

object ComposableSingletonsUserCenterWidgets {
    internal val userInfoCardPreview: @Composable () -> Unit = {
        UserInfoCard(UserDTO().apply {
            nickname = "张三"
        })
    }
}
