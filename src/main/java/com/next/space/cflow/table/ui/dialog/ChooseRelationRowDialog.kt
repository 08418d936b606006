/*
 * Turns the common selection dialog into a picker for rows to relate. Items are block pairs
 * compared by the first block's uuid, and blocks that are already selected come in with empty
 * navigation lists. A second adapter that shows the selection exists only in multi-select mode.
 * The text for creating a row can name the target page as an inline page span.
 */
package com.next.space.cflow.table.ui.dialog

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.DialogCommonSelectionBinding
import com.next.space.cflow.editor.utils.toPageSpan
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.Observable

/**
 * 添加Relation Row
 */
open class ChooseRelationRowDialog(
    dataSource: (keyword: String) -> Iterable<Observable<List<Pair<BlockDTO, List<BlockDTO>>>>>,
    private val createRelationTo: BlockDTO? = null,
    private val selected: List<BlockDTO>? = null,
    multiSelect: Boolean = true,
    create: ((text: String) -> Observable<Pair<BlockDTO, List<BlockDTO>>>)?
) : CommonSelectionDialog<Pair<BlockDTO, List<BlockDTO>>>(
    dataSource = dataSource,
    adapter = PageAdapter(),
    selected = selected?.map { it to emptyList() },
    selectionComparator = { a, b -> a.first.uuid == b.first.uuid },
    selectedAdapter = if (multiSelect) PageAdapter(selectionStyle = true) else null,
    title = applicationContext.getString(R.string.dialog_choose_table_title_text_0),
    filterHint = applicationContext.getString(R.string.chooserelationrowdialog_kt_str_0),
    create = create,
    layoutId = com.next.space.cflow.editor.R.layout.dialog_common_selection,
) {

    // Binds the dialog_common_selection layout passed as layoutId, whose createNewItem view hosts
    // the page span below.
    private val binding by viewBinding(DialogCommonSelectionBinding::bind)

    // Without createRelationTo it shows the base dialog's create text with the keyword. Otherwise
    // it builds a grey prefix, the target page span, a grey suffix, then the keyword.
    override fun getCreateNewItemText(keyword: CharSequence): CharSequence {
        with(binding) {
            return SpannableStringBuilder().apply {

                /**
                 * 有关联目标页面时，提示文本中带上该页面
                 */
                createRelationTo?.let {
                    append(
                        applicationContext.getString(R.string.chooserelationrowdialog_kt_str_1),
                        ForegroundColorSpan(textColor4),
                        0
                    )
                    // The ‣ character only carries the page span, which is drawn for the
                    // createNewItem view with the page-choosing config. SPAN_INCLUSIVE_EXCLUSIVE
                    // lets text inserted at the span's start join it, but not text inserted at its
                    // end.
                    append(
                        "‣",
                        it.toPageSpan(
                            createNewItem,
                            choosePageSpanConfig
                        ),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    append(applicationContext.getString(R.string.chooserelationrowdialog_kt_str_2), ForegroundColorSpan(textColor4), 0)
                    // The keyword goes last and has no span, so it keeps the default text colour.
                    append(keyword.toString())
                } ?: append(super.getCreateNewItemText(keyword))
            }
        }
    }
}
