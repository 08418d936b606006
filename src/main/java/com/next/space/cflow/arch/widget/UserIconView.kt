/*
 * Shows a user icon as either an image or text on top of BlockIconView. Assigning any observed
 * property, directly or through setIcon, posts one refresh to the view's message queue. Refresh
 * then picks a single display by priority: a non-blank image URL, then emoji, then drawable, then
 * plain text. URL images load through Glide, trying a thumbnail first, then the full URL, then a
 * default icon, with the crop shape chosen from the radius given to setRadius.
 */
package com.next.space.cflow.arch.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.commons.DEFAULT_ICON_SIZE
import com.next.space.cflow.arch.commons.getCdnUrl
import com.next.space.cflow.arch.commons.getByteDanceIcon
import com.next.space.cflow.arch.drawable.getIconBackgroundColor
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.skin.setProviderInSkin
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.utils.safePlaceholder
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp
import com.zenrorel.view.round.XXFRoundImageTextView
import kotlin.properties.Delegates

class UserIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BlockIconView(context, attrs, defStyleAttr) {

    /**
     * Emoji are drawn 20% larger than the text size captured in init; a 30px initial size gives
     * 36px.
     */
    private val emojiSize get() = mInitTextSize * 1.2f

    private var radius = 0
    /**
     * Keeps a truncated integer copy for the Glide transforms, so 12.7 becomes 12.
     */
    override fun setRadius(radius: Float) {
        super.setRadius(radius)
        this.radius = radius.toInt()
    }

    // 忽略外部设置的背景色
    override fun setBackgroundColor(color: Int) {

    }

    /**
     * Each property starts null and schedules a refresh only when its value actually changes.
     */
    var text by refreshOnChange<CharSequence>()
    var imgUrl by refreshOnChange<CharSequence>()
    var drawable by refreshOnChange<Drawable>()
    var emojiText by refreshOnChange<CharSequence>()
    var textBackground by refreshOnChange<Int>()


    /**
     * Both the emoji size and the plain-text size derive from this, and refresh reapplies them,
     * overriding any size set on the text view elsewhere.
     */
    var mInitTextSize = 0f

    init {
        background = null
        getTextView().setFont(FontType.MEDIUM)
        getImageView().scaleType = ImageView.ScaleType.CENTER_CROP
        mInitTextSize = getTextView().textSize
        getTextView().setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE)
        getTextView().gravity = Gravity.CENTER
    }

    /**
     * Each branch assigns all three of emoji, URL and drawable, so only the chosen source stays
     * non-null; a null icon or an unlisted type clears all three and leaves the plain-text path.
     */
    internal fun setIcon(icon: IconDTO?) {
        when (icon?.type) {
            IconDTO.IconType.EMOJI -> {
                emojiText = icon.value as CharSequence
                imgUrl = null
                drawable = null
            }

            IconDTO.IconType.UPLOAD -> {
                emojiText = null
                imgUrl = icon.value.getCdnUrl() as CharSequence
                drawable = null
            }

            IconDTO.IconType.HTTP -> {
                emojiText = null
                imgUrl = icon.value as CharSequence
                drawable = null
            }

            IconDTO.IconType.ICON -> {
                val byteDanceIcon = getByteDanceIcon(icon.value)
                // If the result is neither a Drawable nor a String, the previous URL and drawable
                // are left as they were and only the emoji is cleared.
                if (byteDanceIcon is Drawable) {
                    drawable = byteDanceIcon
                    imgUrl = null
                } else if (byteDanceIcon is String) {
                    imgUrl = byteDanceIcon
                    drawable = null
                }
                emojiText = null
            }

            else -> {
                emojiText = null
                imgUrl = null
                drawable = null
            }
        }
    }

    /**
     * Removing the pending callback before posting merges several property changes made in one
     * pass into a single refresh.
     */
    private fun <T> refreshOnChange() = Delegates.observable<T?>(null) { _, old, new ->
        if (old == new) return@observable
        removeCallbacks(refresh)
        post(refresh)
    }

    /**
     * A single Runnable instance is kept so removeCallbacks can match the earlier post.
     */
    private val refresh = Runnable { refresh() }
    private fun refresh() {
        // 页面销毁后 Glide.with 可能抛异常
        val glide = try {
            Glide.with(this)
        } catch (e: Throwable) {
            return
        }
        // Cancels any load still in flight so a late result cannot overwrite the new content.
        glide.clear(getImageView())

        // The URL wins even when emoji or a drawable is also set.
        if (!imgUrl.isNullOrBlank()) {
            setMode(XXFRoundImageTextView.Mode.IMAGE)
            var request = glide.load(imgUrl.toString().getThumbnailUrl(DEFAULT_ICON_SIZE.width))
                .safePlaceholder(getImageView().drawable)
            // A radius above 360dp is treated as a full circle; smaller positive values round the
            // corners, and zero leaves the image square.
            request = if (radius > getDp(360)) {
                request.transform(CircleCrop())
            } else if (radius > 0) {
                request.transform(RoundedCorners(radius))
            } else {
                request
            }
            request
                .error(
                    // 缩略图加载失败时加载原图
                    glide.load(imgUrl.toString())
                        .error(R.drawable.ic_user_default_icon)
                )
                .into(getImageView())
        } else if (emojiText != null) {
            setMode(XXFRoundImageTextView.Mode.TEXT)
            getTextView().text = emojiText
            getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, emojiSize)
            getTextView().setValueInSkin(TextView::setBackgroundResource, R.drawable.bg_user_icon_emoji_background)
        } else if (drawable != null) {
            setMode(XXFRoundImageTextView.Mode.IMAGE)
            getImageView().setImageDrawable(drawable)
        } else {
            setMode(XXFRoundImageTextView.Mode.TEXT)
            getTextView().text = text
            getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, mInitTextSize)
            // The local copy gives a stable non-null value for the provider lambda below.
            val textBackground = textBackground
            if (textBackground != null) {
                getTextView().setProviderInSkin(TextView::setBackgroundColor) {
                    textBackground.getIconBackgroundColor()
                }
            } else {
                // Clears any background color left by an earlier refresh or skin provider.
                getTextView().setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
