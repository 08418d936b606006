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

class AppCommonDialog(private val body: (AppCommonDialog, AppCommonDialog) -> Unit) :
    BaseBottomDialogFragment<Any>(com.next.space.cflow.base.R.layout.dialog_common) {
    override val sheetStyle: SheetStyle.BOTTOM_SHEET = SheetStyle.BOTTOM_SHEET

    override fun onStart() {
        super.onStart()

        dialog?.window?.also {
            it.clearFocusFlags()
        }
    }

    val binding by viewBinding(DialogCommonBinding::bind)

    var fragmentTag = "AppCommonDialog"
    var title: String = ""
    var content: CharSequence = ""

    var leftButtonText: String = applicationContext.getString(com.next.space.cflow.resources.R.string.confirm)
    var rightButtonText: String = applicationContext.getString(com.next.space.cflow.resources.R.string.cancel)
        set(value) {
            field = value
            // The setter can run before the view exists, when the binding lookup throws; the value
            // is still kept in the field and applied in onViewCreated.
            try {
                binding.btnRight.text = value
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    var topButtonStyle = TopButtonStyle.DEFAULT
    var block: BlockDTO? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The body block runs before any view is filled, so fields it sets (title, texts, style,
        // block) take effect; assignments made after this point are not applied, except
        // rightButtonText, whose setter also updates the button.
        body(this, this)
        binding.tvTitle.text = title
        binding.btnLeft.text = leftButtonText
        binding.btnRight.text = rightButtonText
        binding.tvContent.compoundDrawablePadding = 8.getDp()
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

        // The icon shows only when a block is given; a WorkSpace block uses the workspace icon,
        // any other type its own icon.
        block?.let {
            if (it.type == BlockType.WorkSpace) {
                binding.blockIcon.setWorkspace(it)
            } else {
                binding.blockIcon.setIcon(it)
            }
            binding.blockIcon.isVisible = true
        }
        binding.tvContent.text = content

        // Only Spanned content gets the link movement method, so plain text stays non-clickable.
        if (content is Spanned) {
            binding.tvContent.movementMethod = LinkClickMovementMethod()
        }
        // Empty content hides the text view instead of leaving a blank gap.
        binding.tvContent.isVisible = !content.isNullOrEmpty()

        onCreateViewListener?.invoke()

        // Listeners are read on each click, so ones set after the view is created still fire.
        clicksThrottle(binding.btnLeft).subscribe {
            leftButtonListener?.invoke()
        }

        clicksThrottle(binding.btnRight).subscribe {
            rightButtonListener?.invoke()
        }
    }

    var leftButtonListener: (() -> Unit)? = null
    /**
     * Passing null or no argument clears the listener.
     */
    fun setLeftClickListener(listener: (() -> Unit)? = null) {
        leftButtonListener = listener
    }

    var rightButtonListener: (() -> Unit)? = null
    fun setRightClickListener(listener: (() -> Unit)? = null) {
        rightButtonListener = listener
    }

    var onCreateViewListener: (() -> Unit)? = null
}
