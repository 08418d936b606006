/*
 * Plays the video of a file block, choosing between a compressed URL and the original one. The
 * server's file URLs are combined with the block as stored in the database and as it later
 * changes. Each pair maps to one URL, and only a URL that differs from the last one reaches
 * loadVideo on the main thread. loadVideo plays a completed local download when one exists and
 * streams otherwise, keeping the playback position across URL switches. Pause, resume and destroy
 * are forwarded to the player, and screenshots draw the player onto a white background.
 */
package com.next.space.cflow.file.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.project.com.editor_provider.model.isPlayOriginalUrl
import android.view.View
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.FileDownloadInfo
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.next.space.cflow.editor.ui.api.getFileUrls
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.media.R
import com.next.space.media.databinding.FragmentVideoBinding
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenrorel.arch.apiService
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class VideoFragment : FileBaseFragment(R.layout.fragment_video) {

    /**
     * Last URL handed to the player; loadVideo returns early for an equal URL, so a repeated
     * emission does not reset playback.
     */
    private var currentPlayUrl: String? = null

    private val binding by viewBinding(
        VideoFragmentBindingFactory(),
        emptyVbCallback()
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // onErrorComplete turns a failed request into an empty completion, and defaultIfEmpty then
        // supplies path with no compressed URL, so this stream still yields one value.
        val defaultInfo = apiService(EditorApiService::class.java).getFileUrls(
            fileBlockId, ossName
        ).subscribeOn(Schedulers.io()).onErrorComplete()
            .defaultIfEmpty(FileDownloadInfo(path , null))
        // Emits the stored block first and then each later change, so the URL choice is
        // re-evaluated whenever the block changes.
        val noteBlock=Observable.concat(
            BlockRepository.getNoteInDb(fileBlockId),
            BlockRepository.observeChange(fileBlockId)
        )
        val fileUrls=defaultInfo.combineLatestDelayError(noteBlock) { info, block -> Pair(info, block) }
            .map { (info, block) ->
                val compressedUrl = info.compressedUrl
                // The compressed URL wins unless it is empty or the block asks for the original.
                // For example, with compressedUrl "c" and isPlayOriginalUrl false the result is
                // "c"; after the flag turns true it becomes info.url, or path if that is null.
                val url =
                    if (!compressedUrl.isNullOrEmpty() &&
                        !block.isPlayOriginalUrl) compressedUrl
                    else info.url ?: path
                url
            }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
        // The subscription ends with the fragment's lifecycle through bindLifecycle above.
        fileUrls.subscribe {
            loadVideo(it)
        }
    }

    override fun loadData() {

    }

    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {

    }

    override fun subscribeToLocalChange() {

    }

    private fun initView() {
        binding.videoPlayer.titleTextView.makeGone()
        binding.videoPlayer.backButton.makeGone()
        binding.videoPlayer.fullscreenButton.setOnClickListener {
            binding.videoPlayer.startWindowFullscreen(context, false, true)
        }
    }

    private fun loadVideo(playUrl: String) {
        if (playUrl == currentPlayUrl) return
        currentPlayUrl = playUrl
        // Resolves the local file this URL would be saved to, which decides below whether to play
        // from disk.
        DownloadRepository.getPreviewsSavePath(playUrl)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { file ->
                // 当URL刷新后，先保存当前的播放定位与播放状态
                val currentTrackInfo = binding.videoPlayer.gsyVideoManager.currentPosition
                // Playback is paused before the player is set up with the new source.
                if (binding.videoPlayer.isInPlayingState) binding.videoPlayer.gsyVideoManager.pause()
                // This task is only built to query its download status here and is not started.
                val task = DownloadTask.Builder(playUrl, file)
                    .setConnectionCount(1)
                    .setPassIfAlreadyCompleted(true)
                    .build()
                // The local file is used only when the download is reported completed and the file
                // is still on disk. Otherwise the remote URL is streamed, with the true flag
                // asking the player to cache while playing.
                if(StatusUtil.getStatus(task) == StatusUtil.Status.COMPLETED && file.exists()) {
                    binding.videoPlayer.setUpLazy(Uri.fromFile(file).path, false, null, null, "")
                }
                else {
                    binding.videoPlayer.setUpLazy(playUrl, true, null, null, "")
                }

                // A position above zero means earlier playback existed, so the player seeks back
                // and restarts. Otherwise the new source is only set up and waits for the user.
                if (currentTrackInfo > 0) {
                    binding.videoPlayer.seekTo(currentTrackInfo)
                    binding.videoPlayer.startPlayLogic()
                }
            }
    }

    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        // The one millisecond delay moves capture off the calling frame before drawing the player
        // into a bitmap on the main thread, where the view may be drawn.
        return Observable.just(flag)
            .delaySubscription(1, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .map {
                val bitmap = BitmapUtils.createBitmap(binding.videoPlayer)
                // The !! makes a null background result throw inside map, reaching the subscriber
                // as an error. The intermediate bitmap is recycled because only the copy with a
                // background is returned.
                val source = BitmapUtils.drawBitmapBackground(bitmap, Color.WHITE)!!
                bitmap?.recycle()
                source
            }
    }

    override fun onPause() {
        super.onPause()
        binding.videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        binding.videoPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by the shared manager, not only this fragment's.
        GSYVideoManager.releaseAllVideos()
    }
}
