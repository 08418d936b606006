package com.zenrorel.media.preview.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenrorel.media.preview.model.url.ImageThumbAutoOriginUrl
import com.zenrorel.media.preview.model.url.ImageUrl

/**
 * One page of the previewer: the zoomable picture of [url] (for a thumbnail/original pair, the
 * thumbnail first, then the original). A tap closes the previewer. Apps subclass it to add their
 * own buttons (PreviewBuilder.setUserFragment).
 */
open class PreviewFragment : Fragment() {

    private var _binding: PreviewItemBinding? = null

    protected val binding: PreviewItemBinding
        get() = _binding ?: throw IllegalStateException("the preview page has no view")

    val url: ImageUrl
        get() = requireArguments().getSerializable(KEY_URL) as ImageUrl

    val index: Int
        get() = requireArguments().getInt(KEY_INDEX)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PreviewItemBinding.create(inflater.context).also { _binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = binding.imageView
        requireArguments().getString(KEY_TRANSITION_NAME)?.let { ViewCompat.setTransitionName(imageView, it) }
        imageView.setOnClickListener { activity?.supportFinishAfterTransition() }
        val listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                startTransition()
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                startTransition()
                return false
            }
        }
        val current = url
        val request = if (current is ImageThumbAutoOriginUrl && !current.originUrl.isNullOrEmpty()) {
            Glide.with(this).load(current.originUrl).thumbnail(Glide.with(this).load(current.url).listener(listener))
        } else {
            Glide.with(this).load(current.url)
        }
        request.listener(listener).into(imageView)
    }

    /**
     * The previewer waits with its opening animation until its first page has a picture.
     */
    private fun startTransition() {
        if (requireArguments().getString(KEY_TRANSITION_NAME) != null) {
            activity?.supportStartPostponedEnterTransition()
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_URL = "preview_url"
        const val KEY_INDEX = "preview_index"
        const val KEY_TRANSITION_NAME = "preview_transition_name"
    }
}
