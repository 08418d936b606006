/*
 * Shows an audio item's duration and a play control, and starts playback only when play is tapped.
 * setUrl stores the URL, playId and filename and can borrow a MediaTaskManager player already on
 * that URL. Otherwise it resets the position display and reads the duration on the io scheduler. A
 * tap runs initPlayer. bindUrl then saves the player in the view-tree map under "Audio_" plus
 * playId and binds it in MediaTaskManager.
 */
package com.next.space.media

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.TimeBar
import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.media.databinding.AudioViewLayoutBinding
import com.zenrorel.arch.lifecycle.XXFLifecycleObserver
import com.zenrorel.view.round.XXFRoundLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.zenrorel.utils.DateUtils
import java.util.TimeZone
import kotlin.math.roundToLong
import org.apache.commons.lang3.time.FastDateFormat

class AudioView : XXFRoundLayout, XXFLifecycleObserver, View.OnClickListener {


  fun setUrl(url: String, playId: String, filename: String) {
    this.url = url
    this.playId = playId
    this.filename = filename
    // Cancels an earlier duration lookup so that its late result cannot overwrite the new item's
    // duration.
    durationDisposable?.dispose()
    playPauseButton?.makeVisible()
    var useCacheData = false
    // Only a view without a player borrows one. If the view already has a player, useCacheData
    // stays false and the display is reset below.
    binding.audioPlayerView.player?.let {
      // do nothing
    } ?: run {
      MediaTaskManager.getPlayer(playId)?.apply {
        // Matches either the raw URL or its proxy form, because initPlayer loads the proxied one.
        // A match keeps the player's position; otherwise the player rewinds to 0.
        useCacheData = isCurrent(url) || isCurrent(HttpProxyCacheUtil.videoProxy.getProxyUrl(url, true))
        if (useCacheData) {
          // do nothing
        } else {
          seekTo(0)
        }
        binding.audioPlayerView.player = this
      }
    }
    if (useCacheData) {
      // do nothing
    } else {
      binding.audioPlayerView.apply {
        findViewById<TextView>(R.id.exo_position).text = "00:00"
        val timeBar = findViewById<View>(R.id.exo_progress)
        (timeBar as? TimeBar)?.setPosition(0)
      }
      durationDisposable = Observable.just(url)
        .map {
          AudioUtils.getAudioLength(it) ?: ""
        }
        .map {
          // Rounds to whole seconds. For example, "3725600" becomes 3725.6 s, which rounds to 3726
          // and gives 3726000 ms, shown as 1:02:06.
          val ms = (it.toLong() / 1000f).roundToLong() * 1000L
          // Exactly one hour takes the H:mm:ss branch.
          if (ms >= 3600000L) {
            // 大于1小时输出10:10:01格式
            FastDateFormat.getInstance("H:mm:ss", TimeZone.getTimeZone("UTC")).format(ms)
          } else {
            // 小于1小时输出10:01格式
            DateUtils.format("mm:ss", ms) ?: ""
          }
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(), false)
        .subscribe {
          binding.audioPlayerView.findViewById<TextView>(R.id.exo_duration).text = it
        }
    }
    binding.audioPlayerView.apply {
      setControllerHideOnTouch(false)
      setControllerAutoShow(false)
      setControllerHideDuringAds(false)
      // A non-positive timeout keeps the controller shown until it is hidden explicitly.
      setControllerShowTimeoutMs(-1)
      showController()
    }
  }

  /**
   * Runs on a play tap. It loads the proxied URL and starts playback once ready, creating an
   * ExoPlayer on the calling thread if none is set, then hides the play button.
   */
  private fun initPlayer() {
    val cacheUrl = HttpProxyCacheUtil.videoProxy.getProxyUrl(url, true)
    binding.audioPlayerView.player.apply {
      if (this == null) {
        binding.audioPlayerView.player = ExoPlayer.Builder(context).build()
        bindUrl(cacheUrl, true)
      } else {
        bindUrl(cacheUrl, true)
      }
    }
    playPauseButton?.makeGone()
  }

  /**
   * After preparing, the player is saved in the view-tree map and bound in MediaTaskManager, with
   * empty strings standing in for an unset playId or filename.
   */
  private fun bindUrl(url: String, playWhenReady: Boolean = false) {
    val player = binding.audioPlayerView.player
    player?.setMediaItem(MediaItem.fromUri(url))
    player?.playWhenReady = playWhenReady
    player?.prepare()
    savePlayer()
    MediaTaskManager.bind(player, playId ?: "", filename ?: "")
  }

  private val binding by lazy {
    AudioViewLayoutBinding.inflate(layoutInflater, this, true)
  }

  private var url: String? = null
  private var playId: String? = null
  private var filename: String? = null
  private var durationDisposable: Disposable? = null

  constructor(context: Context) : super(context) {
    binding
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    binding
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    binding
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
    }
    // Saves the player again after an attach. With no player set, this does nothing.
    savePlayer()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    if (isInEditMode) return
    // Detaching only unhooks the player from the view; the player is neither paused nor released
    // here.
    binding.audioPlayerView.player = null
  }

  override fun onDestroy() {
    super<XXFLifecycleObserver>.onDestroy()
    durationDisposable?.dispose()
    release()
  }

  fun release() {
    // Shows the play button again so that a later tap can rebuild playback through initPlayer.
    playPauseButton?.makeVisible()
    try {
      (binding.audioPlayerView.player).let {
        binding.audioPlayerView.player = null
        it?.stop()
        it?.release()
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }

  val playPauseButton: View? by lazy {
    // Resolved on first access, which setUrl triggers. It is null when the controller has no
    // initPlay view.
    binding.audioPlayerView.findViewById<StyledPlayerControlView>(com.google.android.exoplayer2.ui.R.id.exo_controller).findViewById<View>(R.id.initPlay)?.apply {
      setOnClickListener(this@AudioView)
    }
  }

  override fun onClick(v: View?) {
    initPlayer()
  }

  private fun savePlayer() {
    val player = binding.audioPlayerView.player ?: return
    findViewTreeViewModelStoreMap()?.apply {
      put("Audio_${playId}", player)
    }
  }

}
