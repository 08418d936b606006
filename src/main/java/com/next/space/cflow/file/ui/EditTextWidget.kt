/*
 * A frame layout that inflates a text-edit toolbar and forwards each button click to an
 * EditTextInterface supplied later through setEditTextInterface. Each click handler reads the
 * interface field only when the click arrives, so clicks before it is set, or after it is set to
 * null, do nothing.
 */
package com.next.space.cflow.file.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.example.pdflibrary.edit.dealinterface.EditTextInterface
import com.example.pdflibrary.edit.dealinterface.EditTextInterfaceWidget
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutTextEditBinding

class EditTextWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EditTextInterfaceWidget {

    private var editTextInterface: EditTextInterface? = null
    /**
     * Inflated with attachToRoot true, so the toolbar views become children of this frame;
     * declared before init so binding exists when initView runs.
     */
    private val binding = LayoutTextEditBinding.inflate(layoutInflater, this, true)

    init {
        initView()
    }

    private fun initView() {
        // Both inline-reference buttons call copyQuote; the block-reference and label buttons both
        // call copyLabel, differing only by the boolean.
        listOf(
            binding.llSelectColor to { editTextInterface?.openColorWindow() },
            binding.tvCopyAsBlockRefImg to { editTextInterface?.copyLabel(true) },
            binding.tvCopyAsInlineRefImg to { editTextInterface?.copyQuote() },
            binding.tvCopyAsInlineRefText to { editTextInterface?.copyQuote() },
            binding.tvCopyLabel to { editTextInterface?.copyLabel(false) },
            binding.tvCopyLink to { editTextInterface?.copyLink() },
            binding.llCleanColor to { editTextInterface?.cleanColor() },
        ).forEach { (view, action) ->
            view.clicksThrottle().subscribe { action() }
        }
    }

    /**
     * Show or hide UI elements based on whether the selected content is an image.
     */
    fun showImageOperation(image: Boolean) {
        // Image selections show both image copy buttons and hide the text one; text selections
        // show only the inline text button.
        binding.tvCopyAsBlockRefImg.isVisible = image
        binding.tvCopyAsInlineRefImg.isVisible = image
        binding.tvCopyAsInlineRefText.isVisible = !image
    }

    override fun setEditTextInterface(editTextInterface: EditTextInterface?) {
        this.editTextInterface = editTextInterface
    }
}
