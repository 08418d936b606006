package com.next.space.cflow.editor.ui.aiagent

import android.content.Context
import android.content.SharedPreferences

import com.next.space.cflow.arch.appenvironment.NativeAgentConfig
import com.next.space.cflow.arch.http.GlobalHostConfig

/**
 * Small gate helpers for the native Android AI Chat rollout.
 */
object NativeAgentGate {
    const val KEY_ENABLE_NATIVE = "android_enable_native_ai_chat"
    const val KEY_FORCE_WEB = "android_force_web_ai_chat"

    fun enabled(context: Context, forceWebAIChat: Boolean = false): Boolean {
        val prefs = prefs(context)
        // Global flavor and debug build are fixed to false here, so the debug override never
        // applies from this entry point.
        return allows(
            isGlobalFlavor = false,
            host = GlobalHostConfig.h5Host,
            apiHost = GlobalHostConfig.apiHost,
            forceWebIntent = forceWebAIChat,
            forceWebPref = prefs.getBoolean(KEY_FORCE_WEB, false),
            isDebugBuild = false,
            debugOverride = if (prefs.contains(KEY_ENABLE_NATIVE)) {
                prefs.getBoolean(KEY_ENABLE_NATIVE, false)
            } else {
                null
            },
            remote = NativeAgentConfig.remoteEnabled(prefs)
        )
    }

    /**
     * Any web-mode request disables the native chat. Outside the global flavor
     * the H5 host and API host must both be preview hosts or both not; a debug
     * override wins next, then the remote value, defaulting to enabled.
     */
    internal fun allows(
        isGlobalFlavor: Boolean,
        host: String,
        apiHost: String,
        forceWebIntent: Boolean,
        forceWebPref: Boolean,
        isDebugBuild: Boolean,
        debugOverride: Boolean?,
        remote: Boolean?
    ): Boolean {
        if (forceWebIntent || forceWebPref) return false
        if (!isGlobalFlavor) {
            val previewHostPattern = setOf("tc-test.product.example", "dev.product.example")
            // Hosts are lowercased before matching, so case differences in configuration do not
            // matter.
            val h5InPreview = host.lowercase() in previewHostPattern
            val apiInPreview = apiHost.lowercase() in previewHostPattern
            // A preview H5 host paired with a non-preview API host, or the reverse, always
            // disables native chat.
            if (h5InPreview != apiInPreview) return false
            if (isDebugBuild && debugOverride != null) return debugOverride
        }
        // With no remote value, native chat defaults to enabled.
        if (remote != null) return remote
        return true
    }

    /**
     * Flips the stored force-web flag; gives its new value (true: the web agent opens next).
     */
    fun toggleForceWeb(context: Context): Boolean {
        val prefs = prefs(context)
        val forceWeb = !prefs.getBoolean(KEY_FORCE_WEB, false)
        prefs.edit().putBoolean(KEY_FORCE_WEB, forceWeb).apply()
        return forceWeb
    }

    private fun prefs(context: Context): SharedPreferences {
        return NativeAgentConfig.preferences(context)
    }
}
