/*
 * UserSpan draws an inline user mention in a TextView, either as "@name" text or as an avatar icon
 * followed by the user's name. The user and its icon come from the segment's memoryTag when it
 * holds a UserDTO; otherwise they come from an Observable, and each emission replaces them and
 * invalidates the host. getSizeCompat must run before drawCompat, because ICON_NAME measurement
 * sets the iconSize that drawing uses. The host TextView is the target of every redraw and can be
 * given at construction or later through onBindHost.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.widget.TextView

import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.widget.forceInvalidate
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.displayName
import com.zenrorel.utils.dp

import io.reactivex.rxjava3.core.Observable

class UserSpan : CompatReplacementSpan, RelyHostSpan {
    companion object {
        /**
         * Reserved on both sides of the icon when measuring, so ICON_NAME width is text + iconSize
         * + 2 * dp4.
         */
        val dp4 = 4.dp
        val iconPadding = 2.dp
    }

    val segmentDTO: SegmentDTO

    var style: Style

    /**
     * Stays null until a host is given; while it is null, refresh does nothing.
     */
    var textView: TextView? = null;
    val limitToViewWidth: Boolean;


    constructor(
        userGetter: Observable<UserDTO>,
        segmentDTO: SegmentDTO,
        textView: TextView?,
        style: Style,
        limitToViewWidth: Boolean = true
    ) {
        this.segmentDTO = segmentDTO
        this.textView = textView
        this.style = style
        // This is only a starting value; measuring an ICON_NAME span replaces it with a size taken
        // from the paint's text size.
        iconSize = InlineIconSize.defaultIconSize
        this.limitToViewWidth = limitToViewWidth

        (segmentDTO.memoryTag as? UserDTO)?.let {
            this.userDTO = it
            this.drawable = MixedIconDrawable.fromUser(it)
            this.drawable?.callback = drawableCallback
        } ?: run {
            // Only reached when memoryTag holds no UserDTO; until the first emission, text is
            // empty and no icon is drawn.
            userGetter.subscribe { user ->
                this.userDTO = user
                this.drawable = MixedIconDrawable.fromUser(user)
                this.drawable?.callback = drawableCallback
                refresh()
            }
        }
    }

    constructor(
        segmentDTO: SegmentDTO,
        textView: TextView?,
        style: Style,
        limitToViewWidth: Boolean = true
    ) : this(
        segmentDTO.loadUser(),
        segmentDTO,
        textView,
        style,
        limitToViewWidth
    ) {
    }

    /**
     * The user is put in memoryTag, so the main constructor takes the synchronous branch and never
     * subscribes to the Observable built by loadUser.
     */
    constructor(user: UserDTO, textView: TextView, style: Style) : this(SegmentDTO().apply {
        text = "‣";
        type = TextType.USER;
        uuid = user.uuid
        memoryTag = user
    }, textView, style)


    /**
     * A single callback object is held by the span for its whole life. The drawable keeps it, and
     * any redraw it asks for invalidates the host TextView.
     */
    private val drawableCallback: Drawable.Callback =
        object : Drawable.Callback {

            override fun invalidateDrawable(who: Drawable) {
                refresh()
            }

            // Scheduling requests are dropped, so frames a drawable schedules for itself are not
            // run through this callback.
            override fun scheduleDrawable(
                who: Drawable,
                what: Runnable,
                `when`: Long
            ) {
            }

            override fun unscheduleDrawable(
                who: Drawable,
                what: Runnable
            ) {
            }

        }

    private fun refresh() {
        textView?.forceInvalidate()
    }

    /**
     * This is empty while no user is loaded; NAME_ONLY still shows a lone "@".
     */
    private val text: String
        get() = when (style) {
            Style.NAME_ONLY -> "@${userDTO?.displayName?.name ?: ""}"
            Style.ICON_NAME -> userDTO?.displayName?.generalName ?: ""
        }

    override fun getSizeCompat(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // This measures the user's name, not the span's own text range, so the placeholder
        // characters do not affect the width.
        var textWidth = paint.measureText(this.text).toInt()

        when (style) {
            Style.NAME_ONLY -> {}
            Style.ICON_NAME -> {
                textWidth = addIconSize(paint, textWidth)

                fm?.apply {
                    val metrics = paint.fontMetrics
                    val height = metrics.bottom - metrics.top
                    // 计算每边需要的新增高度
                    val extraHeight = (iconSize - height).coerceAtLeast(0F) / 2

                    ascent = (metrics.ascent - extraHeight).toInt()
                    descent = (metrics.descent + extraHeight).toInt()
                    top = ascent
                    bottom = descent
                }
            }
        }

        // A width of 0 means the view is not laid out yet, and then there is no cap. For example,
        // text 300 wide in a view 200 wide gives 200.
        val maxWidth = textView?.width ?: 0
        val resultWidth =
            if (limitToViewWidth && maxWidth in 1..<textWidth) {
                maxWidth
            } else {
                textWidth
            }
        width = resultWidth
        return width
    }

    private fun addIconSize(paint: Paint, textWidth: Int): Int {
        // This is stored so that drawCompat uses the size from the latest measurement.
        iconSize = InlineIconSize.getUserIconSize(paint.textSize)
        return textWidth + iconSize + dp4 + dp4
    }

    override fun drawCompat(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        var textStartX = x

        when (style) {
            Style.NAME_ONLY -> {}
            else -> {
                val fontMetrics = paint.fontMetrics
                // The ascent is negative. For example, with y=100, ascent -28 and descent 8, the
                // centre is at 90.
                val textCenterY = y + (fontMetrics.ascent + fontMetrics.descent) / 2
                val iconStartX = textStartX
                val iconEndX = iconStartX + iconSize
                val iconStartY = textCenterY - iconSize / 2
                val iconEndY = textCenterY + iconSize / 2

                drawIcon(paint, iconStartX, iconStartY, iconEndX, iconEndY, canvas)

                textStartX = iconEndX + 4.dp
            }
        }

        // spanTextColor wins when it is set. Otherwise NAME_ONLY uses the skin colour and
        // ICON_NAME keeps the paint's current colour.
        if (spanTextColor != null) {
            paint.color = spanTextColor!!
        } else {
            when (style) {
                Style.NAME_ONLY -> {
                    paint.color = mTextColor
                }

                Style.ICON_NAME -> {}
            }
        }

        canvas.drawText(this.text, textStartX, y.toFloat(), paint)
    }

    private fun drawIcon(
        paint: Paint,
        iconStartX: Float,
        iconStartY: Float,
        iconEndX: Float,
        iconEndY: Float,
        canvas: Canvas
    ) {
        val drawable = this.drawable ?: return
        if (isStrikethrough == true) {
            // Struck-through mentions draw the icon at about 30% opacity (0x4C of 0xFF).
            drawable.alpha = 0x4C
        } else {
            drawable.alpha = 0xFF
        }
        // Each side is inset by iconPadding, so the visible icon is iconSize - 2 * iconPadding
        // square.
        drawable.setBounds(
            iconStartX.toInt() + iconPadding,
            iconStartY.toInt() + iconPadding,
            iconEndX.toInt() - iconPadding,
            iconEndY.toInt() - iconPadding
        )
        drawable.draw(canvas)
    }

    private val mTextColor: Int by colorInSkin(R.color.text_color_4, getDefaultSkinContext())

    private var iconSize: Int = 0
    private var userDTO: UserDTO? = null

    private var drawable: Drawable? = null


    /**
     * Rebinding changes which view refresh invalidates.
     */
    override fun onBindHost(host: TextView) {
        this.textView = host
    }

    override val segment: SegmentDTO
        get() = segmentDTO


    enum class Style {
        NAME_ONLY, ICON_NAME
    }
}
