/*
 * Binds an image block in a message, loading the picture with Glide from one of three sources in
 * priority order. The sources are a file still being uploaded, then a direct link when there is no
 * stored object name, then an authenticated URL built from the stored object.
 */
package com.next.space.cflow.message.ui.viewholder.block

import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.uploadingFile
import android.text.TextUtils
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.autoInto
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.utils.imageErrorPlaceHolder
import com.next.space.cflow.arch.utils.safePlaceholder
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.ui.operation.SizeUpdateListener
import com.next.space.cflow.message.databinding.MessageLayoutBlockImageBinding

class MessageImageViewHolder(
    parent: ViewGroup
) : BaseBlockViewHolder<MessageLayoutBlockImageBinding>(
    MessageLayoutBlockImageBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) {

    /**
     * Fixed to true, so every load in this holder asks autoInto to fit the height.
     */
    private val fitHeight = true

    override fun bindData(item: BlockDTO) {
        setCaptionText(binding.caption, item)
        // Sets span text on the same caption view just handled by setCaptionText, keyed by the
        // uuid or by an empty string when the uuid is null.
        binding.caption.setSpanText(item.uuid ?: "", item.data?.caption, null)

        when {
            // The local upload path is loaded with no placeholder, error image or size listener.
            !item.uploadingFile.isNullOrEmpty() -> {
                binding.imageView.run {
                    Glide.with(this)
                        .load(item.uploadingFile)
                        .autoInto(this, fitHeight)
                }
            }
            TextUtils.isEmpty(item.data?.ossName) -> {
                // With neither an upload nor an object name nor a link, the previous image is cleared.
                if (!TextUtils.isEmpty(item.data?.link)) {
                    binding.imageView.run {
                        Glide.with(this)
                            .load(item.data?.link)
                            .safePlaceholder(this, item.data?.link)
                            .error(imageErrorPlaceHolder(context))
                            .listener(SizeUpdateListener(item))
                            .autoInto(this, fitHeight)
                    }
                } else {
                    Glide.with(binding.imageView).clear(binding.imageView)
                }
            }
            else -> {
                // Reached only when there is no pending upload and the object name is non-empty;
                // the URL is computed from the block itself.
                val authenticationUrl = item.getAuthenticationUrl()
                binding.imageView.run {
                    Glide.with(this)
                        .load(authenticationUrl)
                        .safePlaceholder(this, authenticationUrl)
                        .thumbnail(Glide.with(this).load(authenticationUrl.getThumbnailUrl()))
                        .thumbnail(0.5f)
                        .error(imageErrorPlaceHolder(context))
                        .autoInto(this, fitHeight)
                }
            }
        }
    }
}
