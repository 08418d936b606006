package com.next.space.cflow.user.router

import io.reactivex.rxjava3.functions.Function

import unnamed.LaunchScreenPopup

/**
 * 奖励任务过滤器
 * 从弹窗列表中筛选出奖励任务类型的弹窗
 */
internal object UserProviderImplRewardTaskPopupFilter :
    Function<List<LaunchScreenPopup>, List<LaunchScreenPopup>> {
    override fun apply(data: List<LaunchScreenPopup>): List<LaunchScreenPopup> {
        // Keeps only REWARD_TASK popups in their original order; an empty input gives an empty
        // list.
        return data.filter { it.showType == LaunchScreenPopup.ShowType.REWARD_TASK }
    }
}
