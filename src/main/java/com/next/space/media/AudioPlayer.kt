/*
 * Hosts a player view for one audio URL. setUrl proxies the URL through HttpProxyCacheUtil, takes
 * a player from MediaTaskManager or builds one on a background thread, and bindUrl loads it and
 * registers it under playId. A detach pauses playback and the next attach resumes it only if it
 * was playing. release and onDestroy take the player off the view, stop it and release it.
 */
package com.next.space.media

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.media.databinding.AudioLayoutBinding
import com.zenrorel.arch.lifecycle.XXFLifecycleObserver
import com.zenrorel.view.round.XXFRoundLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AudioPlayer : XXFRoundLayout, XXFLifecycleObserver {

    constructor(context: Context) : super(context) {
        // Reading binding here inflates the layout into this view at construction rather than on
        // first use.
        binding
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding
    }

    private val binding by lazy {
        AudioLayoutBinding.inflate(layoutInflater, this, true)
    }
    /**
     * The id under which this view's player is fetched from and bound to MediaTaskManager;
     * hashCode makes it differ per instance.
     */
    private val playId = "AudioPlayer_" + this.hashCode()

    /**
     * The pending background player build. It is disposed before a new one starts and on release,
     * so a stale build cannot attach a player.
     */
    private var subscribe: Disposable? = null

    /** Whether leaving the window paused a playing player, which plays again on return. */
    private var resumeOnAttach = false

    fun setUrl(url: String, playWhenReady: Boolean = false, filename: String = "") {
        val cacheUrl = HttpProxyCacheUtil.videoProxy.getProxyUrl(url, true)
        // Index 2 of the stack trace is the frame above setUrl, and its file and method names form
        // the log tag.
        val element = Thread.currentThread().stackTrace[2]
        enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "cacheUrl == $cacheUrl")
        binding.audioPlayerView.apply {
            setControllerHideOnTouch(false)
            setControllerAutoShow(false)
            setControllerHideDuringAds(false)
            setControllerShowTimeoutMs(Int.MAX_VALUE)
            showController()
            if (player == null) {
                player = MediaTaskManager.getPlayer(playId)
            }
            // A player already on this proxied URL is left as it is, so it keeps its position and
            // play state instead of reloading.
            if (player?.isCurrent(cacheUrl) == true) {

            } else {
                // When neither the view nor the manager has a player, one is built off the main
                // thread after a 200 ms delay, then assigned and bound on the main thread.
                if (player == null) {
                    subscribe?.dispose()
                    subscribe = Observable.fromCallable {
                        ExoPlayer.Builder(this@AudioPlayer.context).build()
                    }
                        .delaySubscription(200, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe {
                            player = it
                            bindUrl(cacheUrl, playWhenReady, filename)
                        }
                } else {
                    bindUrl(cacheUrl, playWhenReady, filename)
                }
            }
        }
    }

    /**
     * Loads the URL into the view's current player, sets whether it starts once ready and prepares
     * it. Each player call is skipped when no player is set, but MediaTaskManager.bind still runs.
     */
    private fun bindUrl(url: String, playWhenReady: Boolean = false, filename: String = "") {
        val player = binding.audioPlayerView.player
        player?.setMediaItem(MediaItem.fromUri(url))
        player?.playWhenReady = playWhenReady
        player?.prepare()
        MediaTaskManager.bind(player, playId, filename)
    }

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (throwable: Throwable) {

        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        try {
            super.dispatchDraw(canvas)
        } catch (throwable: Throwable) {

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        binding.audioPlayerView.apply {
            setControllerHideOnTouch(false)
            setControllerAutoShow(false)
            setControllerHideDuringAds(false)
            setControllerShowTimeoutMs(Int.MAX_VALUE)
            showController()
            // Resumes only if the last detach paused a playing player. The flag is then cleared so
            // later attaches do not replay.
            if (resumeOnAttach) player?.play()
        }
        resumeOnAttach = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) return
        // playWhenReady is read before pause, because pause clears it and the saved flag would
        // then always be false.
        resumeOnAttach = binding.audioPlayerView.player?.playWhenReady == true
        binding.audioPlayerView.player?.pause()
        onPause()
    }

    override fun onDestroy() {
        super<XXFLifecycleObserver>.onDestroy()
        release()
    }

    fun release() {
        // Pending creation is cancelled first. The view then lets go of the player before it is
        // stopped and released, and any throwable is only printed.
        subscribe?.dispose()
        try {
            val player = binding.audioPlayerView.player
            binding.audioPlayerView.player = null
            player?.stop()
            player?.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
