/*
 * Shows a bottom-sheet dialog with two buttons whose text, button style, optional block icon and
 * click handlers come from a caller-supplied body. showDialog builds the dialog with that body and
 * shows it. When the view is created, onViewCreated runs the body first, so the body's assignments
 * to the mutable fields are in place before those fields are copied into the views. Button clicks
 * call whatever listener is held at click time. The top-level MaterialButton extensions restyle
 * the left button through the skin library for the delete and normal styles.
 */
package com.next.space.cflow.arch.dialog

import android.os.Bundle
import android.project.com.editor_provider.LinkClickMovementMethod
import android.text.Spanned
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.base.databinding.DialogCommonBinding
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.getDp
import android.widget.TextView
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.setColorStateListIdInSkin
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.resources.R
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils

/**
 * The body gets the dialog twice, as receiver and as argument, and is held only in memory, so it
 * does not survive recreation.
 */
class AppCommonDialog(private val body: (AppCommonDialog, AppCommonDialog) -> Unit) :
    BaseBottomDialogFragment<Any>(com.next.space.cflow.base.R.layout.dialog_common) {
    override val sheetStyle: SheetStyle.BOTTOM_SHEET = SheetStyle.BOTTOM_SHEET

    /** The system restores a shown dialog without its body (a recreated activity): it closes. */
    constructor() : this({ dialog, _ -> dialog.dismissAllowingStateLoss() })

    override fun onStart() {
        super.onStart()

        dialog?.window?.also {
            // The window exists by onStart; this gives it a transparent background and clears the
            // flags that keep it from taking input focus.
            it.clearFocusFlags()
        }
    }

    /**
     * Usable only while the fragment's view exists, which is why the rightButtonText setter guards
     * its write.
     */
    val binding by viewBinding(DialogCommonBinding::bind)

    var fragmentTag = "AppCommonDialog"
    var title: String = ""
    var content: CharSequence = ""

    var leftButtonText: String = applicationContext.getString(com.next.space.cflow.resources.R.string.confirm)
    var rightButtonText: String = applicationContext.getString(com.next.space.cflow.resources.R.string.cancel)
        set(value) {
            field = value
            // Before the view exists the binding access throws; the value is already stored in
            // field, so onViewCreated still puts it on the button.
            try {
                binding.btnRight.text = value
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    /**
     * Read only in onViewCreated, so a change made after the view is built has no effect.
     */
    var topButtonStyle = TopButtonStyle.DEFAULT
    var block: BlockDTO? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the lines below, which copy the fields the body sets; swapping the order
        // would show the defaults.
        body(this, this)
        binding.tvTitle.text = title
        binding.btnLeft.text = leftButtonText
        binding.btnRight.text = rightButtonText
        binding.tvContent.compoundDrawablePadding = 8.getDp()
        // Only the left button is restyled; SINGLE_BUTTON instead hides the right button, and
        // DEFAULT or any other value keeps the layout's look.
        when (topButtonStyle) {
            TopButtonStyle.DELETE -> {
                binding.btnLeft.applyStyleDelete1()
            }

            TopButtonStyle.DELETE_2 -> {
                binding.btnLeft.applyStyleDelete2()
            }

            TopButtonStyle.NORMAL_1 -> {
                binding.btnLeft.applyStyleNormal1()
            }

            TopButtonStyle.SINGLE_BUTTON -> {
                binding.btnRight.makeGone()
            }

            else -> {}
        }

        // The icon stays hidden unless a block is given; workspace blocks take a separate icon
        // path.
        block?.let {
            if (it.type == BlockType.WorkSpace) {
                binding.blockIcon.setWorkspace(it)
            } else {
                binding.blockIcon.setIcon(it)
            }
            binding.blockIcon.isVisible = true
        }
        binding.tvContent.text = content

        // Only Spanned content gets the link-click movement method, so a plain String is not
        // clickable.
        if (content is Spanned) {
            binding.tvContent.movementMethod = LinkClickMovementMethod()
        }
        // Empty content, including a null passed to setContent, hides the text view.
        binding.tvContent.isVisible = !content.isNullOrEmpty()

        // Called after every view is filled but before the click subscriptions start.
        onCreateViewListener?.invoke()

        // The listener is looked up on each click, so one set after the view is built still takes
        // effect; a null listener makes the click do nothing.
        binding.btnLeft.clicksThrottle().subscribe {
            leftButtonListener?.invoke()
        }

        binding.btnRight.clicksThrottle().subscribe {
            rightButtonListener?.invoke()
        }
    }

    var leftButtonListener: (() -> Unit)? = null
    fun setLeftClickListener(listener: (() -> Unit)? = null) {
        leftButtonListener = listener
    }

    var rightButtonListener: (() -> Unit)? = null
    fun setRightClickListener(listener: (() -> Unit)? = null) {
        rightButtonListener = listener
    }

    var onCreateViewListener: (() -> Unit)? = null

    /** The confirm (left) button's listener under the name dialog bodies assign it by. */
    var leftClickListener: (() -> Unit)?
        get() = leftButtonListener
        /**
         * Renamed on the JVM because its default setter name and signature match
         * setLeftClickListener above.
         */
        @JvmName("assignLeftClickListener")
        set(value) {
            leftButtonListener = value
        }

    /** The cancel (right) button's listener under the name dialog bodies assign it by. */
    var rightClickListener: (() -> Unit)?
        get() = rightButtonListener
        @JvmName("assignRightClickListener")
        set(value) {
            rightButtonListener = value
        }

    // Setter-style members for dialog bodies written with calls instead of assignments; like the
    // assignments they must run inside the body, before the views are filled. Their JVM names differ
    // from the property setters they share a signature with.
    @JvmName("setTitleValue")
    fun setTitle(title: String?) {
        // A null title becomes empty.
        this.title = title.orEmpty()
    }

    @JvmName("setContentValue")
    fun setContent(content: CharSequence?) {
        this.content = content ?: ""
    }

    @JvmName("setLeftButtonTextValue")
    fun setLeftButtonText(text: String?) {
        // leftButtonText has no custom setter, so this takes effect only if called before
        // onViewCreated copies it.
        leftButtonText = text.orEmpty()
    }

    @JvmName("setRightButtonTextValue")
    fun setRightButtonText(text: String?) {
        // Goes through the rightButtonText setter, so once the view exists the button text updates
        // at once.
        rightButtonText = text.orEmpty()
    }

    @JvmName("setLeftButtonListenerValue")
    fun setLeftButtonListener(listener: (() -> Unit)?) {
        leftButtonListener = listener
    }

    @JvmName("setRightButtonListenerValue")
    fun setRightButtonListener(listener: (() -> Unit)?) {
        rightButtonListener = listener
    }

    @JvmName("setOnCreateViewListenerValue")
    fun setOnCreateViewListener(listener: (() -> Unit)?) {
        onCreateViewListener = listener
    }
}

/**
 * show() commits a fragment transaction, so the body runs later, in onViewCreated, not before this
 * returns.
 */
fun showDialog(fragmentManager: FragmentManager, topButtonStyle: TopButtonStyle = TopButtonStyle.DEFAULT, body: AppCommonDialog.(dialogHeader: AppCommonDialog) -> Unit): AppCommonDialog {
    val dialog = AppCommonDialog(body)
    dialog.setTopButtonStyle(topButtonStyle)
    dialog.show(fragmentManager, dialog.getFragmentTag())
    return dialog
}

fun Window.clearFocusFlags(){
    setBackgroundDrawableResource(android.R.color.transparent);
    clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
}

/**
 * Changes only the text color.
 */
fun MaterialButton.applyStyleDelete1() {
    setColorStateListIdInSkin(TextView::setTextColor, R.color.main_color_R1)
}

/**
 * Adds a 1dp outline in the text color, and a shape background with a theme fill and 6dp corners.
 */
fun MaterialButton.applyStyleDelete2() {
    setColorStateListIdInSkin(TextView::setTextColor, R.color.main_color_R1)
    strokeWidth = getDp(1)
    setValueInSkin(MaterialButton::setStrokeColorResource, R.color.main_color_R1)
    // The background comes from the DrawableInSkin lambda, which reads its colors through the skin
    // library's resource lookups.
    setBackgroundDrawable(DrawableInSkin {
        MaterialShapeDrawable().apply {
            setStroke(getDp(1f), SkinCompatResources.getColorStateList(context, R.color.main_color_R1))
            setFillColor(SkinCompatThemeUtils.getThemeAttrColorStateList(context, R.attr.main_color_w))
            setCornerSize(getDp(6f))
        }
    })

}

/**
 * Sets the text color and tints the background from skin colors.
 */
fun MaterialButton.applyStyleNormal1() {
    setColorStateListIdInSkin(TextView::setTextColor, R.color.text_color_6)
    setColorStateListIdInSkin(MaterialButton::setBackgroundTintList, R.color.main_color_B1)
}
