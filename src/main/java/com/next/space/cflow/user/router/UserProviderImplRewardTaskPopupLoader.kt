package com.next.space.cflow.user.router

import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.ui.fragment.PreferentialFragment
import com.zenrorel.arch.apiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirstOrNull
import unnamed.LaunchScreenPopup

/**
 * Shows the reward-task popup of the selected space when the server has one with resources for the
 * current skin; otherwise hands over to nextJob on the main thread.
 */
internal class UserProviderImplRewardTaskPopupLoader(
    private val nextJob: (() -> Unit)?,
    private val provider: UserProviderImpl,
    private val activity: FragmentActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val space = provider.getSelectWorkspace().awaitFirstOrNull()
        val popup = space?.let {
            apiService(WorkSpaceApiService::class.java).launchScreenInfoV2(it.spaceId ?: "")
                .map(HttpResultFunction(emptyList()))
                .map(UserProviderImplRewardTaskPopupFilter)
                .awaitFirstOrNull()
                ?.firstOrNull()
        }
        val res = popup?.let { if (activity.isDarkSkin) it.resources?.dark else it.resources?.light }
        if (popup == null || res == null) {
            val next = nextJob ?: return
            scope.launch(Dispatchers.Main) { next() }
            return
        }
        val config = PreferentialFragment.PopupConfig(
            res.header.orEmpty(),
            res.body.orEmpty(),
            popup.activityLink.orEmpty(),
            popup.resources?.confirmType ?: LaunchScreenPopup.ConfirmType.OPEN_UPGRADE,
            popup.upgradeType,
            popup.resources?.confirmText,
            popup.title,
            popup.resources?.subTitle,
        )
        scope.launch(Dispatchers.Main, block = UserProviderImplUserRewardsSheetShower(activity, config))
    }
}
