/*
 * Lays out a file property as a wrap-around row of views inside a flexbox. Image files become
 * thumbnails, other files become rounded chips with a type icon and name, and a hint appears when
 * nothing was added. The flexbox is cleared at the start of each bind, so views never pile up
 * across recycles. Dimensions and colors are resolved once per holder and reused on every bind.
 */
package com.next.space.cflow.message.ui.viewholder.property

import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.FileStorageType
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.message.databinding.MessageLayoutPropertyFlexContentBinding
import com.next.space.cflow.message.ui.viewholder.ViewBindingHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.zenrorel.arch.XXF
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.round.XXFRoundTextView
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatTextView

class MessageFilePropertyViewHolder(parent: ViewGroup) :
    ViewBindingHolder<MessageLayoutPropertyFlexContentBinding>(
        MessageLayoutPropertyFlexContentBinding.inflate(parent.layoutInflater, parent, false)
    ), IPropertyBinder {

    private val dp2 = getDp(2)
    private val dp4 = getDp(4)
    private val dp30 = getDp(30)
    /**
     * This is a raw pixel size, so every text view below sets it with COMPLEX_UNIT_PX.
     */
    private val sp14 = XXF.application.resources.getDimension(R.dimen.C3_14px_regular)
    private val textColor1 by colorInSkin(R.color.text_color_1)
    private val textColor5 by colorInSkin(R.color.text_color_5)
    /**
     * This caps thumbnail width so that very wide images cannot push other entries off the row.
     */
    private val imageMaxWidth = getDp(60)
    /**
     * One params instance is shared by every file chip and by the hint view added by this holder.
     */
    private val layoutParamsFile = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        getDp(26)).apply {
        setMargins(dp4, dp4, dp4, dp4)
    }

    override fun bindData(item: TableProperty, pageId: String, block: BlockDTO?) {
        binding.flexboxLayout.removeAllViews()
        // Stays true unless at least one entry is actually added.
        var isVisibilityEmpty: Boolean = true
        item.value?.forEach {
            // Entries stored elsewhere, or with a null or empty URL, are skipped entirely and add
            // no view.
            if (it.fileStorageType == FileStorageType.INTERNAL && !it.url.isNullOrEmpty()) {
                val fileExtension = FileUtils.getFileExtension(it.url)
                // Only the URL's extension decides between a thumbnail and a chip.
                if (FileTypeUtils.getFileType(fileExtension, null) == FileType.IMAGE) {
                    val width: Int = it.width ?: 0
                    val height: Int = it.height ?: 0
                    val layoutParams: FlexboxLayout.LayoutParams
                    // Keeps the aspect ratio at a fixed 30dp height. At density 3, a 400x200 image
                    // gives 90*400/200 = 180px, which equals the 60dp cap. A 1000x200 image gives
                    // 450px, which is cut to 180px. The division is integer, and multiplying first
                    // keeps precision.
                    if ((width > 0) && (height > 0)) {
                        val imgWidth = dp30 * width / height
                        val itemWidth = imgWidth.coerceAtMost(imageMaxWidth)
                        layoutParams = FlexboxLayout.LayoutParams(itemWidth, dp30)
                    } else {
                        layoutParams = FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,
                            dp30
                        )
                    }
                    // Each image gets its own params, because its width differs per entry.
                    layoutParams.setMargins(dp4, dp2, dp4, dp2)
                    binding.flexboxLayout.addView(SkinCompatImageView(binding.root.context).apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                        // Inside apply the receiver is the image view, so it still refers to the
                        // current file entry. The thumbnail loads from an authenticated URL, and a
                        // background color shows until it arrives.
                        pageId?.let { id ->
                            Glide.with(this).load(getAuthenticationUrl(id, it.url).getThumbnailUrl(300))
                                .placeholder(R.color.bg_color_1)
                                .into(this)
                        }
                    }, layoutParams)
                } else {
                    binding.flexboxLayout.addView(XXFRoundTextView(binding.root.context).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        // The chip background is derived from a fixed ARGB color through
                        // BaseColorList.
                        setBackgroundColor(BaseColorList.getTagBackgroundColor(0xff308adf.toInt()))
                        setPadding(dp4, 0, dp4, 0)
                        text = it.text
                        setRadius(dp2.toFloat())
                        setTextColor(textColor1)
                        compoundDrawablePadding = dp2
                        // The chip's leading icon is chosen from the URL by FileTypeUtils.
                        setCompoundDrawablesRelativeWithIntrinsicBounds(FileTypeUtils.getIconResource(
                            it.url.orEmpty()),
                            0,
                            0,
                            0)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14)
                        // A long file name stays on one line and ends with an ellipsis.
                        setSingleLine()
                        ellipsize = TextUtils.TruncateAt.END
                    }, layoutParamsFile)
                }
                isVisibilityEmpty = false
            }
        }

        // The hint is added only when no entry qualified, including when the value is null or
        // empty.
        if(isVisibilityEmpty) {
            binding.flexboxLayout.addView(SkinCompatTextView(binding.root.context).apply {
                setHintTextColor(textColor5)
                setHint(R.string.table_property_hint) // 设置静态提示文本
                setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14)
                setSingleLine()
            }, layoutParamsFile)
        }
    }

}
