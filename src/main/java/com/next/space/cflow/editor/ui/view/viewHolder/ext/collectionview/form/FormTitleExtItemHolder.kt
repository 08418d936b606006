/*
 * Shows a collection view's title and optional description as two rich text fields when the view
 * is in form mode, and saves edits back to the view. Both fields use the same listener logic. On
 * focus, a field reports a sub-focus id made from the bound data's subFocusId plus a suffix. On
 * each text change or focus loss, the field is compared with the stored value and a change is
 * submitted only when they differ. requestFocus reads the same suffixes back to choose a field,
 * and both update paths do nothing while collectionViewTableVo is null.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form

import com.next.space.cflow.arch.widget.layoutInflater
import android.project.com.editor_provider.toSegmentList
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.ViewGroup
import android.widget.EditText
import com.effective.android.panel.utils.PanelUtil
import com.next.space.cflow.arch.widget.disableTouch
import com.next.space.cflow.arch.widget.enableTouch
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.LayoutCollectionViewFormTitleBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.repo.TableRepository
import io.reactivex.rxjava3.core.Observable

/**
 * 以表单形式展示时,标题输入区域.
 */
class FormTitleExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) : BaseFormExtItemHolder(adapter, parent), IFocusableViewHolder {

    /**
     * Inflated with attachToParent true, so the title and titleDescribe views sit inside
     * rootViewGroup for the holder's whole life.
     */
    val binding = LayoutCollectionViewFormTitleBinding.inflate(rootViewGroup.layoutInflater, rootViewGroup, true)

    init {
        // The when blocks switch on which view raised the event, so this listener body is a copy
        // of the description's and works for either field.
        binding.title.setListener(object : CustomRichEditText.OnKeyListener{
            override fun onFocus(view: CustomRichEditText) {
                // For example, a subFocusId of "abc" gives "abc_form_focus_title", which
                // requestFocus later matches with endsWith.
                val subFocusId =
                    when (view) {
                        binding.title -> {
                            data?.subFocusId + SUB_FOCUS_SUFFIX_TITLE
                        }else -> {
                             data?.subFocusId + SUB_FOCUS_SUFFIX_DESC
                    }

                    }

                handleTextInputFocus(
                    view as EditText,
                    subFocusId,
                    IEditorToolsBar.EditScene.Empty
                )
            }

            // Focus loss and text change both go through the same update methods, which skip
            // submission when the text equals the stored value.
            override fun onLossFocus(view: CustomRichEditText) {
                when (view) {
                    binding.title -> {
                        updateTitle()
                    }

                    binding.titleDescribe -> {
                        updateDescribe()
                    }
                }
            }

            override fun onAfterTextChanged(view: CustomRichEditText, text: CharSequence?) {
                when (view) {
                    binding.title -> {
                        updateTitle()
                    }

                    binding.titleDescribe -> {
                        updateDescribe()
                    }
                }
            }

            // Special Enter keys are ignored in both form fields.
            override fun onSpecialKeyEnter(
                currentKey: Char,
                commandChar: String,
                textChar: CharSequence
            ) {

            }

        }
        )

        // Same handling as the title listener; here the view argument normally resolves to the
        // describe branches.
        binding.titleDescribe.setListener(object : CustomRichEditText.OnKeyListener
        {
            override fun onFocus(view: CustomRichEditText) {

                val subFocusId =
                    when (view) {
                        binding.title -> {
                            data?.subFocusId + SUB_FOCUS_SUFFIX_TITLE
                        }else -> {
                            data?.subFocusId + SUB_FOCUS_SUFFIX_DESC
                        }

                    }

                handleTextInputFocus(
                    view as EditText,
                    subFocusId,
                    IEditorToolsBar.EditScene.Empty
                )
            }

            override fun onLossFocus(view: CustomRichEditText) {
                when (view) {
                    binding.title -> {
                        updateTitle()
                    }

                    binding.titleDescribe -> {
                        updateDescribe()
                    }
                }
            }

            override fun onAfterTextChanged(view: CustomRichEditText, text: CharSequence?) {
                when (view) {
                    binding.title -> {
                        updateTitle()
                    }

                    binding.titleDescribe -> {
                        updateDescribe()
                    }
                }
            }

            override fun onSpecialKeyEnter(
                currentKey: Char,
                commandChar: String,
                textChar: CharSequence
            ) {

            }

        }
        )
    }

