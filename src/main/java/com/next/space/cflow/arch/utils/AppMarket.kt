package com.next.space.cflow.arch.utils

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.zenrorel.application.applicationContext

/**
 * Opens the app's page in an app store that already offers the new version.
 */
object AppMarket {

    /**
     * [markets] maps store package names to the version code each store has; the first installed
     * store with at least [versionCode] is opened on this app's page. Returns whether one was
     * opened.
     */
    fun jumpAppStore(versionCode: Int, markets: Map<String, Int>): Boolean {
        val context = applicationContext
        val packageManager = context.packageManager
        val uri = Uri.parse("market://details?id=${context.packageName}")
        for ((marketPackage, marketVersion) in markets) {
            if (marketVersion < versionCode) continue
            val installed = try {
                packageManager.getPackageInfo(marketPackage, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            if (!installed) continue
            val intent = Intent(Intent.ACTION_VIEW, uri)
                .setPackage(marketPackage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                // This store cannot show the page; try the next one.
            }
        }
        return false
    }
}
