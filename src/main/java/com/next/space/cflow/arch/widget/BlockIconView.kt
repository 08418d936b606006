/*
 * BlockIconView shows a block's icon either as an image or as centred auto-sized text, with the
 * mode chosen by the icon's type. setIconMaybeRefTable decides which block supplies the icon and
 * whether a small link badge sits at the bottom-right corner. setIcon then applies a fixed order
 * of checks before loading the icon through Glide or a skin-aware resource. HTTP icons go through
 * loaderImgWithHead, whose returned request is kept in iconRequest and disposed on the next bind.
 * For FILE blocks that hold images, a thumbnail load runs after the icon step and takes over the
 * image view. getDisplayDefaultIconRes supplies most fallbacks and can be overridden.
 */
package com.next.space.cflow.arch.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import androidx.annotation.DrawableRes
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.commons.DEFAULT_ICON_SIZE
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import com.next.space.cflow.arch.commons.getByteDanceIcon
import com.next.space.cflow.arch.extra.fileTypeLocal
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.refTableBlock
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.utils.hasIcon
import com.next.space.cflow.arch.utils.isIllegalState
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import com.zenrorel.view.round.XXFRoundImageTextView
import com.zenrorel.view.round.XXFRoundImageView
import io.reactivex.rxjava3.disposables.Disposable

open class BlockIconView : XXFRoundImageTextView {
    /**
     * Created once on first use and reused; displayRefTag detaches and re-attaches this same
     * instance.
     */
    private val refTagView by lazy {
        XXFRoundImageView(context).apply {
            setValueInSkin(ImageView::setImageResource, R.drawable.ic_badge_pagelink)
            setScaleType(ScaleType.FIT_XY)
        }
    }

    /** The ETag request of the icon bound last; a view bound again disposes of it, so its late answer loads nothing. */
    private var iconRequest: Disposable? = null

