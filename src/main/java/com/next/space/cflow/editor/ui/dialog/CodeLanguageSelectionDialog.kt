/*
 * Bottom-sheet dialog that lets the user pick a code-block language from LANGUAGES, narrow the
 * list with a search box, and return the pick as the component result. The selected language
 * starts from the KEY_LANGUAGE extra. Search text drives filterByKeyword, item clicks update that
 * selection and the highlight, and the action button returns it and closes the dialog.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogCodeLanguageSelectionBinding
import com.next.space.cflow.editor.ui.adapter.LanguageAdapter
import com.next.space.cflow.editor.ui.widget.LANGUAGES
import com.zenrorel.application.activity.bindExtra

/**
 * 代码块语言选择对话框
 */
class CodeLanguageSelectionDialog : BaseBottomDialogFragment<String>(R.layout.dialog_code_language_selection) {

    private val binding by viewBinding(DialogCodeLanguageSelectionBinding::bind)
    /**
     * Each item click overwrites this, so the last row tapped is returned, even if a later search
     * has filtered it out.
     */
    private var language by bindExtra(KEY_LANGUAGE, "")
    private val adapter = LanguageAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // 初始化选中状态
        adapter.selectedLanguage = language

        binding.recyclerView.adapter = adapter

        // 初始加载所有语言
        filterByKeyword("")

        // 搜索框文本变化监听
        binding.tvSearch.textChanges()
            .skipInitialValue()
            .subscribe {
                filterByKeyword(it.toString())
            }

        // 清空按钮点击
        binding.btnEditClear.clicksThrottle().subscribe {
            // Clearing the text fires textChanges, which reloads the full list through
            // filterByKeyword.
            binding.tvSearch.setText("")
        }

        // 语言选择监听
        adapter.setOnItemClickListener { _, _, _, _, data ->
            onLanguageSelected(data)
        }

        // 完成按钮点击
        binding.btnAction.clicks()
            .subscribe {
                onCompleted()
            }
    }

    private fun filterByKeyword(keyword: String) {
        // Keywords of only spaces count as blank, so they show the full list and clear the adapter
        // keyword.
        if (keyword.isBlank()) {
            // 清空关键字，显示所有语言
            adapter.keyword = null
            adapter.bindData(true, LANGUAGES)
        } else {
            // 设置关键字并过滤
            adapter.keyword = keyword
            // This is a case-insensitive substring match, so the keyword "SCR" matches any name
            // containing "script".
            val filtered = LANGUAGES.filter { language ->
                language.contains(keyword, ignoreCase = true)
            }
            adapter.bindData(true, filtered)
        }

        // 更新空状态显示
        binding.empty.visibility = if (adapter.isDataEmpty) View.VISIBLE else View.GONE
    }

    private fun onLanguageSelected(language: String) {
        this.language = language
        // 更新选中状态
        adapter.selectedLanguage = language
        // A full refresh is needed because both the previously selected row and the new one must
        // redraw.
        adapter.notifyDataSetChanged()
    }

    private fun onCompleted() {
        // 返回结果 并 dismiss
        setComponentResult(language)
        dismiss()
    }

    companion object {
        const val KEY_LANGUAGE = "language"
    }
}
