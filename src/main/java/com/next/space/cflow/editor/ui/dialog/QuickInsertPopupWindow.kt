/*
 * A popup for a slash command typed into an editor field. It lists the block kinds that can be
 * inserted and narrows the list as the user types after the slash. Construction records where the
 * slash sits, then subscribes to the field's text changes. Each change turns the text between the
 * slash and the cursor into a key. An empty key shows recent items; any other key shows name or
 * keyword matches from allList. Picking an item dismisses the popup, strips the hint and the
 * command text, and hands the item to MenuClickOperation. dismiss tears down the subscription, the
 * focus listener and the hint.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.span.DatePlaceHolderSpan
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.bean.isEnable
import com.next.space.cflow.editor.databinding.PopupWindowQuickInsertBinding
import com.next.space.cflow.editor.db.InsertMenuRepository
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.operation.MenuClickOperation
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.editor_bar.checkRange
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.bindingBlockViewHolder
import com.next.space.cflow.editor.utils.manuallySave
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.clearSpans
import com.zenrorel.view.round.XXFRoundEditText
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import skin.support.content.res.SkinCompatResources

/**
 * 快速插入窗口
 * @param blockId 当前正在编辑的blockId
 */
class QuickInsertPopupWindow(
    ctx: Context,
    internal var mHasFocusEditText: EditText,
    val blockId: String,
    width: Int,
    height: Int,
    val blockAdapter: RecyclerView.Adapter<*>?
) :
    PopupWindow(width, height), View.OnFocusChangeListener {
    /**
     * The popup inflates from this themed wrapper. The init block below first touches the lazy
     * binding, so this property must stay declared above that block.
     */
    private val context: ContextThemeWrapper =
        ContextThemeWrapper(ctx, R.style.PopupWindow_cflow)
    private val binding by lazy { PopupWindowQuickInsertBinding.inflate(LayoutInflater.from(this.context)) }

    init {
        // A tap on the root view, as opposed to a row, closes the popup.
        binding.root.setOnClickListener {
            dismiss()
        }
        contentView = binding.root
        // A background drawable of fully transparent color 0 means the window paints nothing
        // behind the inflated content.
        setBackgroundDrawable(ColorDrawable(0))
        binding.title.text = applicationContext.getString(R.string.emotionfragment_kt_str_0)
    }

    /**
     * 全局插入菜单列表 , 有些功能没有实现需要过滤
     */
    internal val allList: List<BlockItem> by lazy {
        // The insertion order here is the display order for keyword results, and for the items
        // listed after the recent ones.
        mutableListOf<BlockItem>().apply {
            add(InsertBlockType.InsertText.blockItem)
            add(InsertBlockType.InsertCheckBox.blockItem)
            add(InsertBlockType.InsertPage.blockItem)
            add(InsertBlockType.InsertLinkPage.blockItem)
            add(InsertBlockType.InsertH1Title.blockItem)
            add(InsertBlockType.InsertH2Title.blockItem)
            add(InsertBlockType.InsertH3Title.blockItem)
            add(InsertBlockType.InsertH4Title.blockItem)
            add(InsertBlockType.InsertTable.blockItem)
            add(InsertBlockType.InsertBulletList.blockItem)
            add(InsertBlockType.InsertNumList.blockItem)
            add(InsertBlockType.InsertToggleList.blockItem)
            add(InsertBlockType.InsertLine.blockItem)
            add(InsertBlockType.InsertQuoteText.blockItem)
            add(InsertBlockType.InsertColorBgText.blockItem)
            add(InsertBlockType.InsertCode.blockItem)
            add(InsertBlockType.InsertEquation.blockItem)
            add(InsertBlockType.InsertMindMap.blockItem)
            add(InsertBlockType.InsertH1ToggleTitle.blockItem)
            add(InsertBlockType.InsertH2ToggleTitle.blockItem)
            add(InsertBlockType.InsertH3ToggleTitle.blockItem)
            add(InsertBlockType.InsertH4ToggleTitle.blockItem)

            add(InsertBlockType.InsertLineDate.blockItem)
            add(InsertBlockType.InsertBlockPage.blockItem)
            add(InsertBlockType.InsertLinePage.blockItem)
            add(InsertBlockType.InsertLineEquation.blockItem)
            add(InsertBlockType.InsertLineUser.blockItem)
            add(InsertBlockType.InsertLineEmoji.blockItem)
            add(InsertBlockType.InsertCollectionView.blockItem)
            add(InsertBlockType.InsertCollectionViewPage.blockItem)
            add(InsertBlockType.InsertBoard.blockItem)
            add(InsertBlockType.InsertBoardPage.blockItem)
            add(InsertBlockType.InsertGallery.blockItem)
            add(InsertBlockType.InsertGalleryPage.blockItem)
            add(InsertBlockType.InsertTableList.blockItem)
            add(InsertBlockType.InsertTableListPage.blockItem)
            add(InsertBlockType.InsertTimeLine.blockItem)
            add(InsertBlockType.InsertTimeLinePage.blockItem)
            add(InsertBlockType.InsertCalendar.blockItem)
            add(InsertBlockType.InsertCalendarPage.blockItem)
            add(InsertBlockType.InsertForm.blockItem)
            add(InsertBlockType.InsertFormPage.blockItem)
            add(InsertBlockType.InsertRefCollection.blockItem)

            add(InsertBlockType.InsertImage.blockItem)
            add(InsertBlockType.InsertVideo.blockItem)
            add(InsertBlockType.InsertAudio.blockItem)
            add(InsertBlockType.InsertFile.blockItem)
            add(InsertBlockType.InsertFolder.blockItem)

            add(InsertBlockType.InsertBookmark.blockItem)
            add(InsertBlockType.InsertEmbed.blockItem)

            // Every entry from getAllEmbed is appended after InsertEmbed, before the template and
            // column group.
            addAll(InsertBlockType.getAllEmbed.map { it.blockItem })

            addAll(
                listOf(
                    InsertBlockType.InsertTemplate.blockItem,
                    InsertBlockType.InsertSyncBlock.blockItem,
                    InsertBlockType.InsertLeftColumn.blockItem,
                    InsertBlockType.InsertRightColumn1.blockItem,
                    InsertBlockType.Column2.blockItem,
                    InsertBlockType.Column3.blockItem,
                    InsertBlockType.Column4.blockItem,
                    InsertBlockType.Column5.blockItem,
                )
            )

            // Items whose isEnable() is false are removed. Searches, and keyNameMap built from
            // this list, therefore never see disabled items.
            retainAll { it.isEnable() }
        }
    }
    /**
     * Keyed by item name; if two enabled items share a name, associateBy keeps the later one.
     */
    internal val keyNameMap by lazy { allList.associateBy { it.name } }
    /**
     * The item click dismisses first, which disposes the text subscription and clears the hint.
     * Nothing is inserted unless blockAdapter is a BaseBlockAdapter.
     */
    val adapter by lazy {
        InsertBlockAdapter().apply {
            setOnItemClickListener { _, _, _, _, item ->
                dismiss()
                if (blockAdapter is BaseBlockAdapter) {
                    val bindingBlockViewHolder = mHasFocusEditText.bindingBlockViewHolder
                    if (bindingBlockViewHolder != null) {
                        val manuallySave = mHasFocusEditText.manuallySave//保存当前状态 防止弹窗隐藏后true/false状态
                        mHasFocusEditText.manuallySave = true
                        // The hint and the "/key" text are removed before the block is saved, so
                        // the saved content excludes both. The hint sits after the cursor, so
                        // removing it leaves selectionStart where removeCommandStr expects it.
                        clearPlaceHolder()
                        removeCommandStr()
                        // The current block is saved before inserting. defaultIfEmpty, the 300 ms
                        // timeout and onErrorReturnItem make an empty, slow or failing save still
                        // emit one Unit. The insert therefore always proceeds, on the main thread,
                        // after the saved manuallySave flag is restored.
                        bindingBlockViewHolder.updateCurrentBlock(
                            true,
                            mHasFocusEditText.identityId()
                        )
                            .map { Unit }
                            .defaultIfEmpty(Unit)
                            .timeout(300, TimeUnit.MILLISECONDS)
                            .onErrorReturnItem(Unit)
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe {
                                mHasFocusEditText.manuallySave = manuallySave
                                clickInsertMenu(item, blockAdapter)
                            }
                    } else {
                        // With no bound view holder there is no save. Only the hint is cleared
                        // here, and the insert runs after a 500 ms timer; the command text is
                        // removed inside clickInsertMenu.
                        clearPlaceHolder()
                        Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe {
                                clickInsertMenu(item, blockAdapter)
                            }
                    }
                }
            }
        }
    }

    /**
     * Gate for the text stream. insertPlaceHolder turns it off around its own edit so inserting
     * the hint does not re-run the filter.
     */
    var update = true

    /**
     * [mHasFocusEditText]文本插入【/】的位置 insertText逻辑在 [MenuClickOperation]
     */
    private val firstIndex = mHasFocusEditText.text.lastIndexOf('/', mHasFocusEditText.selectionStart - 1)

    /**
     * Assigned once in init and disposed in dismiss. Because the stream itself calls dismiss on
     * error or empty results, the popup stops reacting to edits after that.
     */
    val subscribe: Disposable

    init {
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.layoutManager as? GridLayoutManager)
            ?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Divider rows take two spans, all others one. If the layout manager is not a
            // GridLayoutManager, the safe cast yields null and no lookup is installed.
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == BlockType.Divider.value.toInt()) {
                    2//自占一行
                } else {
                    1//占一行的一半
                }
            }
        }
        //edittext失去焦点的时候 自动消失
        if(mHasFocusEditText is CustomRichEditText){
            (mHasFocusEditText as CustomRichEditText).addFocusChangeListener(this)
        }

        // RxBinding's textChanges emits the current text on subscription, so the list fills as
        // soon as the popup is built. Later emissions follow every edit while update is true.
        subscribe = mHasFocusEditText.textChanges()
            .filter { update }
            .flatMap {
                // firstIndex was computed once at construction as the last '/' before the cursor;
                // it is -1 if none exists. The stream errors, and so dismisses, when that index is
                // out of range or no longer holds '/'. Deleting the slash, for example, closes the
                // popup.
                if (firstIndex in 0..<mHasFocusEditText.text.length) {
                    val slash = mHasFocusEditText.text.subSequence(firstIndex, firstIndex + 1)
                    if (slash.toString() == "/") {
                        // The key is the text from just after the slash up to the cursor. For
                        // "ab/he" with the cursor at 5, firstIndex is 2 and the key is "he". A
                        // cursor right after the slash, or a range rejected by checkRange, gives
                        // an empty key.
                        val key =
                            if (firstIndex != mHasFocusEditText.text.length && checkRange(
                                    firstIndex + 1,
                                    mHasFocusEditText.selectionStart,
                                    mHasFocusEditText.text.length
                                )
                            ) {
                                mHasFocusEditText.text.subSequence(
                                    firstIndex + 1,
                                    mHasFocusEditText.selectionStart
                                ).toString()
                            } else {
                                ""
                            }
                        Observable.just(key)
                    } else {
                        Observable.error(RuntimeException(applicationContext.getString(R.string.inlinepagepopupwindow_kt_str_1)))
                    }
                } else {
                    Observable.error(RuntimeException(applicationContext.getString(R.string.inlinepagepopupwindow_kt_str_1)))
                }
            }
            .flatMap { key ->
                if (key.isEmpty()) {//查询最近使用的
                    // Recent entries are mapped back by name through keyNameMap (names no longer in
                    // allList, or no longer enabled, are dropped) and listed first, then the rest.
                    InsertMenuRepository.findRecently()
                        .map(KeywordMenuPairMapper(key, this@QuickInsertPopupWindow))
                } else {
                    // Matching is case-insensitive against the name or any keyword. Items with
                    // null keywords match only by name, and results keep allList order.
                    val originalList = allList.filter {
                        it.name.contains(key, true) ||
                                it.keywords?.any { keyword -> keyword.contains(key, true) } == true
                    }
                    // The key travels with the list so the subscriber can tell recent mode from
                    // search mode.
                    Observable.just(Pair(key, originalList))
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .switchIfEmpty { dismiss() }
            .doOnError { dismiss() }
            .subscribe { (key, list) ->
                if (key.isEmpty()) {
                    // Recent mode restores the default title and inserts the grey hint after the
                    // cursor. Search mode switches the title and removes the hint.
                    binding.title.text = applicationContext.getString(R.string.emotionfragment_kt_str_0)
                    insertPlaceHolder()
                } else {
                    binding.title.text = applicationContext.getString(R.string.fragment_trash_text_1)
                    clearPlaceHolder()
                }
                //由recent 突然变成not fount
                if (key.isNotEmpty() && list.isEmpty()) return@subscribe dismiss()
                // Because a non-empty key with no matches already dismissed, the empty tip only
                // appears when the recent list itself is empty.
                if (list.isEmpty()) {
                    binding.emptyTip.makeVisible()
                    binding.recyclerView.makeInvisible()
                } else {
                    binding.emptyTip.makeGone()
                    binding.recyclerView.makeVisible()
                }
                // The keyword is set before bindData so rows bound by this call see the current
                // key.
                adapter.keyword = key
                adapter.bindData(true, list)
            }
    }

    /**
     * Subset elements come first, in subset order, followed by the original elements not contained
     * in the subset (compared with equals). For original [A,B,C,D] and subset [C,A] the result is
     * [C,A,B,D]. Subset elements missing from the original are still included.
     */
    internal fun <T> generateNewListWithSubsetFirst(
        originalList: List<T>,
        subset: List<T>
    ): List<T> {
        val result = mutableListOf<T>()

        // 首先添加子集中的元素
        result.addAll(subset)

        // 然后添加原始列表中不在子集中的元素
        result.addAll(originalList.filterNot { it in subset })

        return result
    }

    /**
     * 客户点击菜单插入block - 清除命令文本
     */
    private fun removeCommandStr() {
        // Deletes from the slash through the cursor, slash included: "ab/he" with cursor 5 becomes
        // "ab". It does nothing if the cursor is at or before firstIndex, or if the field is not
        // an XXFRoundEditText.
        val start = firstIndex
        val end = mHasFocusEditText.selectionStart
        if (end > start) {
            val editText = mHasFocusEditText as? XXFRoundEditText
            editText?.execNotTextWatchers {//清除文本 不保存DB
                editText.text?.delete(start, end)
            }
        }
    }

    /**
     * 点击菜单插入block
     */
    internal fun clickInsertMenu(key: BlockItem, adapter: BaseBlockAdapter) {
        // On the save path the command text is already gone and the cursor is back at firstIndex,
        // so this call deletes nothing. On the timer path it does the removal. firstIndex is then
        // passed on as the insert position. The top activity must be present, since its fragment
        // manager is dereferenced with !!.
        removeCommandStr()
        MenuClickOperation.clickMenu(
            key,
            blockId,
            firstIndex,
            mHasFocusEditText,
            adapter,
            getTopFragmentActivity()?.supportFragmentManager!!
        )
            .subscribe {
                // The shortcut guide task is marked complete for each value clickMenu emits.
                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_SHORTCUT_CREATED)//完成任务快速插入命令
            }
    }

    /**
     * The subscription is disposed before the hint is removed, so that text edit is not fed back
     * into the filter. Every step tolerates repeated calls from root taps, item clicks and focus
     * loss: disposal repeats harmlessly, and clearing with no hint spans does nothing.
     */
    override fun dismiss() {
        subscribe.dispose()
        if(mHasFocusEditText is CustomRichEditText){
            (mHasFocusEditText as CustomRichEditText).removeFocusChangeListener(this)
        }
        clearPlaceHolder()
        super.dismiss()
    }


    /**
     * Returns true for the keys it handles so the caller can consume them. Arrow, back and escape
     * keys act only on ACTION_UP but still return true on ACTION_DOWN, so both halves are
     * swallowed.
     */
    fun onKeyPreIme(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_ENTER -> {
                // Enter clicks whichever row view currently holds focus; if no row is focused,
                // nothing is clicked but the key is still consumed.
                binding.recyclerView.focusedChild?.callOnClick()
                return true
            }

            KeyEvent.KEYCODE_DPAD_UP -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    // Indexes refer to attached child views, not adapter positions. With nothing
                    // focused (-1) the first visible row gets focus. At the top row, focus stays
                    // and the list scrolls up by one row height.
                    getFocusIndex()?.let {
                        if (it == -1) {//无焦点状态 把第一个设置焦点
                            binding.recyclerView.getChildAt(0)
                                .requestFocusFromTouch()//方法的作用是请求视图在处理焦点状态时尽量模拟触摸交互的行为
                        } else {
                            if (it > 0) {//>0 去上一个
                                binding.recyclerView.getChildAt(it - 1).requestFocusFromTouch()
                            } else {//==0 头部  滚动到顶部
                                binding.recyclerView.smoothScrollBy(
                                    0,
                                    -binding.recyclerView.getChildAt(0).height
                                )
                            }
                        }
                    }
                }
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    getFocusIndex()?.let {
                        if (it == -1) {//无焦点状态 把第一个设置焦点
                            binding.recyclerView.getChildAt(0)
                                .requestFocusFromTouch()//方法的作用是请求视图在处理焦点状态时尽量模拟触摸交互的行为
                        } else {
                            // Moving down past the last attached child, for example index 5 of 6,
                            // scrolls the list down by the first child's height instead of moving
                            // focus.
                            if (it < binding.recyclerView.childCount - 1) {//<childCount-1 去下一个
                                binding.recyclerView.getChildAt(it + 1).requestFocusFromTouch()
                            } else {//==childCount-1 尾部 滚动到底部
                                binding.recyclerView.smoothScrollBy(
                                    0,
                                    binding.recyclerView.getChildAt(0).height
                                )
                            }
                        }
                    }
                }
                return true
            }

            // These keys close the popup and give focus back to the editor field.
            KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                    mHasFocusEditText.requestFocus()
                }
                return true
            }
        }
        return false
    }

    /**
     * 【null, -1, 0-x】
     * null 没有子view
     * -1 没有hasFocus()
     */
    private fun getFocusIndex(): Int? {
        // Null means the list has no attached children; -1 means none of them, or their
        // descendants, holds focus.
        if (binding.recyclerView.childCount == 0) return null
        for ((index, childView) in binding.recyclerView.children.withIndex()) {
            if (childView.hasFocus()) return index
        }
        return -1
    }

    /**
     * Called when the editor field's focus changes; losing focus closes the popup.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            dismiss()
        }
    }

    /**
     * 创建默认显示文本
     */
    private fun insertPlaceHolder() {
        // The hint text carries a DatePlaceHolderSpan colored from the current skin, which is how
        // clearPlaceHolder finds it later.
        val spannable = SpannableStringBuilder(applicationContext.getString(R.string.quickinsertpopupwindow_kt_str_0))
        spannable.setSpan(
            DatePlaceHolderSpan(
                SkinCompatResources.getColor(
                    context,
                    R.color.text_color_5
                )
            ),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The hint is inserted at the cursor and the cursor is put back at insertIndex. The hint
        // thus sits after the cursor and never becomes part of the key.
        val insertIndex = mHasFocusEditText.selectionStart

        update = false
        mHasFocusEditText.text.insert(insertIndex, spannable)
        mHasFocusEditText.setSelection(insertIndex)
        update = true
    }

    /**
     * Removes spans and text from the first hint span's start to the last one's end, so several
     * stacked hints go together. Any exception is swallowed so callers can run this at any time.
     */
    private fun clearPlaceHolder() {
        try {
            val spans = mHasFocusEditText.editableText
                .getSpans(0, mHasFocusEditText.editableText.length, DatePlaceHolderSpan::class.java)
            if (spans.isNotEmpty()) {
                val start = mHasFocusEditText.editableText.getSpanStart(spans.first())
                val end = mHasFocusEditText.editableText.getSpanEnd(spans.last())
                clearSpan(start, end, DatePlaceHolderSpan::class.java)
                if (start < end) {
                    //移除占位文本
                    try {
                        mHasFocusEditText.editableText.replace(start, end, "")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Removes spans of the given type in the range, leaving the text in place.
     */
    private fun <T> clearSpan(start: Int, end: Int, type: Class<T>) {
        mHasFocusEditText.editableText.clearSpans(start, end, type)
    }
}