    /**
     * Each constructor applies the same setup: uniform auto-size text from 10 to 64 in steps of 1
     * (unit 1 is TypedValue.COMPLEX_UNIT_DIP), centred with no font padding, so an emoji fills the
     * view.
     */
    constructor(context: Context) : super(context) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(getTextView(), 10, 64, 1, 1)
        getTextView().gravity = Gravity.CENTER
        getTextView().includeFontPadding = false
        getImageView().setScaleType(ScaleType.CENTER_CROP)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(getTextView(), 10, 64, 1, 1)
        getTextView().gravity = Gravity.CENTER
        getTextView().includeFontPadding = false
        getImageView().setScaleType(ScaleType.CENTER_CROP)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(getTextView(), 10, 64, 1, 1)
        getTextView().gravity = Gravity.CENTER
        getTextView().includeFontPadding = false
        getImageView().setScaleType(ScaleType.CENTER_CROP)
    }

    /**
     * Picks the icon source. A ref table with its own icon shows that icon with the badge. A ref
     * table without one shows the block's default icon and no badge. A Ref block shows the
     * referenced block, or BlockDTO() when it is missing, with the badge. Any other block shows
     * its own icon.
     */
    fun setIconMaybeRefTable(block: BlockDTO, handleIllegal: Boolean = true) {
        val refTableBlock = block.refTableBlock
        val refBlock = block.getRefBlock()
        if (refTableBlock != null) {
            if (refTableBlock.hasIcon()) {
                setIcon(refTableBlock, handleIllegal, false)
                displayRefTag(true)
            } else {
                setIcon(block, handleIllegal, true)
                displayRefTag(false)
            }
        } else if (block.type === BlockType.Ref) {
            setIcon(refBlock ?: BlockDTO(), handleIllegal, false)
            displayRefTag(true)
        } else {
            setIcon(block, handleIllegal)
            displayRefTag(false)
        }
    }

    /**
     * Checks run in order: empty uuid shows the hidden icon, an illegal block (when handleIllegal)
     * or showDefaultIcon shows the default, and only then does the icon type decide. isShowPic
     * only affects the FILE thumbnail step at the end.
     */
    fun setIcon(
        block: BlockDTO,
        handleIllegal: Boolean = true,
        showDefaultIcon: Boolean = false,
        isShowPic: Boolean = true,
        defaultIcon: IconDTO? = null
    ) {
        // Disposing first means an ETag answer still pending from an earlier bind cannot load an
        // old URL into this view.
        iconRequest?.dispose()
        if (block.uuid.isNullOrEmpty()) {
            setMode(XXFRoundImageTextView.Mode.IMAGE)
            getImageView().setValueInSkin(ImageView::setImageResource, R.drawable.ic_line_properties_hide)
            return
        }

        if (handleIllegal && isIllegal(block)) {
            setMode(XXFRoundImageTextView.Mode.IMAGE)
            getImageView().setValueInSkin(ImageView::setImageResource, getDisplayDefaultIconRes(block))
            return
        }

        if (showDefaultIcon) {
            setMode(XXFRoundImageTextView.Mode.IMAGE)
            getImageView().setValueInSkin(ImageView::setImageResource, getDisplayDefaultIconRes(block))
            return
        }

        // the block's own icon wins over the given fallback
        val iconDTO = block.data?.icon ?: defaultIcon

        val iconValue = iconDTO?.value

        when (iconDTO?.type) {
            IconDTO.IconType.HTTP -> {
                setMode(XXFRoundImageTextView.Mode.IMAGE)
                // A null value shows the default icon in place of whatever image was shown before.
                iconValue ?: return setImageResource(getDisplayDefaultIconRes(block))
                // The callback can run twice: once with the cached tag, then again once the server
                // answers. Using the tag as the Glide signature makes a changed tag a new cache
                // key, so the image reloads.
                iconRequest = loaderImgWithHead(iconValue) { head_E_TAG, url ->
                    Glide.with(getImageView())
                        .load(url)
                        .signature(ObjectKey(head_E_TAG))
                        .error(getDisplayDefaultIconRes(block))
                        .into(getImageView())
                }
            }

            IconDTO.IconType.EMOJI -> {
                setMode(XXFRoundImageTextView.Mode.TEXT)
                getTextView().text = iconValue
            }

            IconDTO.IconType.UPLOAD -> {
                setMode(XXFRoundImageTextView.Mode.IMAGE)
                // Tries a thumbnail of DEFAULT_ICON_SIZE width first. If that fails it loads the
                // full URL, and only after that the default icon.
                val uri = getAuthenticationUrl(block.uuid ?: "", iconValue)
                Glide.with(getImageView()).load(uri.getThumbnailUrl(DEFAULT_ICON_SIZE.width))
                    .error(Glide.with(getImageView()).load(uri).error(getDisplayDefaultIconRes(block))).into(getImageView())
            }

            IconDTO.IconType.ICON -> {
                setMode(XXFRoundImageTextView.Mode.IMAGE)
                // The result is either a Drawable, set directly, or a String, loaded by Glide. Any
                // other value leaves the image view as it was.
                val colorDrawable = getByteDanceIcon(iconDTO!!.value)
                if (colorDrawable is Drawable) {
                    getImageView().setImageDrawable(colorDrawable)
                } else if (colorDrawable is String) {
                    Glide.with(getImageView()).load(colorDrawable).error(getDisplayDefaultIconRes(block)).into(getImageView())
                }
            }

            else -> {
                setMode(XXFRoundImageTextView.Mode.IMAGE)
                try {
                    // Cancels any pending Glide load into this view so it cannot overwrite the
                    // default set below. The IllegalArgumentException Glide.with throws is printed
                    // and ignored.
                    Glide.with(getImageView()).clear(getImageView())
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                getImageView().setValueInSkin(ImageView::setImageResource, getDisplayDefaultIconRes(block))
            }
        }

        // This runs after the switch, so an image file with an ossName and a non-gif extension
        // replaces its icon with a thumbnail. The default icon serves as both placeholder and
        // error image.
        if (block.type === BlockType.FILE) {
            block.data?.let {
                val type = it.fileTypeLocal
                if (type != null && type == FileType.IMAGE) {
                    if (!block.data?.ossName.isNullOrEmpty() && block.data?.extName != "gif" && isShowPic) {
                        val authenticationUrl = block.getAuthenticationUrl()
                        val img = authenticationUrl.getThumbnailUrl(DEFAULT_ICON_SIZE.width)
                        val displayDefaultIconRes = getDisplayDefaultIconRes(block)
                        Glide.with(getImageView())
                            .load(img)
                            .placeholder(displayDefaultIconRes)
                            .error(displayDefaultIconRes)
                            .into(getImageView())
                    }
                }
            }
        }
    }

    /**
     * Clears Glide before setting the resource, for the same reason as the fallback branch of
     * setIcon.
     */
    fun setImageResource(@DrawableRes res: Int) {
        setMode(XXFRoundImageTextView.Mode.IMAGE)
        try {
            Glide.with(getImageView()).clear(getImageView())
        } catch (e: java.lang.IllegalArgumentException) {
            e.printStackTrace()
        }
        getImageView().setValueInSkin(ImageView::setImageResource, res)
    }

    private fun isIllegal(data: BlockDTO): Boolean {
        return data.isIllegalState
    }

    @DrawableRes
    open fun getDisplayDefaultIconRes(block: BlockDTO): Int {
        return FileTypeUtils.getIconResource(block)
    }

    /**
     * Removing first keeps repeated calls from adding the badge twice.
     */
    fun displayRefTag(display: Boolean) {
        removeView(refTagView)
        if (display) {
            // With a positive height the badge is 12/20 of it. For example, a height of 40 ×
            // 20f.getDp() gives 24.getDp(). Otherwise it is 12.getDp().
            val dp = (if (layoutParams.height > 0) layoutParams.height / 20f.getDp() * 12 else 12).toInt().getDp()
            // Margins equal to minus the padding push the badge into the padding corner. Turning
            // off clipToPadding lets it draw there.
            setClipToPadding(false)
            val marginEnd = -paddingEnd
            val bottomMargin = -paddingBottom
            addView(refTagView, FrameLayout.LayoutParams(dp, dp, Gravity.RIGHT or Gravity.BOTTOM).apply {
                setMargins(0, 0, marginEnd, bottomMargin)
            })
        }
    }
}
