/*
 * A StyledPlayerView that hides its settings control and ties one ExoPlayer to the host lifecycle
 * and to window attachment. setUrl sends the address through HttpProxyCacheUtil's proxy and passes
 * it to setUri. setUri reuses a ready player kept by MediaTaskManager under playId, or builds a
 * new one off the main thread, and then bindUrl loads the media. Detaching from the window,
 * lifecycle pause and release all stop playback, and release also drops the player for good.
 */
package com.next.space.media

import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.R
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.next.space.cflow.arch.widget.makeGone

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * 参照StyledPlayerView进行封装
 *
 */
class VideoView : StyledPlayerView, DefaultLifecycleObserver {
    /**
     * Key under which bindUrl registers the player with MediaTaskManager and setUri looks it up
     * again; it is built from this view's hashCode.
     */
    private var playId: String
    /**
     * Pending player-creation subscription; it is disposed before a new one starts and in release,
     * so a late result cannot bind to a stale request.
     */
    private var subscribe: Disposable? = null

    /** Whether leaving the window paused a playing player, which plays again on return. */
    private var resumeOnAttach = false

    constructor(context: Context) : super(context){
        // Safe call, so a layout without the settings control is simply left as is.
        findViewById<View>(R.id.exo_settings)?.makeGone()
        playId = "VideoView_" + hashCode()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        findViewById<View>(R.id.exo_settings)?.makeGone()
        playId = "VideoView_" + hashCode()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        findViewById<View>(R.id.exo_settings)?.makeGone()
        playId = "VideoView_" + hashCode()
    }

    /**
     * The filename defaults to the last path segment, for example "a/b/clip.mp4" gives "clip.mp4";
     * a null filename is passed on as an empty string.
     */
    fun setUrl(
        url: String,
        playWhenReady: Boolean = false,
        repeatMode: Int = -1,
        filename: String? = url.substringAfterLast("/")
    ) {
        val uri = Uri.parse(HttpProxyCacheUtil.videoProxy.getProxyUrl(url))
        setUri(uri, playWhenReady, repeatMode, filename ?: "")
    }

    fun setUri(
        uri: Uri,
        playWhenReady: Boolean = false,
        repeatMode: Int = -1,
        filename: String
    ) {
        // A registered player is adopted only in STATE_READY; in any other state it is ignored and
        // a new player is built below.
        if (player == null) {
            player = MediaTaskManager.getPlayer(playId)?.takeIf {
                it.getPlaybackState() == Player.STATE_READY
            }
        }
        if (player != null && player!!.isCurrent(uri)) {
            //地址相同,无需重新创建
        } else {
            if (player == null) {
                subscribe?.dispose()
                // The builder runs on an IO thread after a 200 ms delay, and the result is
                // delivered on the main thread, where it is assigned and bound; a second call
                // inside that window disposes the first, so only the latest uri is bound.
                subscribe = Observable
                    .fromCallable(
                        Callable<ExoPlayer> {
                            ExoPlayer.Builder(context).build()
                        })
                    .delaySubscription(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(object : Consumer<ExoPlayer> {
                        override fun accept(t: ExoPlayer) {
                            player = t
                            bindUrl(
                                uri = uri,
                                playWhenReady = playWhenReady,
                                repeatMode = repeatMode,
                                filename = filename
                            )
                        }

                    })
            } else {
                bindUrl(
                    uri = uri,
                    playWhenReady = playWhenReady,
                    repeatMode = repeatMode,
                    filename = filename
                )
            }
        }
    }

    /**
     * Does nothing while player is null; a repeatMode of -1 leaves the player's current repeat
     * mode untouched, and prepare runs before the player is handed to MediaTaskManager.
     */
    private fun bindUrl(
        uri: Uri,
        playWhenReady: Boolean = false,
        repeatMode: Int = -1,
        filename: String
    ) {
        player?.let {
            it.setMediaItem(MediaItem.fromUri(uri))
            it.playWhenReady = playWhenReady
            if (-1 != repeatMode) {
                it.repeatMode = repeatMode
            }
            it.prepare()
            MediaTaskManager.bind(it, playId, filename)
        }
    }

    /**
     * Only pauses and leaves resumeOnAttach unchanged, so this class does not restart playback on
     * its own after a lifecycle pause.
     */
    override fun onPause(owner: LifecycleOwner) {
        pause()
    }

    private fun pause() {
        try {
            player?.pause()
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    /**
     * After this the view has no player; a later setUri has to build a new one.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped in layout preview, where no player exists.
        if (isInEditMode) {
            return
        }
        if (resumeOnAttach) {
            player?.play()
        }
        resumeOnAttach = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) {
            return
        }
        // The flag records the intent to play before pausing, so that attaching again resumes only
        // if playback was wanted.
        resumeOnAttach = player?.playWhenReady == true
        pause()
    }

    /**
     * 释放播放实例, 建议在当前页面destroy的时候调用,释放后无法继续使用
     */
    fun release() {
        // Disposing first keeps a pending build from assigning a player after release; the field
        // is cleared before stop and release, and any error is only printed.
        subscribe?.dispose()
        try {
            val exoPlayer = player
            player = null
            exoPlayer?.stop()
            exoPlayer?.release()
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }


    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // A software canvas cannot render the TextureView content, so draw its bitmap by hand
        if (canvas.javaClass == Canvas::class.java && !canvas.isHardwareAccelerated) {
            // Only a TextureView surface is copied, drawn at its left and top offset within this
            // view.
            val textureView = videoSurfaceView as? TextureView
            textureView?.bitmap?.let { bitmap ->
                canvas.drawBitmap(
                    bitmap,
                    textureView.left.toFloat(),
                    textureView.top.toFloat(),
                    null
                )
            }
        }
    }
}
