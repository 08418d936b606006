/*
 * Lays out a file property as a wrapping row of views inside a flexbox, rebuilt from scratch on
 * each bind. Only internally stored files with a non-empty URL are shown. Image files become
 * thumbnails at a fixed 30dp height. Other files become single-line rounded chips with a type icon
 * and the file's text. If no file qualifies, one hint view is added instead. Sizes, colours and
 * the chip layout params are computed once per holder and reused on every bind.
 */
package com.next.space.cflow.table.ui.holder

import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.text.TextUtils.TruncateAt
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.FileStorageType
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutPropertyFlexContentBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.zenrorel.arch.XXF
import com.zenrorel.utils.FileUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.round.XXFRoundTextView
import skin.support.widget.SkinCompatImageView
import skin.support.widget.SkinCompatTextView

class FilePropertyViewHolder constructor(val adapter: PropertyAdapter, parent: ViewGroup) : BasePropertyViewHolder(adapter, LayoutPropertyFlexContentBinding.inflate(parent.layoutInflater, parent, false)) {
    private val dp2 = 2.dp
    private val dp4 = 4.dp
    private val dp30 = 30.dp
    /**
     * This is a pixel size, so it is applied with COMPLEX_UNIT_PX rather than as sp.
     */
    private val dimen14 = XXF.getApplication().resources.getDimension(R.dimen.C3_14px_regular)

    private val textColor1 by colorInSkin(R.color.text_color_1)
    private val textColor5 by colorInSkin(R.color.text_color_5)
    private val imageMaxWidth = 60.dp

    /**
     * One instance is shared by every non-image chip and by the hint view of this holder.
     */
    private val layoutParamsFile = FlexboxLayout.LayoutParams(WRAP_CONTENT, 26.dp)
        .apply {
            setMargins(dp4, dp4, dp4, dp4)
        }

    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        (contentBinding as LayoutPropertyFlexContentBinding).run {
            bindChildClick(flexboxLayout)
            // Holders are rebound with other items, so old children must be removed first or they
            // pile up after the new ones.
            flexboxLayout.removeAllViews()

            // There is no early return on a null item here. A null item or null value leaves this
            // flag true, so the hint is still shown.
            var isEmpty = true
            item?.value?.forEach {
                //最外层只支持显示块级文件
                if (it.fileStorageType == FileStorageType.INTERNAL && !it.url.isNullOrEmpty()) {
                    // The file type is decided only from the extension of the URL.
                    val typeFile = FileTypeUtils.getFileType(FileUtils.getFileExtension(it.url), null)

                    if (typeFile == FileType.IMAGE) {
                        val w = it.width ?: 0
                        val h = it.height ?: 0
                        val lp: FlexboxLayout.LayoutParams
                        if (w > 0 && h > 0) {
                            // Width keeps the aspect ratio at height dp30, multiplying before
                            // dividing to limit integer truncation. For example, with dp30 = 90px,
                            // a 1200x600 image gives 1200*90/600 = 180, and a 400x800 image gives
                            // 45. The width is then capped at imageMaxWidth.
                            val rw = w * dp30 / h
                            lp = FlexboxLayout.LayoutParams(minOf(rw, imageMaxWidth), dp30)
                        } else {
                            // A missing or non-positive dimension falls back to wrap-content width
                            // at the same fixed height.
                            lp = FlexboxLayout.LayoutParams(WRAP_CONTENT, dp30)
                        }
                        lp.setMargins(dp4, dp2, dp4, dp2)
                        flexboxLayout.apply {
                            addView(
                                SkinCompatImageView(root.context).apply {
                                    // With a wrap-content width, this lets the view take its width
                                    // from the loaded drawable's aspect ratio.
                                    adjustViewBounds = true
                                    // The request is bound to this view. The file URL goes through
                                    // getAuthenticationUrl with the page id, then is turned into a
                                    // 300 thumbnail URL.
                                    Glide.with(this)
                                        .load(getAuthenticationUrl(adapter.pageId, it.url).getThumbnailUrl(300))
                                        .placeholder(R.color.bg_color_1)
                                        .into(this)
                                }, lp)
                        }
                    } else {
                        flexboxLayout.apply {
                            addView(
                                XXFRoundTextView(root.context).apply {
                                    gravity = Gravity.CENTER_VERTICAL
                                    // The background colour comes from BaseColorList for a fixed
                                    // colour value; it does not come from the file.
                                    setBackgroundColor(BaseColorList.getTagBackgroundColor(-13595937))
                                    setPadding(dp4, 0, dp4, 0)
                                    text = it.text
                                    radius = dp2.toFloat()
                                    setTextColor(textColor1)
                                    compoundDrawablePadding = dp2
                                    // The icon is picked from the URL, while the label shows the
                                    // file's text field.
                                    setCompoundDrawablesRelativeWithIntrinsicBounds(FileTypeUtils.getIconResource(it.url.orEmpty()), 0, 0, 0)
                                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen14)
                                    setSingleLine()
                                    ellipsize = TruncateAt.END
                                }, layoutParamsFile)
                        }
                    }
                    // This is set only for files that passed the storage and URL filter, whichever
                    // branch drew them.
                    isEmpty = false
                }
            }

            // The hint view takes the same shared layout params as a file chip.
            if (isEmpty) {
                flexboxLayout.apply {
                    addView(
                        SkinCompatTextView(root.context).apply {
                            setHintTextColor(textColor5)
                            setHint(R.string.table_property_hint)
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen14)
                            setSingleLine()
                        },
                        layoutParamsFile
                    )
                }
            }
        }
    }
}
