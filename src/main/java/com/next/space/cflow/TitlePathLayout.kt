/*
 * Shows a breadcrumb for a list of BlockDTO: the first block's title, a separator, then the last
 * block's title, with an optional icon beside each end. The init block reads the XML style for
 * text size, colour, icon visibility and clickability. updateTitlePath stores the path, and
 * drawing waits until onLayout knows a width. On each width change, updateView picks the separator
 * from the path size. It then passes the width left after icons and separator to changeTitleWidth,
 * which sets LinearLayout weights so the two titles share it. Click observables expose taps on the
 * root and middle titles.
 */
package com.next.space.cflow

import android.content.Context
import android.project.com.editor_provider.R
import android.project.com.editor_provider.databinding.LayoutTitlePathBinding
import android.project.com.editor_provider.model.getDisplayTitle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.hasIcon
import com.next.space.cflow.arch.widget.makeGone
import com.zenrorel.view.view.binding
import io.reactivex.rxjava3.core.Observable
import com.next.space.cflow.resources.R as ResourcesR

/**
 * 标题路径
 **/
class TitlePathLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        // The iconVisible attribute is an index into this array: 1 gives INVISIBLE and 2 gives
        // GONE.
        private val VISIBILITY_FLAGS = intArrayOf(View.VISIBLE, View.INVISIBLE, View.GONE)
        const val singleText = "/"
        const val multipleText = "/.../"
    }

    private val binding by binding(LayoutTitlePathBinding::inflate)

    /**
     * Each visible icon slot is assumed to take 28dp of width, converted to pixels once at
     * construction.
     */
    private var emojiLayoutWidth = getDp(28)
    private var textColorId: Int = 0
    private var textSize: Float = 0f
    /**
     * 0 equals View.VISIBLE, so icons show unless the style or setIconVisible says otherwise.
     */
    private var iconVisible: Int = 0
    /**
     * 标题路径
     */
    var titlePath: List<BlockDTO>? = null

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.TitlePathLayout, 0, R.style.TitlePathDefault
        )
        val visibilityId = typedArray.getInt(R.styleable.TitlePathLayout_iconVisible, 0)
        // Index 0 is skipped because the default of 0 already means VISIBLE.
        if (visibilityId != 0) {
            iconVisible = VISIBILITY_FLAGS[visibilityId]
        }
        textColorId = typedArray.getResourceId(R.styleable.TitlePathLayout_android_textColor, ResourcesR.color.text_color_1)
        textSize = typedArray.getDimension(R.styleable.TitlePathLayout_android_textSize, 0F)
        val contextClickable = typedArray.getBoolean(R.styleable.TitlePathLayout_android_contextClickable, false)


        typedArray.recycle()

        // The dimension was read in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        binding.tvRootTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.tvMiddleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        binding.tvEndTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // Skin colouring runs only on a real device; the layout preview instead gets fixed sample
        // titles below.
        if (!isInEditMode) {
            binding.tvRootTitle.setColorIdInSkin(TextView::setTextColor, textColorId)
            binding.tvMiddleTitle.setColorIdInSkin(TextView::setTextColor, textColorId)
            binding.tvEndTitle.setColorIdInSkin(TextView::setTextColor, textColorId)
        }
        binding.layoutRootEmoji.visibility = iconVisible
        binding.layoutEndEmoji.visibility = iconVisible
        if (isInEditMode) {
            binding.tvRootTitle.text = context.getString(ResourcesR.string.titlepathlayout_kt_text_0)
            binding.tvEndTitle.text = context.getString(ResourcesR.string.titlepathlayout_kt_text_1)
        }
        // Setting a listener, even an empty one, makes the root clickable, so it takes taps
        // instead of passing them to its parent.
        if (contextClickable) {
            binding.root.setOnClickListener {

            }
        }

    }

    /**
     * 布局宽度
     */
    var layoutWidth = 0
        set(value) {
            field = value
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = width

        // Redrawing only on a real width change keeps repeated layout passes at the same width,
        // including those caused by updateView's own param changes, from redoing the work.
        if (width != layoutWidth) {
            layoutWidth = width
            if ((titlePath?.size ?: 0) > 0) {
                updateView()
            }

        }
    }

    /**
     * 标题点击事件
     */
    fun setRootTitleClick(): Observable<Unit> {
        // Each throttled click is mapped to Unit, so subscribers learn only that the root title
        // was tapped.
        return binding.tvRootTitle.clicksThrottle().map { }

    }

    /**
     * Emits the whole path only when it has more than two blocks, which is when the middle shows
     * "/.../"; a null path becomes an empty list and is filtered out.
     */
    fun setMiddleTitleClick(): Observable<List<BlockDTO>> {
        return binding.tvMiddleTitle.clicksThrottle()
            .map { titlePath ?: arrayListOf() }
            .filter { it.size > 2 }
    }

    fun setIconVisible(visible: Boolean) {
        iconVisible = if (visible) View.VISIBLE else View.GONE
        // This redraws at once even if no width is known yet, unlike updateTitlePath.
        updateView()
    }

    /**
     * 更新路径
     * @param titlePath 标题路径
     */
    fun updateTitlePath(titlePath: List<BlockDTO>) {
        this.titlePath = titlePath
        // Before the first layout the width is 0, so the path is kept and onLayout draws it later.
        if (layoutWidth > 0) {
            updateView()
        }
    }

    /**
     * 更新视图
     */
    private fun updateView() {
        // A null or empty path takes the else branch and hides every child.
        val path = titlePath?.takeIf { it.isNotEmpty() }
        if (path != null) {
            // Children hidden by an earlier empty path are shown again first.
            children.forEach { it.visibility = View.VISIBLE }
            val rootTitle = path.first()
            val pageTitle = path.last()
            // FILE blocks always count as having an icon.
            val rootHasIcon = rootTitle.type == BlockType.FILE || rootTitle.hasIcon()
            val pageHasIcon = pageTitle.type == BlockType.FILE || pageTitle.hasIcon()
            // Both icon slots are reset to the configured visibility, because an earlier call may
            // have hidden them.
            binding.layoutRootEmoji.visibility = iconVisible
            binding.layoutEndEmoji.visibility = iconVisible
            if (!rootHasIcon) {
                binding.layoutRootEmoji.makeGone()
            } else if (binding.layoutRootEmoji.visibility == View.VISIBLE && rootTitle !== pageTitle) {
                binding.blockRootIcon.setIcon(rootTitle)
            }
            if (!pageHasIcon) {
                binding.layoutEndEmoji.makeGone()
            } else if (binding.blockEndIcon.visibility == View.VISIBLE) {
                binding.blockEndIcon.setIcon(pageTitle)
            }

            // If both slots are visible at density 2, the reserve is 56px × 2 = 112px; with one
            // slot it is 56px, and with none it is 0.
            val emojiWidth =
                if (binding.layoutRootEmoji.visibility == View.VISIBLE && binding.layoutEndEmoji.visibility == View.VISIBLE) emojiLayoutWidth * 2
                else if (binding.layoutRootEmoji.visibility == View.VISIBLE || binding.layoutEndEmoji.visibility == View.VISIBLE) emojiLayoutWidth
                else 0
            val rootTitleText = rootTitle.getDisplayTitle()
            val pageTitleText = pageTitle.getDisplayTitle()

            if (path.size >= 3) {
                binding.tvRootTitle.text = rootTitleText
                binding.tvRootTitle.visibility = View.VISIBLE
                binding.tvEndTitle.text = pageTitleText
                binding.tvEndTitle.visibility = View.VISIBLE
                binding.tvMiddleTitle.text = multipleText
                binding.tvMiddleTitle.requestLayout()
                binding.tvMiddleTitle.visibility = View.VISIBLE
                // Example: a width of 600, 112 for icons, a separator measuring 30 and padding of
                // 4 + 4 leave 450 for the two titles.
                val otherTextWidth = layoutWidth - emojiWidth - binding.tvMiddleTitle.paint.measureText(multipleText).toInt() - binding.tvMiddleTitle.paddingStart - binding.tvMiddleTitle.paddingEnd
                changeTitleWidth(otherTextWidth, rootTitleText, pageTitleText)
            } else if (path.size == 2) {
                binding.tvRootTitle.text = rootTitleText
                binding.tvRootTitle.visibility = View.VISIBLE
                binding.tvEndTitle.text = pageTitleText
                binding.tvEndTitle.visibility = View.VISIBLE
                binding.tvMiddleTitle.text = singleText
                binding.tvMiddleTitle.visibility = View.VISIBLE
                val interval = layoutWidth - emojiWidth - binding.tvMiddleTitle.paint.measureText(singleText).toInt() - binding.tvMiddleTitle.paddingStart - binding.tvMiddleTitle.paddingEnd
                changeTitleWidth(interval, rootTitleText, pageTitleText)
            } else if (path.size == 1) {
                // A single block shows only the end title, which takes the whole row by weight 1
                // and width 0.
                binding.layoutRootEmoji.visibility = View.GONE
                binding.tvRootTitle.visibility = View.GONE
                binding.tvMiddleTitle.visibility = View.GONE
                val params = (binding.tvEndTitle.layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 1F
                    width = 0
                }
                binding.tvEndTitle.text = pageTitleText
                binding.tvEndTitle.visibility = View.VISIBLE
                binding.tvEndTitle.layoutParams = params
            }
        } else {
            // Hides every child, so an empty path takes up no visible space.
            children.forEach { it.makeGone() }
        }

    }

    /**
     * 改变标题宽度
     * @param interval 宽度
     * @param rootText 根标题
     * @param pageText 页面标题
     */
    private fun changeTitleWidth(interval: Int, rootText: CharSequence, pageText: CharSequence) {
        val rootTextWith = binding.tvRootTitle.paint.measureText(rootText, 0, rootText.length)
        val pageTextWith = binding.tvEndTitle.paint.measureText(pageText, 0, pageText.length)
        val rootLayoutParam = binding.tvRootTitle.layoutParams as LinearLayout.LayoutParams
        val pageLayoutParam = binding.tvEndTitle.layoutParams as LinearLayout.LayoutParams

        // With an interval of 400, root 300 and page 150 total 450 and overflow. The page (150 <
        // 200) keeps its exact width, and the root gets weight 1 to fill the rest. If both exceed
        // 200, each gets weight 1 and they split the space equally.
        if (rootTextWith + pageTextWith > interval) {
            if (pageTextWith > interval / 2 && rootTextWith > interval / 2) {
                pageLayoutParam.weight = 1F
                rootLayoutParam.weight = 1F
                pageLayoutParam.width = 0
                rootLayoutParam.width = 0
            } else if (pageTextWith < interval / 2) {
                pageLayoutParam.weight = 0F
                rootLayoutParam.weight = 1F
                pageLayoutParam.width = pageTextWith.toInt()
                rootLayoutParam.width = 0
            } else if (rootTextWith < interval / 2) {
                pageLayoutParam.weight = 1F
                rootLayoutParam.weight = 0F
                rootLayoutParam.width = rootTextWith.toInt()
                pageLayoutParam.width = 0
            }
        } else {
            pageLayoutParam.weight = 0F
            rootLayoutParam.weight = 0F
            pageLayoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT
            rootLayoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT
        }

        // Assigning the changed params back makes the views lay out again with the new weights.
        binding.tvEndTitle.layoutParams = pageLayoutParam
        binding.tvRootTitle.layoutParams = rootLayoutParam
    }

    fun getDp(dp: Int): Int {
        // Converts dp to pixels for the current display density and truncates the result.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }
}
