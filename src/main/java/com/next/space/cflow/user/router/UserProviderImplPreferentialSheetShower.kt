package com.next.space.cflow.user.router

import androidx.fragment.app.FragmentActivity

import com.next.space.cflow.arch.SheetNavigation
import com.next.space.cflow.arch.navcontroll.NavTransitionType
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.user.ui.fragment.PreferentialFragment

import kotlinx.coroutines.CoroutineScope

/**
 * 优惠弹窗：以推入方式展示优惠页
 */
internal class UserProviderImplPreferentialSheetShower(
    private val activity: FragmentActivity,
    private val config: PreferentialFragment.PopupConfig
) : suspend (CoroutineScope) -> Unit {

    /**
     * Opens PreferentialFragment in a sheet with a push transition; isPad() is passed so the sheet
     * can adapt to tablet layouts.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        SheetNavigation {
            PreferentialFragment.newInstance(config)
        }.show(
            activity.supportFragmentManager,
            isPad(),
            "PreferentialFragment",
            NavTransitionType.Push
        )
    }
}