    /**
     * Picks the title only when subId ends with the title suffix; a null subId or any other suffix
     * falls back to the description. Nothing happens until the returned Observable is subscribed,
     * and it then emits true.
     */
    override fun requestFocus(
        focusInfo: BlockFocusUtils.FocusInfo,
        dispAtTips: Boolean
    ): Observable<Boolean> {
        val target = if (focusInfo.subId?.endsWith(SUB_FOCUS_SUFFIX_TITLE) == true) {
            binding.title
        } else {
            binding.titleDescribe
        }
        return Observable.fromCallable {
            target.requestFocus()
            // Focus is requested before the keyboard is shown, so the keyboard opens for the field
            // that now holds focus.
            PanelUtil.showKeyboard(target.context, target)
            focusInfo.selectionStart?.let {
                // selectionStart is a nullable value converted to Int; the cursor is moved only
                // when it is present, and it must fall within the field's text length.
                target.setSelection(it.toInt())
            }

            true

        }
    }

    /**
     * Null text counts as an empty title, so clearing the field still differs from a non-empty
     * stored title and is submitted.
     */
    private fun updateTitle() {
        collectionViewTableVo?.let { vo ->
            val newTitle = binding.title.text?.toString() ?: ""
            val oldTitle = vo.collectionView.title
            if (oldTitle != newTitle) {
                TableRepository.updateView(
                    vo.currentBlock,
                    vo.collectionView.uuid!!,
                    newTitle,
                    null
                ).flatMap {
                    // Runs after updateView emits, and submits a local-action op that ties the
                    // block uuid (empty string if null) to this field's identityId.
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockSubmit.changeLocalActionFrom(
                            collectionViewTableVo!!.currentBlock.uuid ?: "",
                            binding.title.identityId()
                        ).toOpListResult()
                    )
                }.subscribe()
            }
        }
    }

    /**
     * Returns early when collectionView is null. A null format gives a null old value, which is
     * then compared with the new segment list.
     */
    private fun updateDescribe() {
        collectionViewTableVo?.let { vo ->
            val collectionView = vo.collectionView ?: return
            val newSegment = binding.titleDescribe.text.toSegmentList()
            val oldSegment = collectionView.format?.formDescription
            if (oldSegment != newSegment) {
                // The formDescription format op and the local-action op are joined with
                // concatOpResult and sent in one submit call.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    TableRepository.updateTableViewFormatMultiFieldsOp(
                        collectionView.uuid ?: "",
                        "formDescription" to newSegment
                    ).concatOpResult(
                        BlockSubmit.changeLocalActionFrom(
                            collectionViewTableVo!!.currentBlock.uuid ?: "",
                            binding.titleDescribe.identityId()
                        ).toOpListResult()
                    )
                ).subscribe()
            }
        }


    }

    /**
     * Requires collectionViewTableVo to be non-null once super.onBindItem returns, because it is
     * read with !!.
     */
    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        val collectionView = collectionViewTableVo!!.collectionView
        binding.apply {
            // Touch is enabled only when the table schema is editable; otherwise both fields are
            // read-only.
            if(tableSchemaEditable){
                title.enableTouch()
                titleDescribe.enableTouch()
            }else{
                title.disableTouch()
                titleDescribe.disableTouch()

            }

            title.setSpanText(null, collectionView.title.toSegmentList())



            when{
                // The description is shown only when formShowDescription is exactly true; false or
                // a null format hides it. Null segments are dropped before the text is set.
                collectionView.format?.formShowDescription==true->{
                    titleDescribe.setSpanText(null, collectionView.format?.formDescription?.filterNotNull())
                    titleDescribe.makeVisible()
                }
                else->{
                    titleDescribe.makeGone()
                }
            }
        }
    }


    /**
     * Shared by the onFocus handlers and requestFocus, so the ids built on focus route back to the
     * same field.
     */
    companion object{
        const val SUB_FOCUS_SUFFIX_TITLE = "_form_focus_title"
        const val SUB_FOCUS_SUFFIX_DESC = "_form_focus_desc"
    }

}
