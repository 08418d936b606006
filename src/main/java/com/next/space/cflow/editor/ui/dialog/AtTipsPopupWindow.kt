/*
 * Shows an @-mention popup for an editor field and turns the mention being typed into a user
 * mention, an inline page link or a date. On creation it makes sure an @ sits before the cursor
 * and marks it with an AtBindingSpan. It inserts a placeholder marked by a DatePlaceHolderSpan and
 * registers itself as the field's TextWatcher. As the user types after the @, afterTextChanged
 * drops the placeholder, takes the text after the @ as the keyword, and refilters the members and
 * pages. Every insertion first computes the range from the @ to the placeholder or typed end, then
 * deletes or replaces that text; dismiss clears both markers and re-enables the field's updates.
 */
package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.span.DatePlaceHolderSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.text.Editable
import android.text.NoCopySpan
import android.text.Spanned
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.calendar.model.CalendarPickerResult
import com.next.space.calendar.view.CalendarPickerDialogFragment
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.utils.MatchUtils
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.databinding.DialogFragmentAtTipsBinding
import com.next.space.cflow.editor.databinding.FooterSearchPageLayoutBinding
import com.next.space.cflow.editor.databinding.HeaderAtTimeLayoutBinding
import com.next.space.cflow.editor.databinding.HeaderSearchUserLayoutBinding
import com.next.space.cflow.editor.ui.adapter.SelectMemberSimpleAdapter
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.editor.ui.operation.insertInlinePage
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.spanParse.SpanParserDate
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getWorkspaceRemark
import com.next.space.cflow.user.provider.model.UserPermission
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.clearSpans
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import skin.support.content.res.SkinCompatResources

/**
 * Builds the member picker opened from the member tab's header row, titled with a string resource.
 */
fun insertMemberDialog(): SelectMemberDialog = SelectMemberDialog(
    false,
    applicationContext.getString(R.string.dialog_multi_person_picker_text_0),
)

/**
 * The window watches the text of mHasFocusEditText while it is showing. blockId and
 * onSpanClickListener are passed through; the listener goes to the date span built in
 * handleSelect.
 */
