package com.next.space.cflow.editor.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.calreren.katexview.KatexView
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogInputEquationBinding
import com.zenrorel.application.activity.bindExtra

/**
 * 公式输入弹窗：输入 TeX，实时预览，点击发送保存
 */
class EquationInputDialog : BaseBottomDialogFragment<String>(R.layout.dialog_input_equation) {

    private val binding by viewBinding(DialogInputEquationBinding::bind)

    /**
     * The TeX the dialog opens with; an empty string starts a new equation.
     */
    private var content by bindExtra(KEY_CONTENT, "")

    /**
     * Set by showEquationDialog; not kept across a recreation of the fragment.
     */
    internal var onSave: ((String, DialogFragment) -> Unit)? = null
    internal var onDismissListener: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.inputEt.setText(content)
        binding.inputEt.setSelection(binding.inputEt.text.length)
        binding.katexView.setOnErrorMessageListener(object : KatexView.ErrorMessageListener {
            override fun onError(message: String) {
                binding.errorText.text = message
                binding.errorText.makeVisible()
            }

            override fun onSuccess(result: KatexView.ShowResult) {
                binding.errorText.makeGone()
            }
        })
        // The preview follows every edit, the initial text included.
        binding.inputEt.textChanges()
            .subscribe {
                content = it.toString()
                binding.katexView.rawText = content
            }
        binding.btnSend.clicksThrottle().subscribe {
            val text = binding.inputEt.text.toString()
            onSave?.invoke(text, this)
            setComponentResult(text)
            dismissAllowingStateLoss()
        }
        binding.inputEt.requestFocus()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    companion object {
        const val KEY_CONTENT = "content"
        const val TAG = "EquationInputDialog"

        fun newInstance(content: String?): EquationInputDialog = EquationInputDialog().apply {
            arguments = Bundle().apply { putString(KEY_CONTENT, content.orEmpty()) }
        }
    }
}

/**
 * Shows the equation dialog with [content] (TeX, may be null for a new equation). [onSave] gets
 * the edited text and the dialog when send is tapped; [onDismiss] runs whenever it closes.
 */
@JvmName("showEquationDialogOn")
fun FragmentManager.showEquationDialog(
    content: String?,
    onSave: (String, DialogFragment) -> Unit,
    onDismiss: (() -> Unit)? = null,
): DialogFragment {
    val dialog = EquationInputDialog.newInstance(content)
    dialog.onSave = onSave
    dialog.onDismissListener = onDismiss
    dialog.show(this, EquationInputDialog.TAG)
    return dialog
}

fun showEquationDialog(
    fragmentManager: FragmentManager,
    content: String?,
    onSave: (String, DialogFragment) -> Unit,
    onDismiss: (() -> Unit)? = null,
): DialogFragment = fragmentManager.showEquationDialog(content, onSave, onDismiss)
