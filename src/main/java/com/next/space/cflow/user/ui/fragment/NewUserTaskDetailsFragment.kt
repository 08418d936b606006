/*
 * Shows one task's details from an ActivityDetailDTO passed in the fragment arguments under
 * "activity": its synopsis as text, plus the first resource shown either as a video or as a
 * rounded, center-cropped image. The video player is added as a lifecycle observer only when a
 * video is set up. Its visibility then acts as the flag that onResume and onDestroyView check to
 * resume playback, or to release the player and remove the observer. initData runs from
 * onViewCreated, so taskId stays empty until the view exists.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.ItemTyroWorkoutBinding
import com.next.space.media.VideoView
import com.zenrorel.utils.getDp

class NewUserTaskDetailsFragment : BaseFragment<Unit>(R.layout.item_tyro_workout) {
    private val binding: ItemTyroWorkoutBinding by viewBinding(ItemTyroWorkoutBinding::bind)
    /**
     * Holds the activity uuid, or an empty string when it is missing; it is read only by the
     * resume log message.
     */
    private var taskId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Only the video branch of initData makes the player visible, so visibility tells whether
        // a video was set up.
        if (binding.videoPlayer.isVisible) {
            // log tag is "<file>-<method>" of the frame two levels up the stack
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "onResume taskId=${taskId}")
            }
            // If no player object exists yet, the call is skipped.
            binding.videoPlayer.player?.play()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This check matches the addObserver done in initData, so release and removeObserver run
        // only for a player that was registered.
        if (binding.videoPlayer.isVisible) {
            binding.videoPlayer.release()
            lifecycle.removeObserver(binding.videoPlayer)
        }
    }

    private fun initData() {
        val activity: ActivityDetailDTO? =
            arguments?.getSerializable("activity") as? ActivityDetailDTO
        binding.tvWorkoutTips.text = activity?.synopsis ?: ""
        // Only the first resource is used; a null or empty list leaves both media views as the
        // layout defines them.
        val res: ActivityDetailDTO.ResourceDataDTO? = activity?.resourceList?.firstOrNull()
        taskId=activity?.uuid?:""
        res?.apply {
            val imgUrl = this.imgUrl
            val videoUrl = this.videoUrl
            // A video URL takes priority over an image URL. A video URL made only of spaces still
            // takes this branch, while the image branch needs a non-blank URL.
            if (!videoUrl.isNullOrEmpty()) {
                lifecycle.addObserver(binding.videoPlayer)
                if (isPad()) {
                    // On tablets the width is set to getDp(327); phones keep the layout's width.
                    binding.videoPlayer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        this.width = getDp(327)
                    }
                }
                binding.videoPlayer.setUrl(videoUrl, true, 2);
                binding.videoPlayer.isVisible = true
                binding.tvWorkoutImage.isVisible = false
            } else if (!imgUrl.isNullOrBlank()) {
                binding.videoPlayer.isVisible = false
                if (isPad()) {
                    binding.tvWorkoutImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        this.width = getDp(327)
                    }
                }
                // CenterCrop is applied before RoundedCorners, so the corners are rounded on the
                // already cropped bitmap.
                Glide.with(binding.tvWorkoutImage).load(imgUrl)
                    .transform(CenterCrop(), RoundedCorners(getDp(6))).into(binding.tvWorkoutImage)
            }
        }
    }

    private fun initView() {

    }

    private fun setListener() {
    }
}
