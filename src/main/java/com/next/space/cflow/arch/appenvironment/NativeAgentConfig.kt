/*
 * Stores one optional remote flag in a private SharedPreferences file, kept apart from other
 * preference files by its own name.
 */
package com.next.space.cflow.arch.appenvironment

import android.content.Context
import android.content.SharedPreferences

object NativeAgentConfig {
    const val PREFERENCES_NAME = "android_native_agent"
    private const val REMOTE_KEY = "android_native_agent_remote"

    fun preferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    /**
     * A null result means the key was never written, so callers can tell an unset flag from a
     * stored false.
     */
    fun remoteEnabled(preferences: SharedPreferences): Boolean? {
        return if (preferences.contains(REMOTE_KEY)) {
            preferences.getBoolean(REMOTE_KEY, true)
        } else {
            null
        }
    }

    /**
     * A null argument leaves any stored value in place instead of clearing it. apply() queues the
     * write and does not wait for it.
     */
    fun acceptRemote(preferences: SharedPreferences, enabled: Boolean?) {
        if (enabled != null) {
            preferences.edit().putBoolean(REMOTE_KEY, enabled).apply()
        }
    }
}
