package com.next.space.cflow.user.provider.widget

import android.content.Context
import android.project.com.editor_provider.model.getDisplayTitle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromWorkspace
import com.next.space.cflow.arch.widget.UserIconView
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.user.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * One person of a person property: the user's round icon followed by the user's display name.
 * iconSize, contentGap (between icon and name) and android:textSize come from the PersonView
 * attributes or from the setters.
 */
class PersonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = UserIconView(context)
    private val nameView = TextView(context)
    private var loading: Disposable? = null

    /**
     * The user shown, or null before setUserId.
     */
    var userId: String? = null
        private set

    private var showsWorkspace = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonView, defStyleAttr, 0)
        val iconSize = typedArray.getDimensionPixelSize(R.styleable.PersonView_iconSize, 20.getDp())
        val contentGap = typedArray.getDimensionPixelSize(R.styleable.PersonView_contentGap, 4.getDp())
        val textSize = typedArray.getDimension(R.styleable.PersonView_android_textSize, 14f.getDp())
        typedArray.recycle()

        addView(iconView, LayoutParams(iconSize, iconSize))
        nameView.maxLines = 1
        nameView.setSingleLine()
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = contentGap
        })
        iconView.setRadius(360f.getDp())
    }

    /**
     * Icon width and height in pixels.
     */
    fun setIconSize(size: Int) {
        iconView.layoutParams = iconView.layoutParams.apply {
            width = size
            height = size
        }
    }

    /**
     * Name text size in pixels.
     */
    fun setTextSize(size: Float) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * Space between the icon and the name, in pixels.
     */
    fun setContentGap(gap: Int) {
        (nameView.layoutParams as LayoutParams).marginStart = gap
        nameView.requestLayout()
    }

    /**
     * Shows this user. The user is looked up asynchronously; a lookup still running for a user set
     * before is dropped, so a reused view never ends up showing the earlier user.
     */
    fun setUserId(userId: String) {
        showsWorkspace = false
        this.userId = userId
        loading?.dispose()
        loading = UserProvider.getInstance().getUser(userId)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe({ user ->
                if (this.userId != userId) return@subscribe
                iconView.setUserDTO(user)
                nameView.text = user.displayName.name
            }, { it.printStackTrace() })
    }

    /**
     * Shows this user, or, with [isWorkspace], the picker's "whole workspace" entry: the selected
     * workspace's icon and name. A null user id shows nothing new.
     */
    fun setUserId(userId: String?, isWorkspace: Boolean) {
        showsWorkspace = isWorkspace
        if (!isWorkspace) {
            if (userId != null) setUserId(userId)
            return
        }
        this.userId = userId
        loading?.dispose()
        loading = UserProvider.getInstance().getSelectWorkspace()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe({ space ->
                if (!showsWorkspace) return@subscribe
                iconView.drawable = MixedIconDrawable.fromWorkspace(space)
                nameView.text = space.getDisplayTitle()
            }, { it.printStackTrace() })
    }

    /**
     * Whether the name stays on one line (ellipsized) or wraps.
     */
    fun setNameSingleLine(singleLine: Boolean) {
        nameView.isSingleLine = singleLine
        nameView.maxLines = if (singleLine) 1 else Int.MAX_VALUE
        nameView.ellipsize = if (singleLine) TextUtils.TruncateAt.END else null
    }

    /**
     * Name text size in pixels (same as setTextSize).
     */
    fun setNameTextSize(size: Float) {
        setTextSize(size)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loading?.dispose()
        loading = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A lookup dropped on detach is started again when the view comes back.
        val id = userId
        if (loading == null && (id != null || showsWorkspace)) {
            setUserId(id, showsWorkspace)
        }
    }
}
