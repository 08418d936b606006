/*
 * Tracks media players by play id and keeps at most one of them playing, exposing it as
 * currentPlayItem for MediaPlaybackService. bind registers a PlayItem as a listener on its player.
 * When a player starts playing, onCurrentPlayItemChanged records it, pauses every other registered
 * player and starts the service. When the current one stops, the current item is cleared and the
 * service is started again.
 */
package com.next.space.media

import android.content.Intent
import android.util.Log
import com.google.android.exoplayer2.Player
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.zenrorel.application.getApplicationContext
import java.lang.ref.WeakReference

open class MediaTaskManager {
    /**
     * The companion extends the class, so calls through MediaTaskManager and INSTANCE share this
     * one instance's map and state.
     */
    companion object : MediaTaskManager() {
        val INSTANCE = this
    }

    private val playerMaps = mutableMapOf<String, PlayItem>()
    var currentPlayer: Player? = null // 当前播放器
    var currentPlayItem: PlayItem? = null // 当前播放项

    fun bind(player: Player?, playId: String, filename: String) {
        if (player == null) return
        val data = playerMaps[playId]
        // Binding the same player again under the same id only updates the file name and adds no
        // second listener.
        if (data?.player == player) {
            data.filename = filename
            return
        }
        val playItem = PlayItem(player, playId, filename)
        // Binding a new player replaces the old item for this id; the old item's listener is
        // removed from its own player.
        playerMaps.put(playId, playItem)
            ?.also {
                it.player?.removeListener(it)
            }
        player.addListener(playItem)
        // A player that is already playing at bind time raises no isPlaying change, so it is made
        // current here.
        if (player.isPlaying) {
            onCurrentPlayItemChanged(playItem)
        }
    }

    fun getPlayer(playId: String): Player? {
        return playerMaps[playId]?.player
    }

    fun pauseAll(exceptPlayer: Player? = null) {
        val iterator = playerMaps.iterator()
        while (iterator.hasNext()) {
            val player = iterator.next().value.player
            if (player != null) {
                if (player != exceptPlayer) {
                    try {
                        if (player.isPlaying) {
                            player.pause()
                        }
                    } catch (e: Exception) {
                        val element = Thread.currentThread().stackTrace[2]
                        enqueueLog(
                            LogLevel.E,
                            "${element.fileName}-${element.methodName}",
                            ", Error:" + Log.getStackTraceString(e)
                        )
                    }
                }
            } else {
                // Entries whose player has been garbage collected are dropped during iteration.
                iterator.remove()
            }
        }
    }

    private fun onCurrentPlayItemChanged(item: PlayItem?) {
        currentPlayItem = item
        currentPlayer = item?.player
        pauseAll(currentPlayer)
        val intent = Intent(getApplicationContext(), MediaPlaybackService::class.java)
        try {
            getApplicationContext().startService(intent)
        } catch (_: Exception) {
        }
    }

    inner class PlayItem(
        player: Player, val playId: String, var filename: String
    ) : Player.Listener {
        /**
         * A weak reference keeps the map from holding a released player alive.
         */
        private var playerRef: WeakReference<Player>? = WeakReference(player)

        val player: Player?
            get() = playerRef?.get()

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                onCurrentPlayItemChanged(this)
                return
            }
            // Only the current item clears the state, so another player pausing leaves the current
            // one alone.
            if (this == currentPlayItem) {
                onCurrentPlayItemChanged(null)
            }
        }
    }
}