class AtTipsPopupWindow(
    ctx: Context,
    private val mHasFocusEditText: EditText,
    val blockId: String,
    width: Int,
    height: Int,
    val onSpanClickListener: SpanClickListener?
) : PopupWindow(width, height), TextWatcher {
    // Stays null until the workspace members arrive in loadData; filterByKeyword skips the member
    // list until then.
    private var userList: List<UserPermission>? = null
    // Themed wrapper used for every inflation in this window, so the popup views take the
    // PopupWindow_cflow style.
    private val context = ContextThemeWrapper(ctx, com.next.space.cflow.resources.R.style.PopupWindow_cflow)
    // Created on first use, which is in reloadPages or in initViewPager. The item-binding lambda
    // gives each page row 7dp top and bottom margins and a 15px regular text size. A click inserts
    // an inline link to the row's block.
    private val linkPageListAdapter: SelectPageBottomDialogListAdapter by lazy {
        SelectPageBottomDialogListAdapter {
            val dp = getDp(7)
            (flEmoji.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = dp
            (bottomSpace.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = dp
            tvPageName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(com.next.space.cflow.resources.R.dimen.C1_15px_regular),
            )
        }.apply {
            setOnItemClickListener { _, _, _, _, dto ->
                dto?.block?.let { block -> insertInnerLinePageLink(block) }
            }
        }
    }
    // Inflated lazily with the themed context, then used as the content view in init.
    private val binding: DialogFragmentAtTipsBinding by lazy {
        DialogFragmentAtTipsBinding.inflate(
            LayoutInflater.from(context)
        )
    }

    // Assigned inside initViewPager, so init must call initViewPager before it touches the date
    // header views.
    private lateinit var headerBinding: HeaderAtTimeLayoutBinding
    // Only assigned when the member tab exists; filterByKeyword checks isInitialized before using
    // it.
    private lateinit var userAdapter: SelectMemberSimpleAdapter
    // The text typed after the @, set in afterTextChanged; null or blank means no filter.
    private var keyword: String? = null
    // The latest page search, disposed before each new one so a slower earlier search cannot
    // overwrite newer results.
    private var searchDisposable: Disposable? = null

    // Turns off the rich text field's updates while the popup is open; dismiss turns them back on
    // in its finally block.
    init {
        (mHasFocusEditText as? CustomRichEditText)?.setUpdateable(false)
        //光标前不是半角或全角@时补一个@
        val start = mHasFocusEditText.selectionStart
        // Reads the single character before the cursor, or an empty string when the cursor is at
        // the start or outside the text.
        val prefix = if (start - 1 in 0..<mHasFocusEditText.editableText.length) {
            mHasFocusEditText.editableText.subSequence(start-1, start).toString()
        } else ""
        // Inserting at the cursor moves the cursor past the new @, so start2 below is read again,
        // not computed.
        if (start >= 0
            && start <= mHasFocusEditText.editableText.length
            && prefix != "@" && prefix != "＠"
        ) mHasFocusEditText.editableText.insert(start, "@")

        // A negative selection means the field has no cursor, so the popup closes without adding
        // any markers.
        val start2 =mHasFocusEditText.selectionStart
        if(start2 < 0) {
            dismiss()
        } else {
            // Example: text "hi " with the cursor at 3 becomes "hi @", and start2 is 4.
            val placeHolder =
                getApplicationContext().getString(com.next.space.cflow.resources.R.string.attipspopupwindow_kt_str_0)
            val datePlaceHolderSpan = DatePlaceHolderSpan(
                SkinCompatResources.getColor(
                    mHasFocusEditText.context,
                    com.next.space.cflow.resources.R.color.text_color_5
                )
            )
            // This insert moves the cursor past the placeholder; setSelection below puts it back
            // at start2, before the placeholder.
            mHasFocusEditText.editableText.insert(start2, placeHolder);

            //只为第一个@绑定一个特殊的标记
            mHasFocusEditText.editableText.setSpan(AtBindingSpan(), start2 - 1, start2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            // With EXCLUSIVE_EXCLUSIVE, text typed at start2 stays outside this span, while the @
            // span (inclusive at its end) grows to cover it.
            mHasFocusEditText.editableText.setSpan(
                datePlaceHolderSpan,
                start2,
                start2 + placeHolder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            mHasFocusEditText.setSelection(start2)

            // Removing before adding keeps the watcher registered only once.
            mHasFocusEditText.removeTextChangedListener(this)
            mHasFocusEditText.addTextChangedListener(this)
        }
        setContentView(binding.root)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Tapping the popup's background closes it.
        binding.root.setOnClickListener {
            dismiss()
        }
        initViewPager()
        // Both quick date options use this one timestamp taken at creation, not the time of the
        // click.
        val currentTimeMillis = System.currentTimeMillis()
        headerBinding.currentDateTv.text = DateUtils.format("yyyy/MM/dd", currentTimeMillis)
        headerBinding.currentDateTv.setOnClickListener {
            // false means a date without time; handleSelect writes the date over the mention
            // range, then the popup closes.
            handleSelect(CalendarPickerResult(currentTimeMillis, false))
            dismiss()
        }

        headerBinding.currentDateTimeTv.text = DateUtils.format("yyyy/MM/dd HH:mm", currentTimeMillis)
        headerBinding.currentDateTimeTv.setOnClickListener {
            // Same as the date option, but with includeTime set to true.
            handleSelect(CalendarPickerResult(currentTimeMillis, true))
            dismiss()
        }

        headerBinding.currentCustomTimeTv.setOnClickListener {
            // Opens a calendar starting at now; the handler gets this window to apply the picked
            // result.
            CalendarPickerDialogFragment(System.currentTimeMillis(), false, false).also { fragment ->
                fragment.componentObservable.subscribe(AtTipsPopupWindowCalendarResultHandler(this))
            }.show(getTopFragmentActivity()!!.supportFragmentManager, CalendarPickerDialogFragment::class.java.name)
        }

        // Runs after initViewPager, because the data callbacks bind into the adapters created
        // there.
        loadData()
    }

    // Builds the tabs in this order: members (only when the user ability is enabled), pages, then
    // date. Each list tab is a RecyclerView whose ConcatAdapter puts a one-view action row before
    // the data adapter.
    private fun initViewPager() {
        val create = { LayoutInflater.from(context).inflate(com.next.space.cflow.editor.R.layout.at_tips_recycler_view, binding.viewPager, false) as RecyclerView }
        val viewPages = mutableListOf<AtTipsPage>()
        if (AppEnvironment.ability.userEnable) {
            val memberTitle = getApplicationContext().getString(com.next.space.cflow.resources.R.string.person)
            val memberRecyclerView = create()
            memberRecyclerView.adapter = ConcatAdapter(
                XXFViewAdapter(
                    HeaderSearchUserLayoutBinding.inflate(
                        LayoutInflater.from(memberRecyclerView.context),
                        memberRecyclerView,
                        false
                    ).root.apply {
                        // The target range is taken before the picker opens and handed to the
                        // inserter together with this window.
                        setOnClickListener {
                            val computeTargetRange = computeTargetRange()
                            insertMemberDialog().apply {
                                componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                                    .subscribe(AtTipsPopupWindowPickedUserInserter(this@AtTipsPopupWindow, computeTargetRange))
                            }.show(
                                getTopFragmentActivity()!!.supportFragmentManager,
                                null
                            )
                        }
                    }
                ),
                SelectMemberSimpleAdapter(
                    false,
                    {
                        // Gives each member row 7dp vertical padding and keeps its horizontal
                        // padding.
                        val dp = getDp(7)
                        it.root.setPadding(
                            it.root.paddingLeft,
                            dp,
                            it.root.paddingRight,
                            dp
                        )
                    },
                ).also { adapter ->
                    userAdapter = adapter
                    // Inserting a user replaces the current mention range and closes the popup,
                    // through onPreInsert.
                    userAdapter.setOnItemClickListener { _, _, _, _, item: UserPermission ->
                        insertUser(item.userDTO)
                    }
                },
            )
            viewPages.add(
                AtTipsPage(memberTitle, memberRecyclerView)
            )
        }
        val linkPageTitle = getApplicationContext().getString(com.next.space.cflow.resources.R.string.page)
        val linkPageRecyclerView = create()
        linkPageRecyclerView.adapter = ConcatAdapter(
            XXFViewAdapter(
                FooterSearchPageLayoutBinding.inflate(
                    LayoutInflater.from(linkPageRecyclerView.context),
                    linkPageRecyclerView,
                    false
                ).root.apply {
                    // The action row opens the full page picker instead of the short list.
                    setOnClickListener {
                        showInsertInnerLinePageLinkDialog()
                    }
                }
            ),
            linkPageListAdapter
        )
        viewPages.add(
            AtTipsPage(linkPageTitle, linkPageRecyclerView)
        )
        val dateTitle = getApplicationContext().getString(com.next.space.cflow.resources.R.string.tableresourceext_kt_str_2)
        // The date tab is a plain header layout, not a RecyclerView, and this assignment sets
        // headerBinding for use in init.
        headerBinding = HeaderAtTimeLayoutBinding.inflate(LayoutInflater.from(context), binding.viewPager, false)
        val dateRecyclerView = headerBinding.root
        viewPages.add(
            AtTipsPage(dateTitle, dateRecyclerView)
        )
        // Keeps every tab's view alive, so the lists are never recreated while switching tabs.
        binding.viewPager.offscreenPageLimit = Int.MAX_VALUE
        binding.viewPager.adapter = AtTipsPopupWindowPagerAdapter(viewPages)
        binding.tab.setViewPager(binding.viewPager)
    }

    // Loads the recent pages and the workspace members; each arrives on the main thread and is
    // then bound.
    private fun loadData() {
        //加载引用页面数据
        reloadPages()

        // Each time the selected workspace emits, its members are loaded, stored in userList and
        // filtered again with the current keyword.
        UserProvider.getInstance().selectWorkspace
            .flatMap(AtTipsPopupWindowSpaceMembersLoader)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe{
                userList = it
                filterByKeyword()
            }
    }

    // Shows recently visited pages, used when the keyword is blank; take(1) binds only the first
    // emission.
    private fun reloadPages() {
        EditorRepository.getRecordVisitHistory()
            .map(AtTipsPopupWindowReloadedPagesLimiter)
            .map { removePath(it) }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                linkPageListAdapter.bindData(true, it)
            }
    }

    // Sets each result's navs to an empty list in place and returns the same objects.
    private fun removePath(it: List<SearchPageResultDto>) = it.map {
        it.navs = mutableListOf()
        it
    }

    // The range is read now, while the @ span still exists; the page picker may be answered after
    // this popup has closed.
    private fun showInsertInnerLinePageLinkDialog() {
        val computeTargetRange = computeTargetRange()
        SelectPageDialog(
            object : SelectPageDialog.Listener {
                override fun onSelect(noteDto: BlockDTO?, selectionStart: Int, selectionEnd: Int) {
                    if (noteDto == null) return

                    // The popup may already have cleared its markers, so the range is recomputed,
                    // falling back to the @ character alone.
                    insertInnerLinePageLink(noteDto, getRangeAfterDismissing(computeTargetRange))
                }

                override fun onDismiss(selectionStart: Int, selectionEnd: Int) {
                }
            }
        ).show(getTopFragmentActivity()!!.supportFragmentManager)
    }

    // Removes the mention text and its markers before an insertion, and always dismisses. The
    // watcher is removed first so the deletion does not run afterTextChanged. IntRange.last is
    // used as an exclusive end. Example: "hi @ab" gives 3..6, and replace(3, 6) removes "@ab".
    private fun onPreInsert(computeTargetRange: IntRange) {
        if (computeTargetRange.last > computeTargetRange.first) {
            mHasFocusEditText.removeTextChangedListener(this)
            mHasFocusEditText.editableText.replace(computeTargetRange.first, computeTargetRange.last, "")
            clearSpan(0, computeTargetRange.last, AtBindingSpan::class.java)
            clearSpan(computeTargetRange.first, computeTargetRange.last, DatePlaceHolderSpan::class.java)
        }
        dismiss()
    }

    // The default range is computed at call time, from the markers present at that moment.
    private fun insertInnerLinePageLink(noteDto: BlockDTO, computeTargetRange: IntRange = computeTargetRange()) {
        onPreInsert(computeTargetRange)
        // An empty range, for example IntRange.EMPTY (1..0), means no @ marker was found; nothing
        // is inserted, but the popup is still closed.
        if (computeTargetRange.last > computeTargetRange.first) {
            insertInlinePage(mHasFocusEditText, computeTargetRange.first, noteDto, null)
        }
    }

    // Same flow as inline page links, but inserts a user mention at the range start.
    internal fun insertUser(user: UserDTO, computeTargetRange: IntRange = computeTargetRange()) {
        onPreInsert(computeTargetRange)
        if (computeTargetRange.last > computeTargetRange.first) {
            com.next.space.cflow.editor.ui.operation.insertUser(mHasFocusEditText, computeTargetRange.first, user, null)
        }
    }

    // Returns the last span of the given type in the whole text, or null when there is none or the
    // text is null.
    private fun getLastSpan(textView: TextView, type: Class<*>): Any? {
        val list = textView.editableText?.getSpans(0, textView.editableText.length, type)
        return list?.lastOrNull()
    }

    // Builds the mention range. The start comes from the @ span and falls back to the placeholder;
    // the end comes from the placeholder and falls back to the @ span. Example: @ span 3..4 with
    // the placeholder at 4..10 gives 3..10; after the placeholder is removed, @ span 3..6 gives
    // 3..6. Returns null if no start or no end is found.
    private fun getRangeOrNull(textView: TextView, atTipsSpan: Any?, datePlaceHolderSpan: Any?): IntRange? {
        val spanStartAtTips = atTipsSpan?.let { textView.editableText?.getSpanStart(it) } ?: -1
        val spanEndAtTips = atTipsSpan?.let { textView.editableText?.getSpanEnd(it) } ?: -1
        val spanStartDate = datePlaceHolderSpan?.let { textView.editableText?.getSpanStart(it) } ?: -1
        val spanEndDate = datePlaceHolderSpan?.let { textView.editableText?.getSpanEnd(it) } ?: -1
        val start = when {
            spanStartAtTips >= 0 -> spanStartAtTips
            spanStartDate >= 0 -> spanStartDate
            else -> -1
        }
        val end = when {
            spanEndDate >= 0 -> spanEndDate
            spanEndAtTips >= 0 -> spanEndAtTips
            else -> -1
        }
        if (start >= 0 && end >= 0) {
            return start..end
        }
        return null
    }

    // Returns IntRange.EMPTY when there is no @ marker, which makes every caller's last > first
    // check fail.
    private fun computeTargetRange(): IntRange {
        val atTipsSpan = getLastSpan(mHasFocusEditText, AtTipsPopupWindow.AtBindingSpan::class.java)
        val datePlaceHolderSpan = getLastSpan(mHasFocusEditText, DatePlaceHolderSpan::class.java)

        if (atTipsSpan != null) {
            return getRangeOrNull(mHasFocusEditText, atTipsSpan, datePlaceHolderSpan)?:IntRange.EMPTY
        }
        return IntRange.EMPTY
    }

    //弹窗关闭后@标记可能已被清除，此时取原起点后的一个字符
    internal fun getRangeAfterDismissing(computeTargetRange: IntRange): IntRange {
        val atTipsSpan = getLastSpan(mHasFocusEditText, AtBindingSpan::class.java)
        val datePlaceHolderSpan = getLastSpan(mHasFocusEditText, DatePlaceHolderSpan::class.java)
        // Example: a range 3..10 captured before the picker opened becomes 3..4, covering only the
        // @.
        if (atTipsSpan == null) { return computeTargetRange.first..computeTargetRange.first+1 }

        return getRangeOrNull(mHasFocusEditText, atTipsSpan, datePlaceHolderSpan)?:IntRange.EMPTY
    }

    // Writes the picked date over the mention range but does not dismiss; its callers handle that.
    // A null time is treated as 0 ms.
    internal fun handleSelect(calendarPickerResult: CalendarPickerResult) {
        val computeTargetRange = computeTargetRange()
        if (computeTargetRange.last > computeTargetRange.first) {
            // The spans are cleared before the replace, so the new text is not joined to the
            // mention markers.
            clearSpan(0, computeTargetRange.last, AtBindingSpan::class.java)
            clearSpan(computeTargetRange.first, computeTargetRange.last, DatePlaceHolderSpan::class.java)

            val segmentList = (calendarPickerResult.time ?: 0).toDateSegments(
                calendarPickerResult.includeTime,
                calendarPickerResult.dateFormat,
                calendarPickerResult.timeFormat,
                calendarPickerResult.reminder
            )
            // Only the first date segment is used; a space is appended after the date span.
            val builder = SpanParserDate.parseData("", segmentList.first(), mHasFocusEditText, onSpanClickListener)
            builder.append(" ")

            // The watcher is removed so this replacement is not read as typing into the mention.
            mHasFocusEditText.removeTextChangedListener(this@AtTipsPopupWindow)
            mHasFocusEditText.editableText.replace(computeTargetRange.first, computeTargetRange.last, builder)

            // The cursor is placed exactly two characters after the range start, whatever length
            // the date text has.
            mHasFocusEditText.setSelection(computeTargetRange.first + 2)

            mHasFocusEditText.movementMethod = LinkClickMovementMethod.getInstance()
        }
    }

    private fun <T> clearSpan(start: Int, end: Int, type: Class<T>) {
        mHasFocusEditText.editableText.clearSpans(start, end, type)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    // Only reacts while showing, so text edits made by dismiss are ignored.
    override fun afterTextChanged(s: Editable?) {
        if (isShowing) {
            val editableText = mHasFocusEditText.editableText
            val atTipsSpan = editableText.getSpans(0, editableText.length, AtTipsPopupWindow.AtBindingSpan::class.java).firstOrNull()
            // The @ marker is gone or collapsed, meaning the user deleted the @, so the popup
            // closes.
            if (atTipsSpan == null) {
                dismiss()
                return
            }
            var start = editableText.getSpanStart(atTipsSpan)
            var end = editableText.getSpanEnd(atTipsSpan)
            if (end <= start) {
                dismiss()
                return
            }
            // More than the @ alone is covered, so the user has typed a keyword; the placeholder
            // is deleted and the bounds are read again after that edit.
            if (end - start > 1) {
                removeDatePlaceHolderSpan(editableText)

                start = editableText.getSpanStart(atTipsSpan)
                end = editableText.getSpanEnd(atTipsSpan)
            }
            try {
                // The keyword is everything after the @. Any exception from the substring or the
                // filter is swallowed.
                keyword = editableText.subSequence(start + 1, end).toString()
                filterByKeyword()
            } catch (e: Throwable) {
            }
        }
    }

    // Deletes only the first placeholder's text, then removes its span.
    private fun removeDatePlaceHolderSpan(editableText: Editable) {
        val datePlaceHolderSpan =
            editableText.getSpans(0, editableText.length, DatePlaceHolderSpan::class.java).firstOrNull()
        if (datePlaceHolderSpan != null) {
            val spanStart = editableText.getSpanStart(datePlaceHolderSpan)
            val spanEnd = editableText.getSpanEnd(datePlaceHolderSpan)

            editableText.delete(spanStart, spanEnd)
            editableText.removeSpan(datePlaceHolderSpan)
        }
    }



    // Members are filtered locally, at most LIST_VOLUME (3) of them, even for a blank keyword.
    // Pages come from a remote search for a non-blank keyword, and from visit history otherwise.
    private fun filterByKeyword() {
        userList?.takeIf { ::userAdapter.isInitialized }?.let {
            userAdapter.bindData(
                true,
                it.filterByKeyword(keyword) {
                    listOfNotNull(it.userDTO.getWorkspaceRemark(), it.userDTO.nickname)
                }.take(LIST_VOLUME).toList()
            )
        }
        searchDisposable?.dispose()
        if (!keyword.isNullOrBlank()) {
            searchDisposable = BlockRepository.searchByPages(keyword ?: "")
                .first()
                .map { removePath(it) }
                .map(AtTipsPopupWindowKeywordMatchLimiter)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    linkPageListAdapter.bindData(true, it)
                }
        } else {
            reloadPages()
        }
    }
    // Returns the whole list for a blank keyword. Otherwise it keeps items where any of the given
    // strings match; whether to use pinyin matching is decided once per keyword.
    private fun <T> List<T>.filterByKeyword(keyword: String?, toString: (T) -> List<String>) = takeIf { !keyword.isNullOrBlank() }
        ?.let {
            val shouldPinyinMatch = MatchUtils.isPinyin(keyword)
            asSequence().filter {
                toString(it).any { str ->
                    MatchUtils.matchKeyword(keyword, str, shouldPinyinMatch)
                }
            }
        } ?: asSequence()

    companion object{
        private const val LIST_VOLUME = 3
    }

    // NoCopySpan keeps this marker from being carried into copies of the text. It is an inner
    // class, so it is tied to this window.
    inner class AtBindingSpan: NoCopySpan

    override fun dismiss() {
        super.dismiss()
        // The watcher is removed on the field's next message loop, not inside this call.
        mHasFocusEditText.post {
            mHasFocusEditText.removeTextChangedListener(this)
        }
        try {
            // Clears every @ marker, then removes the text from the first placeholder's start to
            // the last placeholder's end. The isShowing check in afterTextChanged keeps that
            // deletion from refiltering.
            clearSpan(0, mHasFocusEditText.editableText.length, AtBindingSpan::class.java)
            var spans = mHasFocusEditText.editableText!!.getSpans(0, mHasFocusEditText.editableText.length, DatePlaceHolderSpan::class.java)
            if (spans?.isNotEmpty() == true) {
                val first = mHasFocusEditText.editableText.getSpanStart(spans.first())
                val last = mHasFocusEditText.editableText.getSpanEnd(spans.last())

                clearSpan(first, last, DatePlaceHolderSpan::class.java)

                // Nothing is deleted when the placeholder span is empty.
                if (first < last) {
                    try {
                        mHasFocusEditText.editableText.replace(first, last, "")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } finally {
            (mHasFocusEditText as? CustomRichEditText)?.setUpdateable(true)
        }
    }
}
