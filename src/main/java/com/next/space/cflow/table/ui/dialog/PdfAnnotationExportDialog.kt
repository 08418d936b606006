/*
 * Page picker dialog that reuses CommonSelectionDialog with a PageAdapter, fixed title and search
 * hint, and an optional create callback for making a new page from the typed keyword.
 */
package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.Observable

/**
 * 搜索Page
 *
 * @param dataSource
 *            1、历史记录：不传关键词
 *            2、搜索结果：keyword 中提供关键词
 *
 */
open class PdfAnnotationExportDialog(
    dataSource: (keyword: String) -> Iterable<Observable<List<Pair<BlockDTO, List<BlockDTO>>>>>,
    create: ((keyword: String) -> Observable<Pair<BlockDTO, List<BlockDTO>>>)?,
) : CommonSelectionDialog<Pair<BlockDTO, List<BlockDTO>>>(
    dataSource = dataSource,
    adapter = PageAdapter(),
    title = applicationContext.getString(R.string.pdfannotationexportdialog_kt_str_1),
    filterHint = applicationContext.getString(R.string.dialog_search_page_hint_text_0),
    create = create,
    defaultCreateText = applicationContext.getString(R.string.editor_fragment_note_empty_text_1),
) {
    /**
     * Ignores the keyword and always returns the same create label given as defaultCreateText.
     */
    override fun getCreateNewItemText(keyword: CharSequence): CharSequence =
        applicationContext.getString(R.string.editor_fragment_note_empty_text_1)

}
