/*
 * Handles taps on inline spans in the editor's text and returns true whenever a top activity
 * exists, so the tap is treated as handled. A segment with discussions first opens a comments
 * dialog. The segment type then picks a second action, so one tap can trigger both: a referenced
 * page is opened by posting an OpenPageEvent on RxBus, a date opens a calendar picker that
 * rewrites the date span in place, and a URL is shown through EditorProvider. Rewritten dates go
 * back through SpanDataParser with this same object as the click listener, so the new date spans
 * respond to taps the same way.
 */
package com.next.space.cflow.editor.ui.spanParse

import android.app.Activity
import android.content.Context
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.TextClickSelection
import android.project.com.editor_provider.model.getInlineRefBlock
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.calendar.model.CalendarPickerResult
import com.next.space.calendar.view.CalendarPickerDialogFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.comment.CommentsListDialog
import com.next.space.cflow.editor.ui.widget.spans.DateSpan
import com.next.space.cflow.editor.utils.clearAllFocus
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.clearSpans
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList

/**
 * 默认的Span点击处理器
 * 处理内部页面链接点击事件
 * */
object DefaultSpanClickProcessor : SpanClickListener {
    /**
     * widget is the TextView holding the span, and displayStyle is the span object that was
     * tapped; its start and end in the editable text mark the range that the comment lookup and
     * the date rewrite work on.
     */
    override fun onSpanClick(widget: View, blockId: String, segmentDTO: SegmentDTO, displayStyle: CharacterStyle): Boolean {
        // With no foreground activity there is nowhere to show a dialog, so false is returned and
        // the tap is left to other handling.
        val activity = getTopFragmentActivity() ?: return false
        if (!segmentDTO.discussions.isNullOrEmpty() && widget is TextView) {
            if (blockId.isNotEmpty()) {
                val content = widget.editableText
                if (content != null) {
                    // When a tap position is recorded, only comment spans covering that single
                    // offset are gathered; otherwise every comment span overlapping the tapped
                    // span's range is used.
                    val clickSelect = TextClickSelection.clickSelect
                    val comments = if (clickSelect != null) {
                        content.getSpans(clickSelect, clickSelect, CommentsSpan::class.java)
                    } else {
                        val spanStart = content.getSpanStart(displayStyle)
                        val spanEnd = content.getSpanEnd(displayStyle)
                        content.getSpans(spanStart, spanEnd, CommentsSpan::class.java)
                    }
                    // Several overlapping comment spans can share discussion ids, so the ids are
                    // merged here and deduplicated before being passed to the dialog.
                    val allUuids = ArrayList<String>()
                    comments.forEach {
                        val ids = it.segmentDTO?.discussions ?: emptyList()
                        allUuids.addAll(ids)
                    }
                    CommentsListDialog.newInstance(blockId, allUuids.distinct())
                        .show(activity.supportFragmentManager, CommentsListDialog::class.toString())
                } else {
                    // Without an editable text there are no spans to read, so the dialog is opened
                    // for the block alone, with no discussion ids.
                    CommentsListDialog.newInstance(blockId)
                        .show(activity.supportFragmentManager, CommentsListDialog::class.toString())
                }
            }
        }

        when (segmentDTO.type) {
            TextType.PageUrl -> {
                val uuid = segmentDTO.uuid
                if (!TextUtils.isEmpty(uuid)) {
                    if (activity.currentFocus != null) {
                        hideKeyboard(activity)
                    }

                    val inlineRefBlockTip = segmentDTO.getInlineRefBlock()
                    // The reference block carried in the segment's data is used when present,
                    // which skips the database. Otherwise the note is loaded by uuid on the io
                    // scheduler and delivered on the main thread.
                    val refBlock = inlineRefBlockTip?.refBlock

                    // 优先使用 segmentDTO 中 data.inlineRefBlockTip.refBlock
                    val ob = refBlock?.toObservable()
                        ?: BlockRepository.getNoteInDb(uuid!!)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(),false)
                    // A block whose status is DELETED_THOROUGH is ignored and nothing opens.
                    ob.subscribe { block: BlockDTO ->
                        if (block.status != BlockStatus.DELETED_THOROUGH) {
                            // 使用默认存在的方式来打开这个链接
                           RxBus.postEvent( OpenPageEvent(block))
                        }
                    }
                }
            }
            TextType.Date, TextType.DATETIME -> {
                // If the segment holds no parseable date, the picker opens on the current time.
                // The second argument asks for a time picker only for DATETIME segments.
                var beforeDialogTime = segmentDTO.toDateTimeInMillis() ?: System.currentTimeMillis()
                val fragment = CalendarPickerDialogFragment(
                    beforeDialogTime, segmentDTO.type == TextType.DATETIME, true,
                    dateFormat = segmentDTO.dateFormat, timeFormat = segmentDTO.timeFormat, reminder = segmentDTO.reminder
                )
                // This subscription runs after the picker returns a result. Errors go through the
                // UI error transformer and are shown centred.
                fragment
                    .componentObservable
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                    .subscribe { pair: Pair<BottomSheetDialogFragment, CalendarPickerResult> ->
                        pair.first.dismissAllowingStateLoss()
                        // 更新内容
                        val parentTextView = widget as TextView
                        val content = parentTextView.editableText
                        // The range is read again at the moment of the result, so edits made while
                        // the picker was open are taken into account.
                        val spanStart = content.getSpanStart(displayStyle)
                        val spanEnd = content.getSpanEnd(displayStyle)
                        // A cleared result deletes the whole date text rather than leaving an
                        // empty span.
                        if (pair.second.isClear()) {
                            content.replace(spanStart, spanEnd, "")
                        } else {
                            val selectedTimeInMillis = pair.second.time!!
                            //格式化当前时间
                            val dateList: List<SegmentDTO> = selectedTimeInMillis.toDateSegments(
                                pair.second.includeTime, pair.second.dateFormat, pair.second.timeFormat, pair.second.reminder
                            )

                            // The original segment's discussions are copied to the first new
                            // segment, so comments on the date survive the rewrite.
                            if (dateList.size > 0) {
                                dateList[0].discussions = segmentDTO.discussions
                            }

                            val dateSpannableString: SpannableStringBuilder =
                                SpanDataParser.parseFromService(blockId, dateList, parentTextView, DefaultSpanClickProcessor)

                            val spannable = content as Spannable
                            // The old date and clickable spans are removed across the range before
                            // it is replaced, so they do not linger beside the spans in the new
                            // text.
                            spannable.clearSpans(spanStart, spanEnd, DateSpan::class.java)
                            spannable.clearSpans(spanStart, spanEnd, ClickableSpan::class.java)
                            content.replace(spanStart, spanEnd, dateSpannableString)
                        }
                    }
                fragment.show(activity.supportFragmentManager, CalendarPickerDialogFragment::class.java.name)
            }
            TextType.Url -> {
                segmentDTO.url.run {
                    // A null or empty URL shows an error toast instead of opening anything.
                    if ((this?.length ?: 0) > 0) {
                        EditorProvider.getInstance().showUrl(activity, this!!)
                    } else {
                        ToastUtils.showToast(getApplicationContext().getString(R.string.messagebookmarkviewholder_kt_str_0), ToastUtils.ToastType.ERROR)
                    }

                }
            }
            else -> {}
        }

        // 用于阻断统一处理
        return true
    }

    /**
     * Clears focus from the focused view and hides the soft keyboard, so the keyboard is not left
     * over the page being opened.
     */
    private fun hideKeyboard(currentActivity: Activity) {
        val imm = currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When the input method manager is not active, neither focus nor the keyboard is touched.
        if (imm.isActive) {
            val current = currentActivity.currentFocus
            if (current != null) {
                current.clearAllFocus()
            }
            // 隐藏软盘
            SystemUtils.hideSoftKeyBoard(currentActivity)
        }
    }
}
