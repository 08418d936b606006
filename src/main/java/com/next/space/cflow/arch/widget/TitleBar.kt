/*
 * Custom title bar that inflates its inner layout into itself and exposes the title, left and
 * right TextViews from it. The constructor reads the TitleBar XML attributes and applies text,
 * drawables, skin-aware text colors and pixel text sizes to each of the three views. Setting a
 * text or a drawable also makes that view VISIBLE. Colors and sizes leave visibility as the layout
 * defined it. Any attribute that is absent leaves the inflated view unchanged.
 */
package com.next.space.cflow.arch.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.databinding.TitleBarInnerLayoutBinding
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.setColorStateListIdInSkin
import com.zenrorel.utils.getDp
import skin.support.utils.SkinPreference

/**
 * 标题栏
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 标题栏内容
     */
    val title: TextView

    /**
     * 标题栏右侧按钮内容
     */
    val rightButton: TextView

    /**
     * 标题栏左侧按钮内容
     */
    val leftButton: TextView

    /**
     * Fallback pixel size for the three text-size attributes. In the layout editor a fixed 48 is
     * used instead of calling getDp, and lazy means it is only evaluated when a size attribute is
     * actually read.
     */
    private val DEFAULT_TEXT_SIZE by lazy {
        if (isInEditMode) 48 else 16.getDp()
    }
    private val binding: TitleBarInnerLayoutBinding

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, the inflated children are added straight into this
        // ConstraintLayout, so the binding below is bound to this view rather than to a returned
        // root.
        inflater.inflate(R.layout.title_bar_inner_layout, this, true)
        // The three public views are assigned only after binding, so the attribute handling
        // further down can rely on them being non-null.
        binding = TitleBarInnerLayoutBinding.bind(this)
        title = binding.titleBarTitle
        rightButton = binding.rightBtn
        leftButton = binding.leftBtn

        // 编辑模式下需预先初始化皮肤配置
        if (isInEditMode) {
            // This must run before the DrawableInSkin and color-helper calls below, which come
            // later in the constructor.
            SkinPreference.init(context)
        }
        // 标题属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        // Each attribute is guarded by hasValue, so a TitleBar declared with no attributes keeps
        // exactly the text and visibility set in title_bar_inner_layout.
        if (a.hasValue(R.styleable.TitleBar_titleText)) {
            title.text = a.getString(R.styleable.TitleBar_titleText)
            title.visibility = View.VISIBLE
        }
        if (a.hasValue(R.styleable.TitleBar_leftText)) {
            leftButton.text = a.getString(R.styleable.TitleBar_leftText)
            leftButton.visibility = View.VISIBLE
        }
        if (a.hasValue(R.styleable.TitleBar_rightText)) {
            rightButton.text = a.getString(R.styleable.TitleBar_rightText)
            rightButton.visibility = View.VISIBLE
        }
        if (a.hasValue(R.styleable.TitleBar_titleDrawable)) {
            // hasValue already confirmed the attribute exists, so the -1 fallback only applies if
            // the value is not a resource reference.
            val titleDrawableId =
                a.getResourceId(R.styleable.TitleBar_titleDrawable, -1)
            val titleDrawable = DrawableInSkin(titleDrawableId, context)
            title.setDrawable(titleDrawable)
            title.visibility = View.VISIBLE
        }
        if (a.hasValue(R.styleable.TitleBar_leftDrawable)) {
            val leftDrawableId =
                a.getResourceId(R.styleable.TitleBar_leftDrawable, -1)
            val leftDrawable = DrawableInSkin(leftDrawableId, context)
            leftButton.setDrawable(leftDrawable)
            leftButton.visibility = View.VISIBLE
        }
        if (a.hasValue(R.styleable.TitleBar_rightDrawable)) {
            val rightDrawableId =
                a.getResourceId(R.styleable.TitleBar_rightDrawable, -1)
            val rightDrawable = DrawableInSkin(rightDrawableId, context)
            rightButton.setDrawable(rightDrawable)
            rightButton.visibility = View.VISIBLE
        }
        // Colors are passed on as resource IDs rather than resolved colors, so the skin helper
        // receives the ID and applies it through setTextColor.
        if (a.hasValue(R.styleable.TitleBar_titleTextColor)) {
            val textColorResId = a.getResourceId(R.styleable.TitleBar_titleTextColor, -1)
            title.setColorStateListIdInSkin(
                TextView::setTextColor,
                textColorResId
            )
        }
        if (a.hasValue(R.styleable.TitleBar_leftTextColor)) {
            val textColorResId = a.getResourceId(R.styleable.TitleBar_leftTextColor, -1)
            leftButton.setColorStateListIdInSkin(
                TextView::setTextColor,
                textColorResId
            )
        }
        if (a.hasValue(R.styleable.TitleBar_rightTextColor)) {
            val textColorResId =
                a.getResourceId(R.styleable.TitleBar_rightTextColor, -1)
            rightButton.setColorStateListIdInSkin(
                TextView::setTextColor,
                textColorResId
            )
        }
        if (a.hasValue(R.styleable.TitleBar_titleTextSize)) {
            // getDimensionPixelSize converts and rounds the XML dimension to whole pixels. For
            // example, 18sp at a scaled density of 2 gives 36, and COMPLEX_UNIT_PX then applies
            // those 36 pixels without scaling them a second time.
            val size =
                a.getDimensionPixelSize(
                    R.styleable.TitleBar_titleTextSize,
                    DEFAULT_TEXT_SIZE
                )
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }
        if (a.hasValue(R.styleable.TitleBar_leftTextSize)) {
            val size =
                a.getDimensionPixelSize(
                    R.styleable.TitleBar_leftTextSize,
                    DEFAULT_TEXT_SIZE
                )
            leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }
        if (a.hasValue(R.styleable.TitleBar_rightTextSize)) {
            val size =
                a.getDimensionPixelSize(
                    R.styleable.TitleBar_rightTextSize,
                    DEFAULT_TEXT_SIZE
                )
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }
        // The TypedArray is released only after the last attribute read, and it must not be
        // touched after this point.
        a.recycle()
    }

}
