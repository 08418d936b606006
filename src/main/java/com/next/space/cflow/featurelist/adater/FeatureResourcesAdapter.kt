/*
 * Shows image and video resources, one per page, from items that pair a URL with a file type that
 * picks the layout. Images load through Glide. Each video root view is tagged with a VideoPage,
 * and a selection change shows the video, loads it and then plays or pauses it. onPageSelected
 * walks the RecyclerView's views and selects only the one whose holder position matches the index.
 * Playback needs both selection and a finished prepare, and the prepared listener finds the page
 * through the root tag.
 */
package com.next.space.cflow.featurelist.adater

import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.MediaController
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.editor.databinding.LayoutImageViewBinding
import com.next.space.cflow.editor.databinding.LayoutVideoViewBinding
import com.zenrorel.arch.XXF
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import kotlin.properties.Delegates

class FeatureResourcesAdapter : XXFRecyclerAdapter<ViewBinding, Pair<String, Int>>() {

    private abstract class SelectionListener {
        /**
         * Delegates.observable fires on every assignment, so setting the same value still runs
         * onSelectionChange.
         */
        var selected: Boolean by Delegates.observable(false) { prop, old, new ->
            onSelectionChange()
        }

        abstract fun onSelectionChange()

    }

    private abstract class VideoPage : SelectionListener() {
        /**
         * Only the prepared listener in loadVideo sets this, and the shown code never resets it.
         */
        var prepared = false

        fun LayoutVideoViewBinding.updatePlayState() {
            // Example: a page selected before its video is prepared stays paused until the
            // prepared listener calls this again.
            if (prepared && selected) {
                videoView.start()
            } else {
                videoView.pause()
            }
        }

    }


    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A null item falls back to FileType.OTHER.
        return item?.second ?: FileType.OTHER
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding {
        // Only IMAGE gets the image layout, and every other view type, including OTHER, inflates
        // the video layout.
        return if (viewType == FileType.IMAGE) {
            LayoutImageViewBinding.inflate(inflater, viewGroup, false)
        } else {
            LayoutVideoViewBinding.inflate(inflater, viewGroup, false)
        }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, Pair<String, Int>>?,
        item: Pair<String, Int>?,
        index: Int
    ) {
        val binding = holder?.binding
        // A null item binds nothing. The type half is ignored because the view type already chose
        // the binding.
        val (url, _) = item ?: return
        when (binding) {
            is LayoutImageViewBinding -> {
                loadImage(binding, url)
            }

            is LayoutVideoViewBinding -> {
                // Replaces any page left from an earlier bind of a recycled holder. The new page
                // starts unselected and unprepared, and nothing loads until onPageSelected sets
                // selected.
                binding.root.tag = object : VideoPage() {
                    override fun onSelectionChange() {
                        binding.videoView.visibility =
                            if (selected) View.VISIBLE else View.GONE
                        loadVideo(binding, url)
                        binding.updatePlayState()
                    }
                }
            }
        }
    }

    private fun loadVideo(binding: LayoutVideoViewBinding, url: String) {
        val controller = MediaController(binding.root.context)
        // The controller is attached but hidden, so no playback controls appear.
        controller.visibility = View.INVISIBLE
        binding.videoView.setMediaController(controller)
        binding.videoView.setOnInfoListener { mp, what, extra ->
            when (what) {
                MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                    binding.loading.visibility = View.GONE
                }

                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    binding.loading.visibility = View.VISIBLE
                }
            }
            // Returning false reports the event as not handled.
            false
        }
        try {
            val uri = Uri.parse(url)
            // Request headers come from the app for the URI's host.
            binding.videoView.setVideoURI(uri, (XXF.getApplication() as BaseApp).getHttpHeader(uri.host?:""))
        } catch (e: Throwable) {
            // Stack frame 2 labels the log entry. After a failure the prepared listener below is
            // still installed.
            val element = Thread.currentThread().stackTrace[2]
            enqueueLog(LogLevel.E, "${element.fileName}-${element.methodName}", "play video failed $url")
        }
        binding.videoView.setOnPreparedListener { player ->
            val videoPage = binding.root.tag as? VideoPage
            videoPage?.apply {
                prepared = true
                binding.updatePlayState()
            }
            player.isLooping = true
        }
    }

    private fun loadImage(binding: LayoutImageViewBinding, url: String): ViewTarget<ImageView, Drawable> {
        return Glide.with(binding.imageView).load(url).into(binding.imageView)
    }

    /**
     * Should be called with the adapter position of the newly shown page.
     */
    fun onPageSelected(index: Int) {
        recyclerView?.apply {
            allViews.forEach {
                val selectListener = it.tag
                if (selectListener is SelectionListener) {
                    val viewHolder = getChildViewHolder(it)
                    // A view whose holder is not an XXFViewHolder becomes unselected, which pauses
                    // and hides its video.
                    selectListener.selected = (viewHolder as? XXFViewHolder<*, *>)
                        ?.let { vh -> vh.bindingAdapterPosition == index }
                        ?: false
                }
            }
        }
    }

}
