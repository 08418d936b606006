package com.next.space.cflow.arch.compose.widget

import androidx.compose.runtime.Composable

/**
 *  空实现
 */
val SettingItemsEmptyHeader: @Composable () -> Unit = {
}
