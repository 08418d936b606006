/*
 * Displays and edits one form question's title and description in a collection form view, and
 * writes each edit back as repository operations. onBindItem fills both editors from the bound
 * FormViewItemInfo and records the other property names in invalidTitleNameSet, which updateTitle
 * later checks against. Title edits are validated and submitted directly from the shared key
 * listener, while description edits go into a BehaviorSubject that is debounced for one second
 * before handleUpdateDescribe saves them. showTitle may append a coloured hint after a
 * multi-select title, and getPureTitle cuts the text at that hint, so the hint never ends up in a
 * saved name.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form

import android.view.Gravity
import com.next.space.block.model.table.CollectionViewFormProperties
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.toSegmentList
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.effective.android.panel.utils.PanelUtil
import com.jakewharton.rxbinding4.view.clicks
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.deepCopy
import com.next.space.cflow.arch.utils.findValidNameWithNumberSuffix
import com.next.space.cflow.arch.widget.disableTouch
import com.next.space.cflow.arch.widget.enableTouch
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.block.formViewItemInfo
import com.next.space.cflow.editor.databinding.LayoutCollectionViewFormQuestionTitleBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.FormViewItemInfo
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.getCurrentPropertyFieldName
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.next.space.cflow.table.ui.dialog.FormLogicDialog
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import skin.support.content.res.SkinCompatResources

class FormQuestionTitleExtItemHolder(val blockAdapter: BlockAdapter, parent: ViewGroup) :
    BaseFormExtItemHolder(blockAdapter, parent), IFocusableViewHolder {

    /**
     * Nothing is saved here; the item is only pushed into describeUpdate, and the debounced
     * pipeline in init does the save once typing has paused.
     */
    private fun updateDescribe() {
        data?.let { it.formViewItemInfo?.let { describeUpdate.onNext(it) } }
    }

    private fun handleUpdateDescribe(
        formItem: FormViewItemInfo,
        describe: List<SegmentDTO>
    ) {
        // Returns without submitting when the table, its collection view or a matching form
        // property is missing.
        val tableVO = collectionViewTableVo ?: return
        val collection = tableVO.collectionView ?: return
        // The description is edited in the list returned by deepCopy, and that whole list is
        // written back under the current property field name.
        val properties = collection.getCurrentPropertyList().deepCopy<CollectionViewFormProperties>()
        val property = properties.firstOrNull { it.property == formItem.propertyId } ?: return
        // An unchanged description submits nothing, so a debounce fired with no real edit costs no
        // operation.
        if (property.description != describe) {
            property.description = describe.toMutableListOrCast()
            // The format update is joined with changeLocalActionFrom, tagged with the description
            // editor's identityId, into a single submission whose errors pass through
            // UIErrorTransformer.
            BlockRepository.submitAsCurrentSpaceTransArgs(
                TableRepository.updateTableViewFormatMultiFieldsOp(
                    collection.uuid ?: "",
                    (collection.getCurrentPropertyFieldName() ?: "") to properties
                ).concatOpResult(
                    BlockSubmit.changeLocalActionFrom(
                        collectionViewTableVo!!.currentBlock.uuid ?: "",
                        binding.titleDescribe.identityId()
                    ).toOpListResult()
                )
            ).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))  // 添加错误处理
                .subscribe()
        }
    }

    /**
     * The third argument, true, attaches the inflated layout straight to rootViewGroup.
     */
    val binding = LayoutCollectionViewFormQuestionTitleBinding.inflate(rootViewGroup.layoutInflater, rootViewGroup, true)

    /**
     * Receives one emission per description keystroke or focus loss, and the debounce passes on
     * only the last item of each burst.
     */
    private var describeUpdate = BehaviorSubject.create<FormViewItemInfo>()

    init {
        // One listener instance serves both editors and tells them apart by comparing the view
        // against binding.title and binding.titleDescribe.
        class FormQuestionTitleKeyListener : CustomRichEditText.OnKeyListener {
            /**
             * The title is saved right away on focus loss, while the description still waits for
             * the debounce.
             */
            override fun onLossFocus(view: CustomRichEditText) {
                binding.iconOption.makeGone()
                when (view) {
                    binding.title -> {
                        updateTitle()
                    }

                    binding.titleDescribe -> updateDescribe()
                }
            }

            override fun onFocus(view: CustomRichEditText) {
                // The focus id is the item's subFocusId plus a suffix; for subFocusId "abc" the
                // title yields "abc_form_focus_title", the suffix requestFocus matches later.
                handleTextInputFocus(
                    view, "${data?.subFocusId}${
                        when (view) {
                            binding.title -> "_form_focus_title"
                            else -> "_form_focus_desc"
                        }
                    }", IEditorToolsBar.EditScene.Empty
                )
                when (view) {
                    // The title editor now has focus, so showTitle leaves the multi-select hint
                    // off while the user types.
                    binding.title -> data?.let { it.formViewItemInfo?.let { showTitle(it) } }
                }
                // The option icon appears for whichever editor gains focus and is hidden again in
                // onLossFocus.
                binding.iconOption.makeVisible()

            }

            override fun onSpecialKeyEnter(
                currentKey: Char,
                currentText: String,
                remainingText: CharSequence
            ) {
            }

            override fun onAfterTextChanged(view: CustomRichEditText, s: CharSequence?) {
                when (view) {
                    // Every title keystroke runs updateTitle, so a blank or duplicate name shows
                    // the tip at once instead of waiting for focus loss.
                    binding.title -> updateTitle()
                    binding.titleDescribe -> updateDescribe()
                }
            }

        }


        val keyListener = FormQuestionTitleKeyListener()
        binding.title.setListener(keyListener)
        binding.titleDescribe.setListener(keyListener)
        // A throttled click opens the property edit dialog for this item's property.
        binding.iconOption.clicksThrottle().subscribe {
            clickOption()
        }
        // Save the description only after typing pauses and while the same item is still bound
        describeUpdate.debounce(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it === data?.let { data -> data.formViewItemInfo } }
            .subscribe { info ->
                handleUpdateDescribe(info, binding.titleDescribe.text.toSegmentList())
            }

    }

    private fun clickOption() {
        // Uses !! on the table VO, the lifecycle owner and its fragment manager, so it relies on
        // all three being present.
        data?.let { it.formViewItemInfo?.let { formItem ->
            TablePropertyEditDialog(formItem.propertyId, collectionViewTableVo!!)
                .show(parent.associateLifecycleOwner!!.fragmentManager!!, null)
        } }
    }


    private fun updateTitle() {
        data?.let { it.formViewItemInfo?.let { formItem ->
            var title = getPureTitle()
            // invalidTitleNameSet leaves out this property's own current name, so keeping the
            // existing name is not counted as a duplicate.
            if (title.isEmpty() || invalidTitleNameSet.contains(title)) {
                // While the user is still typing, the tip is shown and nothing is submitted.
                if(binding.title.hasFocus()) {
                    // 当前有焦点，显示/创建，提示并不要修改
                    binding.duplicateTip.text =
                        if (title.isEmpty()) applicationContext.getString(R.string.formquestiontitleextitemholder_kt_str_0) else
                            applicationContext.getString(
                                R.string.formquestiontitleextitemholder_kt_str_1
                            )
                    binding.duplicateTip.makeVisible()
                    // The log tag is built from one stack frame's file and method name, and
                    // saveLogForTag decides whether the debug line is queued.
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "invalid title show tip: $title")
                    }
                    return
                } else {
                    // 没有焦点，失去焦点，强制修改
                    title = invalidTitleNameSet.findValidNameWithNumberSuffix(title.trim().ifEmpty { applicationContext.getString(
                        R.string.dialog_header_board_properties_manage_text_0) })
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "invalid title fix: $title")
                    }
                }
            }
            // Reached only with a title that is valid or has just been replaced, so any earlier
            // tip is hidden.
            binding.duplicateTip.makeGone()
            // A title equal to the stored name needs no submission, so the editor is rewritten and
            // showTitle restores the hint if it applies.
            if (title == formItem.schema.name) {
                binding.title.setSpanText(null, title.toSegmentList())
                showTitle(formItem)
                return
            }
            // Disposing the previous subscription means only the latest rename's result is logged
            // when titles change quickly.
            updateTitleDisposable?.dispose()
            // The schema sent carries only the new name, and it is joined with a local-action op
            // tagged with the title editor's identityId.
            updateTitleDisposable = BlockRepository.submitAsCurrentSpaceTransArgs(
                TableRepository.uploadPropertyOp(
                    formItem.propertyId to CollectionSchemaDTO().apply { name = title },
                    collectionViewTableVo!!.currentBlock.uuid ?: ""
                ).concatOpResult(
                    BlockSubmit.changeLocalActionFrom(collectionViewTableVo!!.currentBlock.uuid ?: "", binding.title.identityId()).toOpListResult()
                )
            )
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))  // 添加错误处理
                .subscribe(FormQuestionTitleExtItemHolderUpdateTitleSuccessLogger(AtomicReference<String?>(title)))
        } }
    }

    private var updateTitleDisposable: Disposable? = null

    // Title text ends where the first colored hint span begins
    private fun getPureTitle(): String {
        val editable = binding.title.text
        // Every ForegroundColorSpan counts as hint. With text length 10 and a span starting at 6,
        // end becomes 6 and the first 6 characters are returned; with no spans the whole text is
        // returned.
        val spans = (editable as? Spannable)?.getSpans(0, editable.length, ForegroundColorSpan::class.java)
        var end: Int = editable?.length ?: 0
        spans?.let {
            end = editable.length
            it.forEach {
                end = end.coerceAtMost(editable.getSpanStart(it))
            }
        }
        return editable?.subSequence(0, end)?.toString() ?: ""
    }

    /**
     * Holds the names the title may not take, and is refreshed on every bind.
     */
    private var invalidTitleNameSet: Set<String> = setOf()

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        val formItem = item.formViewItemInfo ?: return
        // With property names {A, B, C} and this item named B, the set becomes {A, C}.
        invalidTitleNameSet = collectionViewTableVo?.propertyNameSet?.filter { it != formItem.schema.name }?.toSet() ?: setOf()
        binding.apply {
            // When the schema is not editable, touch is turned off on both editors.
            if(tableSchemaEditable) {
                title.enableTouch()
                titleDescribe.enableTouch()
            } else {
                title.disableTouch()
                titleDescribe.disableTouch()

            }

            // Person-type titles get a drawable, 2dp right padding on the prefix and a click
            // toast; other types clear the drawable and click listener and use 4dp.
            if (formItem.schema.type == CollectionSchemaType.PERSON) {
                title.setDrawable(DrawableInSkin(R.drawable.ic_line_date_danger))
                titlePrefix.setPadding(titlePrefix.paddingLeft, titlePrefix.paddingTop, 2.dp, titlePrefix.paddingBottom)
                title.clicksThrottle().subscribe(FormQuestionTitleExtItemHolderTitleClickToast)
            } else {
                title.setDrawable(null)
                titlePrefix.setPadding(titlePrefix.paddingLeft, titlePrefix.paddingTop, 4.dp, titlePrefix.paddingBottom)
                title.setOnClickListener(null)

            }

            // The prefix is empty unless the item is required or numbered, and an empty prefix
            // hides its view.
            val prefix = getTitlePrefix(formItem)
            titlePrefix.text = prefix
            if (prefix.isNotEmpty()) {
                titlePrefix.makeVisible()
            } else {
                titlePrefix.makeGone()
            }

            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "bind title [${formItem.serialNumber}]: ${formItem.schema.name}")
            }
            // The stored name is written before showTitle runs, since showTitle rebuilds its text
            // from getPureTitle of what is in the editor.
            title.setSpanText(null, formItem.schema.name.toSegment())
            showTitle(formItem)

            duplicateTip.makeGone()

            // The description editor is shown only when showDescription is exactly true, so a null
            // value hides it.
            if (formItem.formProperty.showDescription == true) {
                titleDescribe.setSpanText(null, formItem.formProperty.description)
                titleDescribe.makeVisible()
            } else {
                titleDescribe.makeGone()
            }
            // Keeps the option icon in step with focus after a rebind, matching what onFocus and
            // onLossFocus do.
            if(!title.hasFocus()&&!titleDescribe.hasFocus()) {
                iconOption.makeGone()
            } else {
                iconOption.makeVisible()
            }

            // Counts the form logic rules whose condition refers to this property; a missing
            // format or logic list counts as 0.
            val logicCount = collectionViewTableVo?.collectionView?.format?.formLogic?.let {
                it.filter { it.condition?.property == formItem.propertyId }.size
            } ?: 0
            if(logicCount > 0) {
                // A star in main_color_R1 is placed before the existing prefix, and the prefix
                // view is shown even when getTitlePrefix returned nothing.
                titlePrefix.text = SpannableStringBuilder()
                    .append("*", ForegroundColorSpan(root.resources.getColor(R.color.main_color_R1, null)), 0)
                    .append(titlePrefix.text)
                titlePrefix.makeVisible()
                formLogicSize.text = applicationContext.getString(R.string.skip_logic_items_target, logicCount.toString())
                formLogicSize.visibility = View.VISIBLE
                // The logic count label opens FormLogicDialog for this property on the top
                // activity's fragment manager.
                formLogicSize.clicks().subscribe {
                    collectionViewTableVo?.let { tableVO ->
                        FormLogicDialog(tableVO, formItem.propertyId).show(topFragmentActivity!!.supportFragmentManager, "form-logic")
                    }
                }
            } else {
                formLogicSize.visibility = View.GONE
                formLogicSize.setOnClickListener(null)
            }
        }
    }

    /**
     * For a required item with serial number 3, the prefix is "*3.", with the star coloured and
     * sized 13dip; with neither flag set it is empty.
     */
    private fun getTitlePrefix(formItem: FormViewItemInfo): CharSequence {
        val prefixBuilder = SpannableStringBuilder()
        if (formItem.formProperty.required == true) {
            prefixBuilder.append(
                "*",
                ForegroundColorSpan(
                    SkinCompatResources.getColor(
                        getDefaultSkinContext(),
                        R.color.main_color_R1
                    )
                ),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            prefixBuilder.setSpan(AbsoluteSizeSpan(13,true),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (formItem.enableSerialNumber) {
            prefixBuilder.append("${formItem.serialNumber}.")
        }
        return prefixBuilder
    }

    /**
     * When the editor has focus or the type is not multi-select, the text is just the pure title.
     * Otherwise a hint string in text_color_4 is appended with a ForegroundColorSpan, the span
     * type getPureTitle cuts at.
     */
    private fun showTitle(formItem: FormViewItemInfo) {
        val pureTitle = getPureTitle()
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "pure title: $pureTitle, hasFocus=${binding.title.hasFocus()}")
        }
        // Builds from getPureTitle and not from the raw text, so calling this again never stacks a
        // second hint.
        binding.title.setSpanText(null, (if(binding.title.hasFocus() || formItem.schema.type != CollectionSchemaType.MULTI_SELECT) pureTitle else {
            SpannableStringBuilder(pureTitle)
                .append(applicationContext.getString(R.string.formquestiontitleextitemholder_kt_str_3),
                    ForegroundColorSpan(
                        SkinCompatResources.getColor(
                            getDefaultSkinContext(),
                            R.color.text_color_4
                        )
                    ),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }).toSegmentList())
    }

    /**
     * Picks the title editor only when subId ends with the title suffix built in onFocus, and
     * otherwise the description editor.
     */
    override fun requestFocus(
        focusInfo: BlockFocusUtils.FocusInfo,
        dispAtTips: Boolean
    ): Observable<Boolean> {
        return when {
            focusInfo.subId?.endsWith("_form_focus_title") == true -> binding.title
            else -> binding.titleDescribe
        }.run {
            // The focus request, keyboard and selection run only when the returned Observable is
            // subscribed, which then emits true.
            Observable.fromCallable {
                requestFocus()   // 设置焦点
                PanelUtil.showKeyboard(context, this)
                focusInfo.selectionStart?.let {
                    setSelection(it)
                }
                true
            }
        }
    }
}
