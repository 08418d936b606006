package com.zenrorel.permission

import android.content.Context
import android.content.pm.PackageManager

/**
 * A runtime permission the user refused; the message names the permissions by their system
 * labels (the raw names where the system has no label).
 */
class PermissionDeniedException(context: Context, vararg val permissions: String) :
    RuntimeException("Permission denied: " + labelsOf(context, permissions)) {

    companion object {
        private fun labelsOf(context: Context, permissions: Array<out String>): String {
            val pm = context.packageManager
            return permissions.joinToString(", ") { permission ->
                try {
                    pm.getPermissionInfo(permission, 0).loadLabel(pm).toString()
                } catch (e: PackageManager.NameNotFoundException) {
                    permission
                }
            }
        }
    }
}
