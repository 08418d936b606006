/*
 * Shows a table property of URL, phone or email type as underlined text in a recycled row, and
 * either opens the value with the matching system action or lets the user edit it in place.
 * bindData sets the keyboard type, fills the text and wires clicks, keys and focus callbacks.
 * editContext switches the field into editing. saveCurrent uploads the text as one Url segment.
 * The watcher field is swapped on every bind, so only the watcher for the current item is attached
 * to the field.
 */
package com.next.space.cflow.table.ui.holder

import android.project.com.editor_provider.model.toUrlText
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.LayoutPropertyHyperlinksBinding
import com.next.space.cflow.editor.ui.adapter.PropertyAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class UrlPropertyViewHolder(val adapter: PropertyAdapter, val parent: ViewGroup) :
    BasePropertyViewHolder(
        adapter,
        LayoutPropertyHyperlinksBinding.inflate(parent.layoutInflater, parent, false)
    ) {

    override fun bindData(item: TableProperty?, index: Int) {
        super.bindData(item, index)
        if (item == null) return
        val binding = contentBinding as LayoutPropertyHyperlinksBinding

        // The watcher is detached before setText so that showing the stored value is not uploaded
        // again. This also keeps a watcher from the row's previous item from saving into this one.
        binding.content.removeTextChangedListener(watcher)

        when (item.type) {
            CollectionSchemaType.URL -> {
                // Each type replaces the whole input type, so nothing set by earlier binds of
                // this recycled view carries over.
                binding.content.inputType =
                    InputType.TYPE_CLASS_TEXT or (InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_URI)
            }

            CollectionSchemaType.PHONE -> {
                // Phone fields get the phone keypad class alone, with no multi-line flag.
                binding.content.inputType = InputType.TYPE_CLASS_PHONE
            }

            CollectionSchemaType.EMAIL -> {
                binding.content.inputType =
                    InputType.TYPE_CLASS_TEXT or (InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            }

            else -> {}
        }
        val urlText = item.value.toUrlText()
        binding.content.setText(getUnderLineText(urlText))
        binding.content.clicksThrottle()
            .subscribe {
                // A tap while focused is left to normal cursor handling. A tap while unfocused
                // either opens editing or launches the value.
                if (!binding.content.isFocused)
                    // An empty value has nothing to open, so the tap starts editing instead.
                    if (binding.content.length() == 0) {
                        this@UrlPropertyViewHolder.editContext(binding)
                    } else
                    when (item.type) {

                        CollectionSchemaType.URL -> {
                            SystemUtilsExtend.openLink(parent.context, urlText, true)
                        }

                        CollectionSchemaType.PHONE -> {
                            SystemUtilsExtend.callTelephone(parent.context, urlText)
                        }

                        CollectionSchemaType.EMAIL -> {
                            // The returned stream is subscribed with no handlers, so its result is
                            // not observed here.
                            SystemUtils.sendEmail(parent.context, urlText, null, null, null).subscribe()
                        }

                        else -> {}
                    }

            }
        binding.btnEdit.clicksThrottle()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                editContext(binding)
            }

        // The watcher captures this bind's binding and item, which is why it is rebuilt on each
        // bind rather than created once.
        watcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // While focused, keystrokes are not saved one by one; the save happens in
                // onLossFocus. Text changes made while the field is unfocused are saved at once.
                if (binding.content.isFocused) return
                saveCurrent(binding, item)

            }
        }
        binding.content.addTextChangedListener(watcher)

        binding.content.setBackgroundResource(R.drawable.editor_property_background);

        // 有焦点时保持可编辑，否则显示编辑按钮
        if (binding.content.isFocused) {
            binding.content.isFocusable = true
            binding.content.isClickable = false
            binding.btnEdit.makeGone()
        } else {

            binding.content.isFocusable = false
            binding.content.isClickable = true
            binding.btnEdit.makeVisible()
        }
        // Enter only hides the keyboard and consumes the key, so a hardware Enter never inserts a
        // newline despite the multi-line flag. All other keys are passed to the view's own
        // onKeyListener, and a null event there throws.
        binding.content.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                SystemUtils.hideSoftKeyBoard(getTopActivity(), v)
                true
            } else
                (v as CustomRichEditText).onKeyListener(keyCode, event!!)


        }
        binding.content.setOnEditorActionListener { view, actionId, event ->
            when (actionId) {
                // Done and Next both just close the keyboard. Returning true stops the default
                // action, such as moving focus. Any other action returns false and keeps the
                // default.
                EditorInfo.IME_ACTION_DONE  , EditorInfo.IME_ACTION_NEXT -> {
                    SystemUtils.hideSoftKeyBoard(getTopActivity(), view)
                    true
                }
                else->false
            }

        }
        binding.content.setListener(object : CustomRichEditText.OnKeyListener {
            override fun onFocus(view: CustomRichEditText) {
                adapter.onFocusChange?.onFocusChange(binding.content, true, IEditorToolsBar.EditScene.Empty)

            }

            // Losing focus saves the text and returns the field to the clickable, non-focusable
            // state used by the unfocused branch of bindData.
            override fun onLossFocus(view: CustomRichEditText) {
                saveCurrent(binding, item)
                binding.btnEdit.makeVisible()

                binding.content.isFocusable = false
                binding.content.isClickable = true
            }

        })
    }

    private fun getUnderLineText(title: String?): SpannableString {
        // A null title becomes an empty string, giving a span from 0 to 0.
        val underline = title ?: ""
        val hyperlinksSpannableString = SpannableString(underline)
        // The inclusive-inclusive flags make text typed at either end of the span pick up the
        // underline.
        hyperlinksSpannableString.setSpan(
            UnderlineSpaceSpan(),
            0,
            underline.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return hyperlinksSpannableString
    }

    fun saveCurrent(binding: LayoutPropertyHyperlinksBinding, item: TableProperty) {
        val dto = SegmentDTO().apply {
            type = TextType.Url
            text = binding.content.getText().toString()
            // Empty text stores a null url, for example "" gives url null, while "a.com" gives url
            // "a.com".
            url = if (text.isNullOrEmpty()) {
                null
            } else {
                text
            }
        }
        // The whole property value is replaced by a list holding this single segment. The upload
        // is subscribed without handlers.
        TableRepository.uploadPropertyRecord(
            adapter.pageId,
            item.key,
            ListOrEmpty(listOf(dto))
        ).subscribe()
    }

    fun editContext(binding: LayoutPropertyHyperlinksBinding) {
        // Outside editable modes nothing changes, and the edit button stays visible.
        if (adapter.editorMode.isEditable()) {
            binding.btnEdit.makeGone()
            binding.content.isEnabled = true
            binding.content.isFocusable = true
            binding.content.isFocusableInTouchMode = true
            binding.content.isClickable = false
            // The cursor is put at the end before focusing, so typing appends to the existing
            // value.
            binding.content.setSelection(binding.content.length())
            binding.content.requestFocus()
            SystemUtils.showSoftKeyBoard(getTopActivity())

        }
    }
    private var watcher : TextWatcher?=null
}
