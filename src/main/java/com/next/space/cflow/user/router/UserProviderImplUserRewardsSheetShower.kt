package com.next.space.cflow.user.router

import androidx.fragment.app.FragmentActivity

import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.user.ui.fragment.PreferentialFragment
import com.next.space.cflow.user.ui.fragment.UserRewardsFragment

import kotlinx.coroutines.CoroutineScope

/**
 * Shows UserRewardsFragment in a form-sheet bottom dialog, reusing the "PreferentialFragment" tag.
 */
internal class UserProviderImplUserRewardsSheetShower(
    private val activity: FragmentActivity,
    private val config: PreferentialFragment.PopupConfig
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val sheetStyle = SheetStyle.FORM_SHEET(true, true)

        // 创建导航对话框，将 UserRewardsFragment 作为子页面
        BaseBottomSheetNavigationDialogFragment(sheetStyle) {
            UserRewardsFragment.newInstance(config)
        }.show(activity.supportFragmentManager, "PreferentialFragment")
    }
}
