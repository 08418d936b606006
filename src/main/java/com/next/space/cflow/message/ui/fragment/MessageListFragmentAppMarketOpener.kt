/*
 * Sends the user to get an app update: it first asks AppMarket to open a store for the configured
 * update version and markets, and falls back to a download web page when that is not possible.
 */
package com.next.space.cflow.message.ui.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.next.space.cflow.arch.utils.AppMarket
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.zenrorel.arch.XXF

import io.reactivex.rxjava3.functions.Consumer

internal object MessageListFragmentAppMarketOpener : Consumer<AppConfigDTO> {
    override fun accept(it: AppConfigDTO) {
        val context: Context = XXF.getApplication()
        // Missing update info or a false result from jumpAppStore lets control fall through to the
        // browser; missing markets become an empty map.
        if (it.updateInfo2?.let { updateInfo -> AppMarket.jumpAppStore(updateInfo.versionCode, it.app?.markets ?: emptyMap()) } == true) return
        val ltIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://app.example/download")
        )
        // The context is the application, not an activity, so starting an activity from it needs
        // the new-task flag.
        ltIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(ltIntent)
    }
}
