/*
 * A Compose disposable-effect result that calls finishNavigation on the held navigator when the
 * effect is disposed.
 */
package com.next.space.kmmui.pay

import androidx.compose.runtime.DisposableEffectResult

import com.next.space.kmmui.navigation.AppNavigator

class PagePayJumpPayNavigationFinisher(private val navigator: AppNavigator) : DisposableEffectResult {
    override fun dispose() {
        navigator.finishNavigation()
    }
}
