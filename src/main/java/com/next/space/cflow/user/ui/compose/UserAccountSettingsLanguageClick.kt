package com.next.space.cflow.user.ui.compose

import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.activity.findNavController
import com.next.space.cflow.user.ui.fragment.LanguageSettingsFragment

/**
 * 语言设置Fragment导航处理类
 */
class UserAccountSettingsLanguageClick(
    private val lifecycleOwner: LifecycleOwner
) : () -> Unit {
    /**
     * Does nothing when no NavController is found for the owner.
     */
    override fun invoke() {
        // 导航到语言设置页面
        lifecycleOwner.findNavController()?.navigation(LanguageSettingsFragment())
    }
}
