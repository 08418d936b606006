package com.next.space.cflow.file.fragment

import android.text.SpannableStringBuilder

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.ai.AIChatDTO
import com.next.space.cflow.arch.commons.ItemMenuString
import com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog
import com.next.space.cflow.editor.databinding.LayoutPdfAiConversationListItemBinding
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.functions.Consumer

/**
 * 处理会话条目菜单回调的 Consumer（复制 / 删除）
 */
internal class PdfAIFragmentConversationMenuHandler(
    private val item: AIChatDTO,
    private val holder: XXFViewHolder<LayoutPdfAiConversationListItemBinding, AIChatDTO>,
    private val dialog: SimpleHalfBottomPickerDialog<ItemMenuString?>,
    private val fragment: PdfAIFragment
) : Consumer<Pair<BottomSheetDialogFragment, Any?>> {

    /**
     * The dialog is dismissed first, before any action, so it closes on every selection, including
     * an unknown one.
     */
    override fun accept(it: Pair<BottomSheetDialogFragment, Any?>) {
        // 关闭弹窗
        it.first.dismissAllowingStateLoss()
        // Values other than MENU_COPY and MENU_DELETE are ignored after the dialog closes.
        val data = it.second
        when (data) {
            PdfAIFragment.MENU_COPY -> {
                // 复制内容
                val content: SpannableStringBuilder = SpannableStringBuilder(item.user ?: "")
                // The answer is read from the bound view rather than the item, so it copies the
                // text currently shown; an unbound holder skips it.
                val answer = holder.binding?.tvAnswer?.text
                if (answer != null && answer.isNotEmpty()) {
                    // The newline only goes in when both parts exist, e.g. "Q" + "A" gives "Q\nA"
                    // but "" + "A" gives "A".
                    if (content.isNotEmpty()) {
                        content.append("\n")
                    }
                    content.append(answer)
                }
                SystemUtils.copyTextToClipboard(content)
                // 提示用户已复制
                ToastUtils.showToast(dialog.getString(R.string.copied_to_clipboard))
            }

            PdfAIFragment.MENU_DELETE -> {
                // 删除
                fragment.deleteConversation(item)
            }
        }
    }

}
