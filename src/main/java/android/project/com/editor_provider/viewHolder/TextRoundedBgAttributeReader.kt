/*
 * Reads the rounded-background styling for a view from its XML attributes into four read-only
 * values, all resolved once in init. The RoundedBgTextView style supplies any value that the
 * attributes leave out. The typed array is recycled as soon as the reads finish, so the object
 * afterwards only holds plain numbers.
 */
package android.project.com.editor_provider.viewHolder

import android.content.Context
import android.project.com.editor_provider.R
import android.util.AttributeSet

class TextRoundedBgAttributeReader (context: Context, attrs:AttributeSet?){
    /**
     * 左右padding
     */
    val horizontalPadding:Int
    /**
     * 上下padding
     */
    val verticalPadding:Int
    /**
     * 圆角半径
     */
    val radius:Float

    val backgroundColor:Int

    init {
        // A defStyleAttr of 0 means no theme attribute is consulted, so only attrs and the
        // RoundedBgTextView default style feed the values.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.TextRoundedBgHelper,
            0,
            R.style.RoundedBgTextView
        )

        horizontalPadding =
            a.getDimensionPixelSize(
                R.styleable.TextRoundedBgHelper_roundedTextHorizontalPadding,
                0
            )
        verticalPadding =
            a.getDimensionPixelSize(
                R.styleable.TextRoundedBgHelper_roundedTextVerticalPadding,
                0
            )
        // The radius is read as a whole-pixel dimension and only then converted to Float, so
        // fractional dimensions are rounded first.
        radius =
            a.getDimensionPixelSize(
                R.styleable.TextRoundedBgHelper_roundedTextRadius,
                0
            ).toFloat()
        // This opaque colour is used only when neither attrs nor the default style define the
        // attribute.
        backgroundColor = a.getColor(R.styleable.TextRoundedBgHelper_roundedBackgroundColor, 0xFFF5F5F5.toInt())

        // Recycling must stay after the last read, because the typed array cannot be used once
        // recycled.
        a.recycle()
    }



}
