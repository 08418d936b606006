/*
 * Shows the image of a changed block, taking the block value from current and falling back to
 * after. A missing value clears the view and stops. Otherwise a block deletion dims the image, and
 * Glide loads either the block's direct link or an authenticated URL built from its ossName. The
 * authenticated URL also gets a thumbnail request. If neither source is set, the image is cleared.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.utils.imageErrorPlaceHolder
import com.next.space.cflow.arch.utils.safePlaceholder
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemImageBinding

class DynamicImageViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter,
    AdapterDynamicItemImageBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
){

    private val mBinding: AdapterDynamicItemImageBinding by lazy {
        binding as AdapterDynamicItemImageBinding
    }

    override fun getContentTextView(): TextView? = null

    /**
     * There is no root view to supply, and no content text view either.
     */
    override fun getRootView(): View? {
        return null
    }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        // current wins over after; for example, with current null and after holding a value,
        // after's value is shown.
        val blockDTO = if (item.blockData?.current != null && item.blockData?.current?.blockValue != null){
            item.blockData?.current?.blockValue
        }else if (item.blockData?.after != null && item.blockData?.after?.blockValue != null){
            item.blockData?.after?.blockValue
        }else null

        // With no block value, any earlier load is cleared and the image is emptied before returning.
        if (blockDTO == null) {
            // Clearing through Glide cancels any pending load for this recycled view, so an
            // earlier item's image cannot arrive later.
            Glide.with(mBinding.image).clear(mBinding.image)
            mBinding.image.setImageDrawable(null)
            // Alpha is reset here because this return skips the edit-type branch below, and a
            // previous deleted item may have left 0.3.
            mBinding.image.alpha = 1F
            return
        }

        when (item.editType){
            PageActivityEditType.BLOCK_DELETED ->{
                // Only BLOCK_DELETED is dimmed; page and permission deletions keep full opacity
                // here.
                mBinding.image.alpha = 0.3F
            }
            else->{
                mBinding.image.alpha = 1F
            }

        }

        val context = parent.context
        when {
            // A direct link wins over ossName; when both are empty no load starts and the image
            // is cleared.
            !blockDTO.data?.link.isNullOrEmpty() -> {
                // The link is loaded as given, with a placeholder from safePlaceholder and an
                // error drawable shown if loading fails.
                Glide.with(mBinding.image)
                    .load(blockDTO.data?.link)
                    .safePlaceholder(mBinding.image,blockDTO.data?.link)
                    .error(imageErrorPlaceHolder(context))
                    .into(mBinding.image)
            }
            !blockDTO.data?.ossName.isNullOrEmpty() -> {
                // Unlike a direct link, an ossName is first turned into an authenticated URL,
                // which is also the base for the thumbnail URL.
                val authenticationUrl = blockDTO.getAuthenticationUrl()
                // A second request for getThumbnailUrl is attached as a thumbnail, so a smaller
                // image can show while the full one loads.
                Glide.with(mBinding.image)
                    .load(authenticationUrl)
                    .safePlaceholder(mBinding.image,authenticationUrl)
                    .thumbnail(Glide.with(mBinding.image).load(authenticationUrl.getThumbnailUrl()))
                    .thumbnail(0.5F)
                    .error(imageErrorPlaceHolder(context))
                    .into(mBinding.image)
            }
            else -> {
                Glide.with(mBinding.image).clear(mBinding.image)
                mBinding.image.setImageDrawable(null)
            }
        }
    }
}
