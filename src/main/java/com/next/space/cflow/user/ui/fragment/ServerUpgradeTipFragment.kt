/*
 * Shows a screen with the server upgrade time window and swallows every back press. The window
 * comes from the "serverUpgrade" extra. If the extra is missing, a default ServerUpgrade is drawn
 * and the app config is fetched from remote on start. After any stop, the next start fetches
 * again. A failed fetch leaves the screen unchanged, no valid upgrade finishes the host activity,
 * and a valid one is stored back into the extra and redrawn.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.navcontroll.BackHandler
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FragmentServerUpgradeTipBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.next.space.cflow.user.repo.getValidServerUpgrade
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.utils.DateUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirstOrNull
import retrofit2.CacheType

class ServerUpgradeTipFragment : BaseFragment<Unit>(R.layout.fragment_server_upgrade_tip), BackHandler {

    private val binding : FragmentServerUpgradeTipBinding by viewBinding()

    private var serverUpgrade: AppConfigDTO.ServerUpgrade? by bindExtra("serverUpgrade")

    private var needRefreshWhenStart = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first start skips the refresh only when an upgrade was passed in.
        needRefreshWhenStart = serverUpgrade == null

        this.setContentUI(serverUpgrade ?: AppConfigDTO.ServerUpgrade())
    }

    override fun onStart() {
        super.onStart()

        lifecycleScope.launch {

            if (!needRefreshWhenStart) {
                return@launch
            }

            val appConfig = runCatching {
                // Any exception from the fetch ends the coroutine quietly and keeps the current
                // content.
                UserProvider.instance.getAppConfig(CacheType.firstRemote).awaitFirstOrNull()
            }.getOrElse { return@launch }

            val newServerUpdate = appConfig.getValidServerUpgrade()

            if (newServerUpdate == null) {
                // With no valid upgrade in effect there is nothing to show, so the host activity
                // is closed.
                activity?.finish()
                return@launch
            }

            serverUpgrade = newServerUpdate

            setContentUI(newServerUpdate)
        }

    }

    override fun onStop() {
        super.onStop()

        //在Stop时刷新重新触发逻辑
        needRefreshWhenStart = true
    }

    private fun setContentUI(serverUpgrade : AppConfigDTO.ServerUpgrade) {
        // Builds start date and time, a dash, the finish date only when it falls on another day,
        // then the finish time. A same-day window reads "yyyy.MM.dd 09:00 - 11:00".
        binding.time.text = StringBuilder()
            .append(DateUtils.format("yyyy.MM.dd", serverUpgrade.startTime))
            .append(DateUtils.format(" HH:mm", serverUpgrade.startTime))
            .append(" - ")
            .append(run {
                val startDate = DateUtils.format("yyyy.MM.dd", serverUpgrade.startTime)
                val finishDate = DateUtils.format("yyyy.MM.dd", serverUpgrade.finishTime)
                if (startDate == finishDate) {
                    ""
                } else {
                    finishDate + " "
                }
            })
            .append(DateUtils.format("HH:mm", serverUpgrade.finishTime))
            .toString()
    }

    override fun onBackPressed(): Boolean {
        //过滤所有回退按钮
        return true
    }
}
