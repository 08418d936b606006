package com.next.space.cflow.file.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.media.AudioPlayer
import com.next.space.media.R
import com.next.space.media.databinding.FragmentAuidoBinding
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class AudioFragment : FileBaseFragment(R.layout.fragment_auido) {

    private val binding by viewBinding(FragmentAuidoBinding::bind)


    override fun loadData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun subscribeToLocalChange() {
    }

    private fun initView() {
        val videoPlayer: AudioPlayer = binding.videoPlayer
        // Start on the remote path right away so playback isn't blocked by the cache lookup; the
        // callback below may swap in the local file.
        videoPlayer.setUrl(path, true, fileName)
        // Prefer the locally cached file once its download has completed
        DownloadRepository.getPreviewsSavePath(path).subscribe { file ->
            val downLoadTask = DownloadTask.Builder(path, file)
                .setConnectionCount(1)
                .setPassIfAlreadyCompleted(true)
                .build()
            val downloadStatus = StatusUtil.getStatus(downLoadTask)
            // Both checks are needed: the task status alone could report COMPLETED for a file that
            // has since been deleted from disk.
            if (downloadStatus == StatusUtil.Status.COMPLETED && file.exists()) {
                videoPlayer.setUrl("file://${file.absolutePath}", true, fileName)
            } else {
                videoPlayer.setUrl(path, true, fileName)
            }
        }

        // Registering on the view lifecycle ties the player to this view, so it never
        // receives duplicate lifecycle callbacks when the view is recreated.
        viewLifecycleOwner.lifecycle.removeObserver(videoPlayer)
        viewLifecycleOwner.lifecycle.addObserver(videoPlayer)

    }

    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        // The 1 ms delayed subscription defers the capture past the current call; the bitmap work
        // then runs on the main thread, where the view may be drawn.
        return Observable.just(flag).delaySubscription(1L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread(), false).map {
            val createBitmap: Bitmap? = BitmapUtils.createBitmap(binding.videoPlayer)
            // Painting onto white keeps transparent regions from turning black. The intermediate
            // bitmap is recycled once it has been copied.
            val bitmap: Bitmap = BitmapUtils.drawBitmapBackground(createBitmap, Color.WHITE)!!
            createBitmap?.recycle()
            bitmap
        }
    }


    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {

    }
}
