/*
 * Pages through an activity's preview resources, showing each one as either an image page or a
 * video page. The page type comes from whether videoUrl is present. bindView uses that type to
 * choose the layout, and bindDataToItem binds the matching view binding onto the view made from
 * that layout. Video pages start and loop once prepared, and both page types show the resource's
 * content text.
 */
package com.next.space.cflow.user.ui.adapter

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.next.space.block.model.user.activity.ActivityDetailDTO.ResourceDataDTO
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.AdapterItemActivityEventPreviewImageBinding
import com.next.space.cflow.user.databinding.AdapterItemActivityEventPreviewVideoBinding
import com.zenrorel.arch.XXF
import com.zenrorel.arch.widget.BasePagerAdapter

class ActivityEventPreviewAdapter :
    BasePagerAdapter<ResourceDataDTO>() {

    companion object {
        private const val VIEW_TYPE_IMAGE = 0
        private const val VIEW_TYPE_VIDEO = 1
    }

    /**
     * Any non-null videoUrl, even an empty one, makes the page a video page, even if imgUrl is
     * also set.
     */
    fun getItemViewType(position: Int) = if(getItem(position).videoUrl != null) VIEW_TYPE_VIDEO else VIEW_TYPE_IMAGE

    override fun bindView(pos: Int): Int {
        return if (getItemViewType(pos) == VIEW_TYPE_IMAGE)
            R.layout.adapter_item_activity_event_preview_image
        else
            R.layout.adapter_item_activity_event_preview_video
    }

    override fun bindDataToItem(
        item: ResourceDataDTO?,
        container: ViewGroup?,
        itemView: View?,
        pos: Int
    ) {
        if (itemView == null) return
        if (getItemViewType(pos) == VIEW_TYPE_IMAGE) {
            // This only binds to an existing view, so the view must come from the image layout
            // chosen by bindView for the same position.
            val viewBinding = AdapterItemActivityEventPreviewImageBinding.bind(itemView)
            Glide.with(viewBinding.image)
                .load(item?.imgUrl)
                .into(viewBinding.image)
            viewBinding.content.text = item?.content ?: ""
        } else if (getItemViewType(pos) == VIEW_TYPE_VIDEO) {
            val viewBinding = AdapterItemActivityEventPreviewVideoBinding.bind(itemView)
            // Any failure while parsing, casting the application, or setting the URI is printed
            // and skipped; the listener and text are still set.
            try {
                val uri = item?.videoUrl?.let { Uri.parse(it) }
                val app = XXF.getApplication() as BaseApp
                // Headers are looked up by the URI's host; a null URI or host falls back to an
                // empty host string.
                viewBinding.videoView.setVideoURI(uri,app.getHttpHeader(uri?.host?:""))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Playback starts only after the player is prepared and then loops.
            viewBinding.videoView.setOnPreparedListener {
                it.isLooping = true
                it.start()
            }
            viewBinding.content.text = item?.content ?: ""
        }
    }
}
