/*
 * Binds an editable rich-text table property and writes edits back through TableRepository. The
 * init block wires the editor once per holder: a 300 ms debounced text stream that uploads the
 * currently bound property, an '@' detector that opens the tips window in a NoteFragment, an Enter
 * handler that closes the keyboard, and a paste hook. bindData sets the text and the table wrap
 * tag. For non-formula properties it also installs a key listener that reports focus to the
 * adapter and uploads when focus is lost. Both upload paths go through updateRecord, which reads
 * the text straight from the view.
 */
package com.next.space.cflow.table.ui.holder

import android.annotation.SuppressLint
import android.content.Context
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.LayoutPropertyTxtBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.editor.ui.operation.BlockPasteOperation
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.OnPasteListener
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.zenrorel.application.activity.topActivity
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class TextPropertyViewHolder(
    val adapter: PropertyAdapter,
    parent: ViewGroup,
) : BasePropertyViewHolder(
        adapter,
        contentBinding =
            LayoutPropertyTxtBinding.inflate(
                parent.layoutInflater,
                parent,
                false
            ),
    ) {
    /**
     * Item from the latest bindData; the debounced subscription created in init reads it when it
     * emits, so after a rebind uploads target the new property.
     */
    private var property: TableProperty? = null

    init {
        (contentBinding as? LayoutPropertyTxtBinding)?.apply {
            // Uploads fire 300 ms after the last change, on the main thread; emissions while no
            // property is bound are dropped.
            content.textChanges()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    property?.let { updateRecord(it) }
                }

            content.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Fires only when exactly one character was inserted and that character is
                    // '@'. For example, typing '@' at position 4 gives start=4, count=1; pasted
                    // text containing '@' has count above 1 and is ignored.
                    if(s!=null&&count==1&&s.length>=(start + 1)&&s.subSequence(start,start+1).toString()=="@"){
                        val lifecycleOwner = adapter.lifecycleOwner
                        // The tips window appears only when the adapter's lifecycle owner is a
                        // NoteFragment; in any other host the '@' stays plain text.
                        if(lifecycleOwner!=null&&lifecycleOwner is NoteFragment){
                            lifecycleOwner.binding?.editBar?.showAtTipsWindow("",adapter)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            });

            content.setBackgroundResource(R.drawable.editor_property_background)
            // Enter is consumed after hiding the soft keyboard, so it never reaches the editor's
            // own handling. Other keys go to CustomRichEditText's onKeyListener, and a null event
            // would throw at the !!.
            content.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    SystemUtils.hideSoftKeyBoard(topActivity as Context?, v)
                    true
                } else (v as CustomRichEditText).onKeyListener(keyCode, event!!)
            }
            content.setOnPasteCallback(object : OnPasteListener {
                override fun onTextPasted(
                    item: CharSequence?,
                    from: OnPasteListener.PastedFrom
                ): Boolean {
                    // A null paste returns false (not handled); non-null text goes to
                    // tryPasteTextWithActions, whose result is returned.
                    return if (item != null) {
                        BlockPasteOperation.tryPasteTextWithActions(
                            content,
                            null,
                            item,
                            DefaultSpanClickProcessor
                        )
                    } else false
                }

            })
        }
    }

    @SuppressLint("CheckResult")
    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        if (item == null) return
        property = item
        (contentBinding as? LayoutPropertyTxtBinding)?.apply {
            // The adapter's block may be null, in which case the table wrap tag is set to null.
            val block = adapter.block
            val tableWrap = block?.let { it.getCollectionViewTableVo()?.tableWrap }

            // A null value clears the text, so a recycled holder does not keep the previous
            // row's text.
            content.setSpanText("", item.value, adapter.spanClickListener)

            // Set on every bind, replacing any wrap left by an earlier row.
            content.setTag(com.next.space.cflow.editor.R.id.table_wrap, tableWrap)
            // Formula properties get no key listener, which also clears one left by a recycled
            // bind, so focus changes neither notify the adapter nor trigger the focus-loss upload.
            if (item.schema.type == CollectionSchemaType.FORMULA) {
                content.isClickable = false
                content.setListener(null)
            } else {
                content.isClickable = true
                content.setListener(object : CustomRichEditText.OnKeyListener {
                    override fun onKeyPreIme(editText: CustomRichEditText, event: KeyEvent): Boolean {
                        return false
                    }

                    override fun onClickEnter() {

                    }

                    override fun onSpecialKeyEnter(
                        currentKey: Char,
                        commandChar: String,
                        textChar: CharSequence
                    ) {

                    }

                    // Reports focus to the adapter with the table edit scene, passing content as
                    // the focused view.
                    override fun onFocus(view: CustomRichEditText) {
                        adapter.onFocusChange?.onFocusChange(
                            content,
                            true,
                            IEditorToolsBar.EditScene.Table
                        )
                    }

                    // Uploads the item captured at this bind, in addition to the debounced upload
                    // from init.
                    override fun onLossFocus(view: CustomRichEditText) {
                        updateRecord(item)
                    }

                    override fun onAfterTextChanged(
                        view: CustomRichEditText,
                        text: CharSequence?
                    ) {

                    }

                    override fun onMergeData(): Boolean {
                        return true
                    }
                })
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun updateRecord(item: TableProperty) {
        // Returns silently if the binding is not a text binding. The upload sends the page id, the
        // property key, the current span text and the view's identity id. subscribe() has no
        // handlers, so neither the result nor an error is handled here.
        val binding = contentBinding as? LayoutPropertyTxtBinding ?: return
        TableRepository.uploadPropertyRecord(
            adapter.pageId,
            item.key,
            binding.content.getSpanText(),
            binding.content.identityId()
        ).subscribe()
    }
}
