/*
 * Keeps agent-related state for the editor in two stores: per-space capability flags persisted in
 * private SharedPreferences, and an in-memory cache of task statuses. The status cache has two
 * levels, scope then task id, and both levels are access-ordered maps that evict their least
 * recently used entry. scopeKey builds a scope string from a base URL and a hash of the
 * authorization. rememberStatus fills the cache, and cachedStatus reads it back only within a
 * 24-hour window. Both cache methods synchronize on the object.
 */
package com.next.space.cflow.editor.ui.aiagent

import android.content.Context
import android.content.SharedPreferences
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import java.security.MessageDigest

object AgentCaches {
    private const val SP_NAME = "flowus_native_agent_cache"
    private const val KEY_MODERN_PREFIX = "modernAgentEnabled."
    private const val KEY_VIDEO_ENABLED = "videoEnabled"
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private const val STATUS_TTL_MS = 24 * 60 * 60 * 1000L
    private const val MAX_SCOPES = 8
    private const val MAX_TASKS_PER_SCOPE = 300

    data class CachedStatus(
        val status: AgentStatus,
        val checkedAt: Long,
        val runId: String? = null,
    )

    /**
     * The access-order flag makes each get count as a use, so adding a ninth scope evicts the one
     * touched longest ago.
     */
    private val statusCaches = object : LinkedHashMap<String, LinkedHashMap<String, CachedStatus>>(
        16, 0.75f, true
    ) {
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<String, LinkedHashMap<String, CachedStatus>>,
        ): Boolean = size > MAX_SCOPES
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun saveCapabilities(
        context: Context,
        spaceId: String,
        modern: Boolean,
        videoEnabled: Boolean,
    ) {
        prefs(context).edit()
            .putBoolean(KEY_MODERN_PREFIX + spaceId, modern)
            .putBoolean(KEY_VIDEO_ENABLED + "." + spaceId, videoEnabled)
            .apply()
    }

    /**
     * Returns null when nothing was ever saved for the space, so callers can tell "unknown" apart
     * from a saved false.
     */
    fun loadModernEnabled(context: Context, spaceId: String): Boolean? =
        prefs(context).takeIf { it.contains(KEY_MODERN_PREFIX + spaceId) }
            ?.getBoolean(KEY_MODERN_PREFIX + spaceId, false)

    /**
     * Unlike loadModernEnabled, a space with no saved value reads as false.
     */
    fun loadVideoEnabled(context: Context, spaceId: String): Boolean =
        prefs(context).getBoolean(KEY_VIDEO_ENABLED + "." + spaceId, false)

    fun scopeKey(baseUrl: String, authorization: String?): String {
        // The header is reduced to a hex SHA-256 digest, so the raw credential does not appear in
        // the key. A null header is hashed as the word "anonymous".
        val auth = runCatching {
            MessageDigest.getInstance("SHA-256")
                .digest((authorization ?: "anonymous").toByteArray())
                .joinToString("") { "%02x".format(it) }
        }.getOrDefault("anonymous")
        return "$baseUrl:$auth"
    }

    @Synchronized
    fun cachedStatus(
        scope: String,
        taskId: String,
        now: Long = System.currentTimeMillis(),
    ): CachedStatus? {
        // An expired entry is not removed here; it just reads as a miss until it is overwritten or
        // evicted.
        val cached = statusCaches[scope]?.get(taskId) ?: return null
        if (now - cached.checkedAt > STATUS_TTL_MS) {
            return null
        }
        statusCaches[scope]?.get(taskId)
        return cached
    }

    @Synchronized
    fun rememberStatus(
        scope: String,
        taskId: String,
        status: AgentStatus,
        now: Long = System.currentTimeMillis(),
        runId: String? = null,
    ) {
        // A scope's map is created on first write and holds at most 300 tasks, dropping the least
        // recently used one.
        val scopeCache = statusCaches.getOrPut(scope) {
            object : LinkedHashMap<String, CachedStatus>(
                64, 0.75f, true
            ) {
                override fun removeEldestEntry(
                    eldest: MutableMap.MutableEntry<String, CachedStatus>,
                ): Boolean = size > MAX_TASKS_PER_SCOPE
            }
        }
        // The guard applies only when both run ids are non-null and equal. For example, a terminal
        // result for run "r1" is kept when a non-terminal status for "r1" arrives, but a different
        // or null runId overwrites it.
        val previous = scopeCache[taskId]
        // Keep a terminal status of the same run from being replaced by a non-terminal one.
        if (
            previous?.runId != null &&
            previous.runId == runId &&
            previous.status.isTerminal() &&
            !status.isTerminal()
        ) {
            return
        }
        // Storing now as checkedAt restarts the 24-hour window.
        scopeCache[taskId] = CachedStatus(status, now, runId)
    }
}
