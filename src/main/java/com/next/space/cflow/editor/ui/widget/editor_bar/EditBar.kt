/*
 * Runs the editor's toolbar: it builds the icon list for each editing scene, tracks the focused
 * rich text field, shows the spans under the cursor or selection as selected or disabled items,
 * and writes style, link, comment, equation and color edits back to that text.
 * bindItemFocusedEditText is the entry point on each focus change: it records the scene and block
 * id, moves the focus and selection listeners to the new CustomRichEditText, and calls
 * refreshEditBar, which fills editEventAdapter for the scene. Selection changes run
 * initEditBarState, which resets and re-marks wordEventAdapter's items; taps on those items come
 * back through applyEditInfo. The formatting, align, quick-insert, inline-page and @ tips popups
 * share the bar as anchor, and dismissOtherPopupWindow closes them against each other. While the
 * owning lifecycle is resumed, focus-id changes from BlockFocusUtils re-run refreshEditBar.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.os.Bundle
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.ForegroundSpan
import android.text.style.CharacterStyle
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.resources.R
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.EditEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.ScrollRVEvent
import android.project.com.editor_provider.model.containerBlockId
import android.project.com.editor_provider.model.leftIndentIsAvailable
import android.project.com.editor_provider.model.rightIndentIsAvailable
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.project.com.editor_provider.viewHolder.IEditorToolsBar.EditScene
import android.text.Editable
import android.text.Spannable
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockGravity
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.LastColor
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.checkedStart2End
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.whenLayoutStable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isComment
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.LayoutEditBarBinding
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import com.next.space.cflow.editor.ui.dialog.AtTipsPopupWindow
import com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.next.space.cflow.editor.ui.dialog.EditBarMenuPopup
import com.next.space.cflow.editor.ui.dialog.QuickInsertPopupWindow
import com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment
import com.next.space.cflow.editor.ui.keymap.TextSelectedKeymap
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.next.space.cflow.editor.ui.operation.insertInlineEquation
import com.next.space.cflow.editor.ui.popup.InlinePagePopupWindow
import com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRowBase
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.EditTextExpand
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.CodeLineTextSpan
import com.next.space.cflow.editor.ui.widget.spans.CommentTemp
import com.next.space.cflow.editor.ui.widget.spans.EquationSpan
import com.next.space.cflow.editor.ui.widget.spans.ItalicSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan
import com.next.space.cflow.editor.ui.widget.spans.UnderLineSpanChild
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.bindingBlockViewHolder
import com.next.space.cflow.editor.utils.getCharacterBoundsInView
import com.next.space.cflow.editor.utils.locationInWindow
import com.next.space.cflow.editor.utils.save
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.utils.StatusBarUtils
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Sets the selection through the accessibility ACTION_SET_SELECTION action, with start and end
 * passed in a Bundle, instead of calling setSelection; a null receiver does nothing.
 */
fun TextView?.setSelectAction(selectionStart: Int, selectionEnd: Int) {
    this?.performAccessibilityAction(
        AccessibilityNodeInfoCompat.ACTION_SET_SELECTION,
        Bundle().apply {
            putInt(AccessibilityNodeInfoCompat.ACTION_ARGUMENT_SELECTION_START_INT, selectionStart)
            putInt(AccessibilityNodeInfoCompat.ACTION_ARGUMENT_SELECTION_END_INT, selectionEnd)
        }
    )
}

/**
 * Returns true only when both spans have the same concrete class and that class is neither
 * BackgroundSpan nor ForegroundSpan. Two BoldSpan instances give true, two ForegroundSpan
 * instances give false, so setTextSpan never merges a new color span with a neighbour.
 */
fun CharacterStyle.attrEquals(entity: CharacterStyle): Boolean {
    // 不同的类
    if (entity::class.java != this::class.java) return false
    if (entity::class.java == BackgroundSpan::class.java) return false
    if (entity::class.java == ForegroundSpan::class.java) return false
    return entity::class.java == this::class.java
}

/**
 * Drawable for each toolbar event. Events with no entry, such as Divider and FontColor, resolve to
 * 0 through resId. Align and AlignStart use the same left-align drawable.
 */
val iconMap: Map<EditEvent, Int> = mapOf(
    EditEvent.Add to R.drawable.ic_line_toolbar_new,
    EditEvent.Conversion to R.drawable.ic_menu_turn_into,
    EditEvent.InsertTodo to R.drawable.ic_to_do_list,
    EditEvent.InsertImage to R.drawable.ic_upload_image_editbar,
    EditEvent.At to R.drawable.ic_line_toolbar_at,
    EditEvent.InsertComment to R.drawable.ic_line_toolbar_comment,
    EditEvent.Undo to R.drawable.ic_line_toolbar_undo,
    EditEvent.Redo to R.drawable.ic_line_toolbar_redo,
    EditEvent.LeftIndent to R.drawable.ic_right_margin_undo,
    EditEvent.RightIndent to R.drawable.ic_right_margin,
    EditEvent.CloseKeyBoard to R.drawable.ic_line_toolbar_keyboard,
    EditEvent.AddEmoji to R.drawable.ic_line_toolbar_emoji,
    EditEvent.QuickInsert to R.drawable.ic_line_toolbar_new_block,
    EditEvent.More to R.drawable.ic_fill_page_list_more,
    EditEvent.Text to com.next.space.cflow.editor.R.drawable.ic_textstyle,
    EditEvent.TextWrap to R.drawable.ic_toolbar_wrap_text,
    EditEvent.TableAddLeft to R.drawable.ic_menu_table_insert_left,
    EditEvent.TableAddRight to R.drawable.ic_menu_table_insert_right,
    EditEvent.TableAddTop to R.drawable.ic_menu_table_insert_up,
    EditEvent.TableAddBottom to R.drawable.ic_menu_table_insert_down,
    EditEvent.Delete to R.drawable.ic_menu_delete_24,
    EditEvent.AI to com.next.space.kmm_resources.R.drawable.ic_ai_24,
    EditEvent.MoveUp to R.drawable.ic_line_toolbar_up,
    EditEvent.MoveDown to R.drawable.ic_line_toolbar_down,

    EditEvent.Align to R.drawable.ic_align_left,
    EditEvent.AlignStart to R.drawable.ic_align_left,
    EditEvent.AlignCenter to R.drawable.ic_align_center,
    EditEvent.AlignEnd to R.drawable.ic_align_right,
)

/**
 * Looks the event up in iconMap and returns 0 when it has no entry; callers store that value
 * directly as EditInfo.resId.
 */
val @receiver:DrawableRes EditEvent.resId: Int
        get() = iconMap[this] ?: 0

/**
 * Icon list for the simple-table scene: text style, @, emoji and wrap, then the four row and
 * column inserts, then undo and redo, with Divider entries as separators.
 */
fun getSimpleTableEditBarList(): Observable<List<EditInfo>> {
    val events = mutableListOf(
        EditEvent.Text,
        EditEvent.At,
        EditEvent.AddEmoji,
        EditEvent.TextWrap,
        EditEvent.Divider,
        EditEvent.TableAddLeft,
        EditEvent.TableAddRight,
        EditEvent.TableAddTop,
        EditEvent.TableAddBottom,
        EditEvent.Divider,
        EditEvent.Undo,
        EditEvent.Redo
    )
    // Each of the two whens yields true for every other event, so the conjunction only ties Undo
    // to canUndo and Redo to canRedo, read once when this function is called.
    val simpleTableEditBarList = events.map {
        EditInfo(
            type = it,
            resId = it.resId,
            isEnabled = when (it) {
                EditEvent.Undo -> UndoRedoManager.canUndo()
                else -> true
            } && when (it) {
                EditEvent.Redo -> UndoRedoManager.canRedo()
                else -> true
            }
        )
    }

    // Observable.just takes a list that is already built, so the scheduler pair only moves
    // delivery: the list is computed on the calling thread and subscribers receive it on the main
    // thread.
    return Observable.just(simpleTableEditBarList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(), false)
}

// 获取默认的编辑栏列表（图标）
fun getDefaultEditBarList(): Observable<List<EditInfo>> {
    // Full toolbar order for the title and block scenes; Divider entries separate the move,
    // undo/redo, delete and More groups.
    val events = mutableListOf(
        EditEvent.AI,
        EditEvent.Add,
        EditEvent.Conversion,
        EditEvent.Text,
        EditEvent.Align,
        EditEvent.InsertImage,
        EditEvent.QuickInsert,
        EditEvent.At,
        EditEvent.InsertTodo,
        EditEvent.InsertComment,
        EditEvent.AddEmoji,
        EditEvent.TextWrap,
        EditEvent.Divider,
        EditEvent.MoveUp,
        EditEvent.MoveDown,
        EditEvent.Divider,
        EditEvent.Undo,
        EditEvent.Redo,
        EditEvent.Divider,
        EditEvent.Delete,
        EditEvent.Divider,
        EditEvent.More,
    )

    // InsertComment is dropped when the environment disables comments and AI when the user has no
    // AI access, so the result can be shorter than events and item positions are not fixed. Unlike
    // the table lists, no scheduler is applied here; onEditTitle and onEditBlock add their own.
    val simpleTableEditBarList = events.mapNotNull {
        if (it == EditEvent.InsertComment
            && !AppEnvironment.ability.commentEnable
        ) return@mapNotNull null
        if (it == EditEvent.AI
            && !UserProvider.instance.aiEnableSync()
        ) return@mapNotNull null

        EditInfo(type = it, resId = it.resId)
    }

    return Observable.just(simpleTableEditBarList)
}

/**
 * Table-cell list: the simple-table list without the row and column inserts. Undo and Redo always
 * start disabled here instead of querying UndoRedoManager; refreshEditBar then sets TextWrap from
 * the cell's table_wrap tag.
 */
fun getTableBarList(): Observable<List<EditInfo>> {
    val events = mutableListOf(
        EditEvent.Text,
        EditEvent.At,
        EditEvent.AddEmoji,
        EditEvent.TextWrap,
        EditEvent.Divider,
        EditEvent.Undo,
        EditEvent.Redo
    )
    val simpleTableEditBarList = events.map {
        EditInfo(type = it, resId = it.resId).apply {
            isEnabled = when (type) {
                EditEvent.Undo -> false
                EditEvent.Redo -> false
                else -> true
            }
        }
    }

    return Observable.just(simpleTableEditBarList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(), false)
}

/**
 * Accepts a range only when 0 <= start <= end <= length. With length 5, (2, 5) and (3, 3) pass,
 * while (3, 2) and (0, 6) fail.
 */
fun checkRange(start: Int, end: Int, length: Int): Boolean {
    if (end < start) {
        return false
    } else if (start > length || end > length || start < 0) {
        return false
    }
    return true
}

/**
 * Implements IEditorToolsBar for the block list and observes a lifecycle. onResume and onPause
 * only track focus changes once the host registers the bar as an observer, and getListAdapter must
 * be set before attach, because onAttachedToWindow reads it only once to register the keymap.
 */
class EditBar(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr), IEditorToolsBar, DefaultLifecycleObserver {

    /**
     * Inflated by initView from the init block, so it is set before any other member reads it.
     */
    lateinit var binding: LayoutEditBarBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Supplies the block list adapter on demand and is read again at every use; a null result
     * skips scrolling, table edits, editor-mode lookups and keymap registration.
     */
    var getListAdapter: (() -> BaseBlockAdapter?)? = null

    /**
     * Receives main-list items after their local handling, plus the keyboard toggle and the align
     * items; the host carries out most events itself.
     */
    var onEditBarListener: ((EditInfo) -> Unit)? = null

    private var onSpanClickListener: SpanClickListener? = null

    /**
     * Asked before Add and Conversion are handled; a true result ends the tap there, and
     * onEditBarListener is not called either.
     */
    var keyboardReset: (() -> Boolean)? = null

    /**
     * One reused item for the keyboard button; its isShowPanel is overwritten with the button's
     * selected state before every dispatch.
     */
    private val keyBoardEvent = EditInfo(
        EditEvent.CloseKeyBoard,
        resId = R.drawable.ic_line_toolbar_keyboard
    )


    /**
     * Main toolbar adapter. Taps on null, hidden or disabled items are ignored; every other tap
     * runs its local step and then reaches onEditBarListener, unless a branch returns early.
     */
    private val editEventAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EditEventAdapter().also {
            it.setOnItemClickListener { adapter, holder, view, position, item ->
                if (item == null || item.visibility == false || item.isEnabled == false)
                    return@setOnItemClickListener
                when (item.type) {
                    EditEvent.Add -> {
                        // Add and Conversion first let keyboardReset take the tap, then trigger
                        // the bar's hidden shadow views so their click handlers run.
                        val reset = keyboardReset?.invoke()
                        if (true == reset)
                            return@setOnItemClickListener

                        binding.addBlockShadow.performClick()
                    }
                    EditEvent.Conversion -> {
                        val reset = keyboardReset?.invoke()
                        if (true == reset)
                            return@setOnItemClickListener

                        // Conversion flips its own selected flag and redraws only this item before
                        // the shadow click, so the icon shows the toggle at once.
                        item.selected = !item.selected
                        it.updateItem(item)
                        binding.conversionShadow.performClick()
                    }
                    // Opens the formatting popup, or closes it when it is already open from this
                    // item; see setWordEditBarVisibility.
                    EditEvent.Text -> {
                        setWordEditBarVisibility(View.VISIBLE, isFromMenu = true)
                    }
                    EditEvent.Align -> {
                        // The align popup is tied to the block that BlockFocusUtils reports as
                        // focused, or to an empty id when none is.
                        val blockId = BlockFocusUtils.getFocus().orEmpty()
                        toggleAlignPopupWindow(blockId)
                    }
                    // The row and column inserts emit nothing unless a table cell has focus; when
                    // the insert succeeds, the focuser consumer receives the table block and id
                    // and moves focus into the new row or column.
                    EditEvent.TableAddTop -> {
                        addTableRow(false)
                            .subscribe(EditBarNewTopRowFocuser(this@EditBar))
                    }
                    EditEvent.TableAddBottom -> {
                        addTableRow(true)
                            .subscribe(EditBarNewBottomRowFocuser(this@EditBar))
                    }
                    EditEvent.TableAddLeft -> {
                        addTableColumn(false)
                            .subscribe(EditBarNewLeftColumnFocuser(this@EditBar))
                    }
                    EditEvent.TableAddRight -> {
                        addTableColumn(true)
                            .subscribe(EditBarNewRightColumnFocuser(this@EditBar))
                    }
                    // Inserts a newline at the cursor end; an exception from insert is swallowed,
                    // so the tap then does nothing.
                    EditEvent.TextWrap -> {
                        try {
                            mHasFocusEditText?.apply {
                                text.insert(selectionEnd, "\n")
                            }
                        } catch (e: Exception) {
                            //ignore
                        }
                    }
                    // Opens the AI writing dialog on the child fragment manager of the fragment
                    // that owns this view, with the page id, the focused block id and the cursor
                    // start (0 without focused text), then hides the formatting popup.
                    EditEvent.AI -> {
                        (this as View).associateFragment?.apply {
                            childFragmentManager?.apply {
                                AIWritingDialog.newInstance(
                                    mCurrentPageId,
                                    BlockFocusUtils.getFocus().orEmpty(),
                                    mHasFocusEditText?.selectionStart ?: 0
                                ).show(this, null)
                            }
                        }
                        setWordEditBarVisibility(View.GONE)
                    }
                    // Adds a comment on the focused rich text; when the focused field is not a
                    // CustomRichEditText the tap ends here and onEditBarListener is not called.
                    EditEvent.InsertComment -> {
                        (mHasFocusEditText as? CustomRichEditText)?.apply {
                            EditorOperation.addComments(this)
                        }
                            ?: return@setOnItemClickListener
                    }
                    else -> {}
                }
                // Reached by every event whose branch did not return, including events that only
                // the host handles.
                onEditBarListener?.invoke(item)
            }
        }
    }


    /**
     * Maps a span class to its item's position in the word list. It is filled once, when
     * wordEventAdapter is built, and setToolBarItemSelected uses it to find the item for a span
     * under the cursor. AI and FontColor have no span class and so no entry.
     */
    private val wordSpanIndex by lazy {
        mutableMapOf<Class<out CharacterStyle>, Int>()
    }
    /**
     * Formatting items shown inside the menu popup; each tap goes to applyEditInfo with the text
     * that has focus at that moment.
     */
    private val wordEventAdapter by lazy(LazyThreadSafetyMode.NONE) {
        WordEventAdapter().also {
            it.setOnItemClickListener { adapter, holder, view, position, item ->
                item?.apply {
                    applyEditInfo(mHasFocusEditText, item, position)
                }
            }

            // This order fixes the positions stored in wordSpanIndex and the index passed to
            // applyEditInfo. AI's enabled state is read once, when the adapter is first created.
            // FontColor has no drawable; its look comes from the fontColor and backgroundColor
            // fields set later.
            val wordList = listOf(
                EditInfo(
                    EditEvent.AI,
                    resId = com.next.space.kmm_resources.R.drawable.ic_ai_24,
                    isEnabled = UserProvider.getInstance().aiEnableSync(),
                    iconTintResId = R.color.icon_color_1
                ),
                EditInfo(
                    EditEvent.FontColor,
                    resId = 0
                ),
                EditInfo(EditEvent.Bold, BoldSpan::class.java, R.drawable.edit_bar_bold),
                EditInfo(EditEvent.Italic, ItalicSpan::class.java, R.drawable.edit_bar_italic),
                EditInfo(
                    EditEvent.Underline,
                    UnderLineSpanChild::class.java,
                    R.drawable.edit_bar_under_line
                ),
                EditInfo(
                    EditEvent.Strikethrough,
                    StrikethroughSpan::class.java,
                    R.drawable.edit_bar_strikethrough
                ),
                EditInfo(EditEvent.Code, CodeLineTextSpan::class.java, R.drawable.edit_bar_code),
                EditInfo(EditEvent.Equation, EquationSpan::class.java, R.drawable.ic_line_toolbar_equation),
                EditInfo(
                    EditEvent.InsertBlockPage,
                    LinkPageInlineSpan::class.java,
                    R.drawable.ic_toolbar_page_24
                ),
                EditInfo(
                    EditEvent.InsertComment,
                    CommentsSpan::class.java,
                    R.drawable.ic_line_toolbar_comment
                ),
                EditInfo(EditEvent.Link, LinkSpan::class.java, R.drawable.edit_bar_link)
            )

            // Each span class appears once in wordList, so each key gets a single position.
            wordList.forEachIndexed { index, editInfo ->
                editInfo.span?.apply {
                    wordSpanIndex.put(this, index)
                }
            }

            it.bindData(true, wordList)
        }
    }

    /**
     * Indent and alignment items shown by the align popup. Taps go straight to onEditBarListener,
     * and onEditBlock sets their enabled and selected states from the focused block.
     */
    private val textAlignAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EditEventAdapter().also {
            it.setOnItemClickListener { adapter, holder, view, position, item ->
                item?.apply {
                    onEditBarListener?.invoke(this)
                }
            }
            val textAlignList = listOf(
                EditEvent.RightIndent,
                EditEvent.LeftIndent,
                EditEvent.Divider,
                EditEvent.AlignStart,
                EditEvent.AlignCenter,
                EditEvent.AlignEnd
            ).map {
                EditInfo(it, resId = it.resId)
            }
            it.bindData(true, textAlignList)
        }
    }

    /**
     * Popup references, reused while non-null. quickInsertWindow and inlinePageWindow are cleared
     * by their own dismiss listeners, so a non-null value there means a window was shown and not
     * yet dismissed.
     */
    private var inlinePageWindow: InlinePagePopupWindow? = null
    /**
     * Focus-id subscription; each onResume replaces it, and onPause and detach dispose it.
     */
    private var focusChangeSubscribe: Disposable? = null
    private var alignPopupWindow: EditBarMenuPopup? = null
    /**
     * Internal so that EditBarBlockIconStateUpdater can check whether the formatting popup is
     * showing.
     */
    internal var editBarMenuPopup: EditBarMenuPopup? = null
    private var quickInsertWindow: QuickInsertPopupWindow? = null
    private var atTipsPopupWindow: AtTipsPopupWindow? = null
    /**
     * Cursor offset to restore in table scenes, with -1 meaning none is pending. It is set when a
     * color is armed at a collapsed cursor, and restoreFocusEditTextSelection uses it once.
     */
    var mFocusEditTextSelectionEnd = -1
    /**
     * The rich text the bar edits, or null when focus is on a WebView or another view; every
     * formatting action reads it at the time of the tap.
     */
    var mHasFocusEditText: EditText? = null
    /**
     * Scene from the last bindItemFocusedEditText. Empty hides the main list and makes
     * initEditBarState return at once.
     */
    private var curEditScene: EditScene = EditScene.Empty
    var mCurrentPageId: String = ""
    /**
     * Block id from the last bind, empty when no block was given; insertTextComment then stops
     * after adding its placeholder span.
     */
    var mCurrentBindBlockId: String = ""

    /**
     * Properties declared below this block are initialised only after initView has run, so
     * initView must not rely on them.
     */
    init {
        initView()
    }

    private var onFocusChangeListener: ((Boolean) -> Unit)? = null
    /**
     * Re-entry guard for initEditBarState. It is true only while that method runs, so a nested
     * call made during its adapter updates returns at once.
     */
    private var mAdapterUpdateComplete = false
    /**
     * Follows the focused text's focus state through its focus listener; selection callbacks act
     * only while it is true.
     */
    var isFocusEditText = false
    private fun updateColorSpan(it: Boolean) {
        mUpdateColorSpan = it
    }

    /**
     * Set when a color span is armed at a collapsed cursor. The next initEditBarState with a
     * collapsed cursor re-queues the pending color and clears the flag; while it is set,
     * setToolBarItemSelected does not copy colors from existing spans.
     */
    private var mUpdateColorSpan = false
    /**
     * Records whether the open formatting popup came from the Text item. A GONE request closes the
     * popup only when its isFromMenu argument matches this value, so selection-driven hides leave
     * a popup opened from the menu in place.
     */
    var isFromMenu = false

    /**
     * Applies a word-bar event as if its item were tapped, once per target; an event that is not
     * in the word list is ignored. The selected flag is saved before the loop and restored before
     * each apply, because applyEditInfo may flip it, so every target gets the same add or remove.
     */
    fun applyEditEvent(
        event: EditEvent,
        target: List<EditText> = listOfNotNull(mHasFocusEditText)
    ) {
        val eventList = wordEventAdapter.data
        val index = eventList.indexOfFirst { it.type === event }
        if (index >= 0) {
            val eventInfo = eventList[index]
            val isSelected = eventInfo.selected
            target.forEach {
                eventInfo.selected = isSelected
                applyEditInfo(it, eventInfo, index)
            }
        }
    }


    /**
     * Handles one word-bar item for target. Back, AI and InsertBlockPage only open or close UI;
     * the other items add or remove their style and then update the item states and redraw. Hidden
     * or disabled items do nothing and are not tracked.
     */
    private fun applyEditInfo(target: EditText?, item: EditInfo, position: Int) {
        if (item.visibility == false || item.isEnabled == false)
            return

        DataTrackerUtils.trackEvent("rtf_choose", JSONObject().apply {
            put("rtf_name", item.type.toString())
        })

        if (item.type == EditEvent.Back) {
            setWordEditBarVisibility(GONE)
            return
        } else if (item.type == EditEvent.AI) {
            (this as View).associateFragment?.apply {
                childFragmentManager?.apply {
                    AIWritingDialog.newInstance(
                        mCurrentPageId,
                        true
                    ).show(this, null)
                }
            }
            setWordEditBarVisibility(GONE)
            return
        }
        // Scrolls the list adapter to the target, then opens the inline page popup in select mode;
        // no item state changes.
        if (item.type == EditEvent.InsertBlockPage) {
            getListAdapter?.invoke()?.scrollToCurrentPosition(null, target)
            showInlinePageWindow(true)
            return
        }


        // isApplied is false only when there is no target or the target has no text; then every
        // item state stays as it was. Toggle styles pass !selected, so a selected Bold item
        // removes bold and an unselected one adds it.
        val isApplied = when (item.type) {
            EditEvent.Bold -> {
                setEditTextSpan(target, !item.selected, BoldSpan::class.java) {
                    BoldSpan()
                }
            }
            EditEvent.Italic -> {
                setEditTextSpan(target, !item.selected, ItalicSpan::class.java) {
                    ItalicSpan()
                }
            }
            EditEvent.Underline -> {
                setEditTextSpan(target, !item.selected, UnderLineSpanChild::class.java) {
                    UnderLineSpanChild()
                }
            }
            EditEvent.Strikethrough -> {
                setEditTextSpan(target, !item.selected, StrikethroughSpan::class.java) {
                    StrikethroughSpan()
                }
            }
            EditEvent.Code -> {
                setEditTextSpan(target, !item.selected, CodeLineTextSpan::class.java) {
                    CodeLineTextSpan()
                }
            }

            EditEvent.Equation -> {
                insertBlockEquation(target)
                true
            }
            // Opens the color panel through the hidden colorBgShadow view; no span is applied
            // here.
            EditEvent.FontColor -> {
                binding.colorBgShadow.performClick()
                true
            }
            EditEvent.Link -> {
                insertBlockLink(target)
            }
            EditEvent.InsertComment -> {
                insertTextComment(target)
                true
            }
            else -> true
        }
        if (!isApplied)
            return


        // Equation, Link, InsertBlockPage and InsertComment never flip their own flag here. A
        // selected Equation item deselects and disables every other item except Back and
        // InsertBlockPage, and an unselected one re-enables them. The other three only deselect
        // Equation. A toggle style flips its flag, so Bold goes from false to true after bold is
        // applied.
        if (isSelectTextType(item.type)) {
            if (item.type == EditEvent.Equation) {
                wordEventAdapter.data.forEach {
                    if (it.type != EditEvent.Equation && it.type != EditEvent.Back && it.type != EditEvent.InsertBlockPage) {
                        if (item.selected == true) {
                            it.selected = false
                            it.isEnabled = false
                        } else
                            it.isEnabled = true
                    }
                }
            } else {
                wordEventAdapter.data.forEach {
                    if (it.type == EditEvent.Equation)
                        it.selected = false
                }
            }
        } else {
            item.selected = item.selected != true
        }
        wordEventAdapter.notifyDataSetChanged()
    }

    /**
     * Items whose selected state comes from spans found at the selection, not from a flag flipped
     * on tap.
     */
    private fun isSelectTextType(type: EditEvent): Boolean {
        return type == EditEvent.Equation
                || type == EditEvent.Link
                || type == EditEvent.InsertBlockPage
                || type == EditEvent.InsertComment
    }


    /**
     * Marks the selection at once with a placeholder CommentsSpan, stores its range on the text as
     * commentEditTag, and opens the comment sheet for the bound block with the selected text as
     * context. The sender consumer receives the sheet's results, and the highlight remover is
     * added to the sheet's lifecycle with the placeholder. Without a bound block id the
     * placeholder stays and no sheet opens.
     */
    private fun insertTextComment(target: EditText?) {
        (target as? CustomRichEditText)?.apply {
            val range = checkedStart2End(selectionStart, selectionEnd)
            val start = range.first
            val end = range.second
            val segment = SegmentDTO()
            val pre = CommentsSpan(null, segment, null)
            text?.setSpan(pre, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            if (mCurrentBindBlockId.isEmpty())
                return@apply
            val temp = CommentTemp()
            temp.start = start
            temp.end = end
            temp.commentSpan = pre
            commentEditTag = temp
            // If subSequence throws, the sheet gets an empty string as context text.
            val selectedText: CharSequence? = try {
                text?.subSequence(start, end)
            } catch (e: Exception) {
                ""
            }
            // Without a list adapter the editor mode falls back to a new editable mode.
            val editorMode = getListAdapter?.invoke()?.editorMode ?: EditorMode.newEditable()
            val listComment = CommentsSendDialog.showCommentsWindow(
                mCurrentBindBlockId,
                contextText = selectedText
            ) ?: return@apply

            listComment.componentObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    EditBarTextCommentSender(listComment, selectedText ?: "", editorMode, segment, this)
                )
            listComment.lifecycle.addObserver(EditBarCommentHighlightRemover(this, pre))
        }
    }

    fun setSpanClickListener(listener: SpanClickListener? = null) {
        onSpanClickListener = listener
    }

    fun setFocusChangeListener(listener: ((Boolean) -> Unit)? = null) {
        onFocusChangeListener = listener
    }

    /**
     * Inflates the layout into this view, turns off item animations on both lists and attaches
     * their adapters. Keyboard-button clicks are throttled and send keyBoardEvent with the
     * button's selected state as isShowPanel.
     */
    fun initView() {
        binding =
            LayoutEditBarBinding.inflate(
                layoutInflater,
                this,
                true
            )
        RecyclerViewUtils.clearItemAnimator(binding.editEventList)
        RecyclerViewUtils.clearItemAnimator(binding.wordEventList)

        binding.editEventList.adapter = editEventAdapter
        binding.wordEventList.adapter = wordEventAdapter

        binding.keyboardEvent.clicksThrottle()
            .subscribe {
                keyBoardEvent.isShowPanel = binding.keyboardEvent.isSelected
                onEditBarListener?.invoke(keyBoardEvent)
            }
    }


    fun setCurrentPage(pageId: String) {
        mCurrentPageId = pageId
    }


    /**
     * Hides both lists; onPreShown makes only the main list visible again.
     */
    fun hideWordBar() {
        binding.wordEventList.visibility = View.GONE
        binding.editEventList.visibility = View.GONE
    }


    /**
     * Shows or hides the formatting popup, and does nothing when isPageType() holds for the
     * block's type outside the collection-description scene. VISIBLE from the Text item acts as a
     * toggle: an open popup closes and Text is deselected, otherwise Text is selected and the
     * popup opens. GONE closes the popup only when isFromMenu matches the recorded value.
     */
    private fun setWordEditBarVisibility(
        visibility: Int,
        block: BlockDTO? = null,
        isFromMenu: Boolean = false
    ) {
        if (block?.type.isPageType() && curEditScene != EditScene.CollectionDescription)
            return

        if (visibility == View.VISIBLE) {
            val popup = editBarMenuPopup
            if (popup?.isShowing == true && isFromMenu) {
                editBarMenuPopup?.dismiss()
                selectItem(EditEvent.Text, false)
                return
            }
            if (isFromMenu)
                selectItem(EditEvent.Text, true)


            // isFromMenu is recorded even when the popup was already open. A selection made after
            // a menu open therefore sets it to false, and later selection-driven hides can then
            // close the popup.
            showMenuPopupWindow(BlockFocusUtils.getFocus() ?: "", getListAdapter?.invoke())
            this.isFromMenu = isFromMenu
        } else if (this.isFromMenu == isFromMenu) {
            editBarMenuPopup?.dismiss()
        }
    }

    /**
     * Sets selected on the first main-list item of eventType and redraws only that item; nothing
     * happens if the current list has no such item, as with Align in the table lists.
     */
    fun selectItem(eventType: EditEvent, isSelect: Boolean){
        editEventAdapter.data.find {
            it.type == eventType
        }?.apply {
            selected = isSelect
            editEventAdapter.updateItem(this)
        }
    }

    /**
     * Hiding the bar also closes the align and formatting popups, and their dismiss listeners
     * clear the Align and Text selections.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE) {
            alignPopupWindow?.dismiss()
            editBarMenuPopup?.dismiss()
        }
    }

    /**
     * Title scene: the default list with only @, emoji and undo/redo enabled, built off the main
     * thread and rebound on it.
     */
    private fun onEditTitle() {
        onPreShown()
        getDefaultEditBarList()
            .map(EditBarTitleIconStateUpdater)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                editEventAdapter.bindData(true, it)
            }
    }

    /**
     * Enables only @ and emoji among the items already bound, disables all the others including
     * undo and redo, and redraws every row.
     */
    private fun onEditTable() {
        onPreShown()
        editEventAdapter.data.forEach {
            when (it.type) {
                EditEvent.At, EditEvent.AddEmoji -> it.isEnabled = true
                else -> it.isEnabled = false
            }
        }

        // Debug logging keyed by file and method name from frame two of the current stack;
        // saveLogForTag decides whether that tag is logged. The same pattern recurs throughout
        // this class.
        val element = Thread.currentThread().stackTrace[2]
        val logTag = element.fileName + "-" + element.methodName
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "onEditTable")
        }
        editEventAdapter.notifyItemRangeChanged(0, editEventAdapter.itemCount)
    }


    /**
     * Emits nothing without a list adapter, focus info, a focused uuid, or a subId that splits on
     * commas into at least two parts: "a,b" goes on, "a" stops. Otherwise it finds the focused
     * block and passes it to EditBarAddTableColumnSubmitter, doing the work on io and delivering
     * on the main thread.
     */
    private fun addTableColumn(isAddRight: Boolean): Observable<Pair<BlockDTO, String>> {
        return getListAdapter?.invoke()?.run {
            val focusInfo = BlockFocusUtils.getFocusInfo()
                ?: return@run Observable.empty()

            val nodeIds = focusInfo.uuid
            val cellIds = focusInfo.subId?.split(",")
            if (nodeIds.isNullOrEmpty()) {
                return@run Observable.empty()
            }
            if (cellIds.isNullOrEmpty() || cellIds.size < 2)
                return@run Observable.empty()

            findResponseBlock(nodeIds)
                .flatMap(EditBarAddTableColumnSubmitter(cellIds, isAddRight))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        } ?: Observable.empty()
    }

    /**
     * Same guards as addTableColumn without the cell-id check; the focused uuid and the side are
     * handed to the row submitter.
     */
    private fun addTableRow(isAddBottom: Boolean): Observable<Pair<BlockDTO, String>> {
        return getListAdapter?.invoke()?.run {
            val focusInfo = BlockFocusUtils.getFocusInfo()
                ?: return@run Observable.empty()

            val nodeIds = focusInfo.uuid
            if (nodeIds.isNullOrEmpty()) {
                return@run Observable.empty()
            }
            findResponseBlock(nodeIds)
                .flatMap(EditBarAddTableRowSubmitter(nodeIds, isAddBottom))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } ?: Observable.empty()
    }

    /**
     * Saves the new focus, then calls the adapter's locationIndex and posts ScrollRVEvent(true).
     * An empty rowId focuses the table block with colId as sub id; otherwise the row gets focus
     * with a cell id built from rowId and colId, using an empty colId when null. Nothing happens
     * without a list adapter.
     */
    fun requestCellFocus(
        tableBlock: BlockDTO,
        rowId: String,
        colId: String?
    ) {
        getListAdapter?.invoke()?.apply {
            // 更新焦点
            BlockFocusUtils.saveFocus(
                if (rowId.isEmpty())
                    BlockFocusUtils.FocusInfo(
                        tableBlock.uuid,
                        colId,
                        containerId = tableBlock.containerBlockId
                    )
                else
                    BlockFocusUtils.FocusInfo(
                        rowId,
                        EditorItemViewHolderSimpleTableRowBase.CellId.toIdString(
                            rowId,
                            colId ?: ""
                        ),
                        containerId = tableBlock.containerBlockId
                    )
            )

            locationIndex()

            RxBus.postEvent(
                ScrollRVEvent(true)
            )
        }
    }

    /**
     * Block scene, given (block, parent, previous sibling). It sets indent availability and the
     * single selected alignment in the align list, where a block without contentGravity counts as
     * left-aligned, then rebuilds the main list through EditBarListIndentActionsAdder and then
     * EditBarBlockIconStateUpdater.
     */
    private fun onEditBlock(it: Triple<BlockDTO, BlockDTO?, BlockDTO?>) {
        val alignType = it.first.data?.format?.contentGravity ?: BlockGravity.LEFT

        // (block, parent, previous sibling) for the indent checks; a block without a parent indents neither way.
        val family = it.second?.let { parent -> Triple(it.first, parent, it.third) }
        textAlignAdapter.data.forEach { info ->
            when (info.type) {
                EditEvent.LeftIndent -> info.isEnabled = family?.leftIndentIsAvailable() == true
                EditEvent.RightIndent -> info.isEnabled = family?.rightIndentIsAvailable() == true
                EditEvent.AlignStart -> info.selected = alignType == BlockGravity.LEFT
                EditEvent.AlignCenter -> info.selected = alignType == BlockGravity.CENTER
                EditEvent.AlignEnd -> info.selected = alignType == BlockGravity.RIGHT
                else -> {}
            }
        }
        textAlignAdapter.notifyDataSetChanged()

        getDefaultEditBarList()
            .map(EditBarListIndentActionsAdder(it))
            .map(EditBarBlockIconStateUpdater(it, this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                editEventAdapter.bindData(true, it)
            }
    }


    /**
     * Called on each newly focused item. A collection-view block counts as the Title scene unless
     * the scene is CollectionDescription. The previous text loses its listeners before anything
     * else, so its callbacks stop. The view used is focusView or, when that is null, the current
     * focus of this context's activity or of the top activity.
     */
    override fun bindItemFocusedEditText(
        editScene: EditScene,
        block: BlockDTO?,
        focusView: View?
    ) {
        val element = Thread.currentThread().stackTrace[2]
        val logTag = element.fileName + "-" + element.methodName
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "scrollRVByEditableView editScene=$editScene, focusView=$focusView")
        }
        curEditScene =
            when {
                editScene == EditScene.CollectionDescription -> editScene
                block?.type == BlockType.COLLECTION_VIEW -> EditScene.Title
                else -> editScene
            }
        mCurrentBindBlockId = block?.uuid.orEmpty()
        releaseEditTextListener()
        atTipsPopupWindow?.dismiss()
        binding.wordEventList.makeGone()

        // With no view to use, the method returns here and keeps the previous mHasFocusEditText,
        // which has already lost its listeners.
        val temp = focusView ?: if (context is Activity) {
            (context as Activity).currentFocus ?: return
        } else {
            topActivity?.currentFocus ?: return
        }

        onPreShown()
        // Only a CustomRichEditText gets listeners. A WebView clears the focused text and reports
        // focus true to the focus listener; any other view only clears it.
        if (temp is CustomRichEditText) {
            mHasFocusEditText = temp
            refreshEditBar(block?.uuid.orEmpty())

            (mHasFocusEditText as? CustomRichEditText)?.apply {
                val tableWrap = getTag(com.next.space.cflow.editor.R.id.table_wrap) as? Boolean
                val element1 = Thread.currentThread().stackTrace[2]
                val logTag1 = element1.fileName + "-" + element1.methodName
                if (saveLogForTag(logTag1)) {
                    enqueueLog(LogLevel.D, logTag1, "tableWrap = $tableWrap curEditScene=$curEditScene")
                }
                editEventAdapter.data.find {
                    it.type == EditEvent.TextWrap
                }?.apply {
                    // TextWrap is disabled only in the Table scene when the cell's table_wrap tag
                    // is false, and a missing tag leaves it enabled; refreshEditBar's Table branch
                    // instead treats a missing tag as false.
                    isEnabled = !(tableWrap == false && curEditScene == EditScene.Table)
                    val element2 = Thread.currentThread().stackTrace[2]
                    val logTag2 = element2.fileName + "-" + element2.methodName
                    if (saveLogForTag(logTag2)) {
                        enqueueLog(LogLevel.D, logTag2, "curEditScene = ${isEnabled}")
                    }
                    editEventAdapter.updateItem(this)
                }
                val element3 = Thread.currentThread().stackTrace[2]
                val logTag3 = element3.fileName + "-" + element3.methodName
                if (saveLogForTag(logTag3)) {
                    enqueueLog(
                        LogLevel.D,
                        logTag3,
                        "FocusedEditText 设置监听 ${this.hasFocus()} mFocusEditTextSelectionEnd=$mFocusEditTextSelectionEnd"
                    )
                }
                // On focus change it records the state, re-shows the list, forwards the change to
                // onFocusChangeListener, refreshes item states when the text is empty, and hides
                // the formatting popup when focus is lost.
                this.setFocusChangeListener {
                    val element4 = Thread.currentThread().stackTrace[2]
                    val logTag4 = element4.fileName + "-" + element4.methodName
                    if (saveLogForTag(logTag4)) {
                        enqueueLog(LogLevel.D, logTag4, "FocusedEditText focus change =$it")
                    }
                    this@EditBar.isFocusEditText = it
                    onPreShown()

                    this@EditBar.onFocusChangeListener?.invoke(it)
                    if (text.isNullOrEmpty())
                        initEditBarState(this)
                    if (!this@EditBar.isFocusEditText)
                        setWordEditBarVisibility(GONE)
                }

                // Selection changes refresh the item states and show the formatting popup for a
                // non-empty selection, otherwise hide it: start 3 and end 7 shows it, while 5 and
                // 5 hides it. While the bar considers the text unfocused, callbacks only hide.
                this.observeSelectedText { start, end ->
                    if (this@EditBar.isFocusEditText && this.hasFocus()) {
                        val element4 = Thread.currentThread().stackTrace[2]
                        val logTag4 = element4.fileName + "-" + element4.methodName
                        if (saveLogForTag(logTag4)) {
                            enqueueLog(
                                LogLevel.D,
                                logTag4,
                                applicationContext.getString(R.string.editbar_kt_str_0)
                            )
                        }
                        initEditBarState(this)
                        if (start >= 0 && end >= 0 && start != end) {
                            setWordEditBarVisibility(View.VISIBLE, block)
                        } else {
                            setWordEditBarVisibility(GONE)
                        }
                    } else {
                        setWordEditBarVisibility(GONE)
                    }
                }
                //恢复之前选中的范围
                restoreFocusEditTextSelection(this)
            }

        } else if (temp is WebView) {
            mHasFocusEditText = null
            onFocusChangeListener?.invoke(true)
        } else {
            mHasFocusEditText = null
        }
    }


    /**
     * Clears isFocusEditText and removes both listeners from the previous text. It can only reach
     * that text through mHasFocusEditText, so it has to run before the field is replaced.
     */
    private fun releaseEditTextListener() {
        isFocusEditText = false
        if (mHasFocusEditText is CustomRichEditText) {
            (mHasFocusEditText as CustomRichEditText).setFocusChangeListener(null)
            (mHasFocusEditText as CustomRichEditText).observeSelectedText(null)
        }
    }


    /**
     * Recomputes the word-bar items from the spans at the current selection. It first makes every
     * item unselected and enabled, with visibility from the editor mode (comment mode for
     * InsertComment, editable mode for the rest). It then narrows the link-like and equation
     * items, marks the items whose span covers the range, and rebuilds the text's append list. It
     * does nothing in the Empty scene.
     */
    private fun initEditBarState(target: CustomRichEditText) {
        if (curEditScene == EditScene.Empty)
            return

        if (mAdapterUpdateComplete)
            return
        mAdapterUpdateComplete = true

        val editMode = getListAdapter?.invoke()?.editorMode ?: EditorMode.newEditable()
        val isEditable = editMode.isEditable()
        wordEventAdapter.data.forEach {
            it.selected = false
            it.isEnabled = true
            it.visibility = if (it.type == EditEvent.InsertComment)
                editMode.isComment()
            else
                isEditable
        }

        target.apply {
            val editable = editableText
            if (editable != null) {
                if (editable.isNotEmpty()) {
                    var selectionStart = target.selectionStart
                    val selectionEnd = target.selectionEnd
                    // A collapsed cursor is checked as the one-character range before it: a cursor
                    // at 4 reads spans over 3..4, so the styles of the preceding character are
                    // reported.
                    val isSelected =
                        if (selectionEnd - selectionStart > 0) {
                            true
                        } else {
                            selectionStart = selectionEnd - 1
                            false
                        }
                    val element = Thread.currentThread().stackTrace[2]
                    val logTag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(logTag)) {
                        enqueueLog(
                            LogLevel.D,
                            logTag,
                            "FocusedEditText selectionStart=$selectionStart selectionEnd=$selectionEnd  isSelected=$isSelected"
                        )
                    }
                    // A cursor at 0 gives start -1, so no spans are read, the append list is left
                    // unchanged and the items keep their reset values.
                    if (selectionEnd >= 0 && selectionStart >= 0) {
                        val spans = editable.getSpans(
                            selectionStart,
                            selectionEnd,
                            CharacterStyle::class.java
                        )

                        val element1 = Thread.currentThread().stackTrace[2]
                        val logTag1 = element1.fileName + "-" + element1.methodName
                        if (saveLogForTag(logTag1)) {
                            enqueueLog(LogLevel.D, logTag1, "FocusedEditText spans Size=${spans.size} ")
                        }
                        var fontColorItem: EditInfo? = null
                        wordEventAdapter.data.forEach {
                            if (it.type == EditEvent.Link ||
                                it.type == EditEvent.InsertBlockPage ||
                                it.type == EditEvent.InsertComment
                            ) {
                                // Link, page and comment items stay visible only with a real
                                // selection outside the Table scene; the comment item also needs
                                // the environment's comment ability.
                                it.visibility = it.visibility == true && isSelected == true && curEditScene != EditScene.Table

                                if (it.type == EditEvent.InsertComment) {
                                    val commentEnable = AppEnvironment.ability.commentEnable
                                    it.visibility = it.visibility == true && commentEnable
                                }
                            }


                            if (it.type == EditEvent.Equation) {
                                it.visibility = it.visibility == true && isSelected == true
                            }

                            // FontColor's colors are cleared here and set again only when a
                            // covering color span is found.
                            if (it.type == EditEvent.FontColor) {
                                it.fontColor = null
                                it.backgroundColor = null
                                fontColorItem = it
                            }
                        }

                        val appendSpanList = mutableListOf<ContinuityEditSpan>()
                        spans.forEach { span ->
                            val selectionStart2 = editable.getSpanStart(span)
                            val selectionEnd2 = editable.getSpanEnd(span)
                            val element2 = Thread.currentThread().stackTrace[2]
                            val logTag2 = element2.fileName + "-" + element2.methodName
                            if (saveLogForTag(logTag2)) {
                                enqueueLog(
                                    LogLevel.D,
                                    logTag2,
                                    "FocusedEditText selectedSpan selectionStart2 = $selectionStart2 selectionEnd2 = $selectionEnd2 span=${span.javaClass.name}"
                                )
                            }
                            // A span counts only when it covers the whole checked range: with a
                            // selection of 2..6, a BoldSpan on 0..8 selects Bold and one on 3..8
                            // does not.
                            if (selectionStart2 <= selectionStart && selectionEnd2 >= selectionEnd) {
                                //属性选中工具条选中状态
                                val selected = setToolBarItemSelected(span, fontColorItem!!)
                                // At a collapsed cursor, a non-link span that this pass newly
                                // selected and that ends exactly at the cursor is queued as a
                                // ContinuityEditSpan from its own start. A cursor at 8 queues a
                                // BoldSpan on 0..8, while a cursor at 5 does not.
                                if (!isLinkSpan(span.javaClass)) {
                                    //追加 span
                                    if (selected && (selectionEnd2 == selectionEnd) && !isSelected) {
                                        val selectedSpan = ContinuityEditSpan(selectionStart2, 0, span)
                                        appendSpanList.add(selectedSpan)
                                    }
                                }
                            }
                        }

                        // With the Equation item selected, every item except Equation and Back is
                        // disabled; otherwise an unselected Link item is enabled for the
                        // selection.
                        if (isSelected) {
                            val equationIcon =
                                wordEventAdapter.data.firstOrNull { it ->
                                    it.type == EditEvent.Equation
                                }
                            if (equationIcon?.selected == true) {
                                wordEventAdapter.data.forEach {
                                    if (it.type != EditEvent.Equation && it.type != EditEvent.Back) {
                                        it.isEnabled = false
                                    }
                                }
                            } else {
                                val linkLabel =
                                    wordEventAdapter.data.firstOrNull { it ->
                                        it.type == EditEvent.Link
                                    }
                                if (linkLabel != null && !linkLabel.selected) {
                                    linkLabel.isEnabled = isSelected
                                }
                            }
                        }

                        // A color armed at a collapsed cursor is taken from the text's current
                        // append list: the first Background or Foreground entry is queued again
                        // and shown on FontColor, then the flag is cleared.
                        if (mUpdateColorSpan && !isSelected) {
                            val selectedSpan = getEditAppendSpanList()?.firstOrNull {
                                it.spans.javaClass == BackgroundSpan::class.java
                                        || it.spans.javaClass == ForegroundSpan::class.java
                            }

                            if (selectedSpan != null) {
                                appendSpanList.add(selectedSpan)
                                setEventFontColor(selectedSpan.spans, fontColorItem!!)
                            }
                            updateColorSpan(false)
                        }
                        // Replaces the text's append list even when it is empty, so styles not
                        // found at the cursor no longer continue.
                        setEditAppendSpanList(appendSpanList)
                    }
                } else {
                    // Empty text hides Link, InsertBlockPage, InsertComment and Equation.
                    wordEventAdapter.data.forEach {
                        if (it.type == EditEvent.Link ||
                            it.type == EditEvent.InsertBlockPage ||
                            it.type == EditEvent.InsertComment ||
                            it.type == EditEvent.Equation
                        ) {
                            it.visibility = false
                        }
                    }
                }
            }
        }

        // Always finishes by redrawing, refreshing undo/redo, and releasing the re-entry guard.
        wordEventAdapter.notifyDataSetChanged()
        onRefreshEditBlockEnabled()
        mAdapterUpdateComplete = false
    }

    /**
     * Spans that mark inserted objects rather than typing styles; they can select items but are
     * never queued to continue at the cursor.
     */
    private fun <T : CharacterStyle> isLinkSpan(clazz: Class<T>) =
        clazz == LinkPageInlineSpan::class.java
                || clazz == LinkSpan::class.java
                || clazz == EquationSpan::class.java
                || clazz == CommentsSpan::class.java


    /**
     * Updates only the enabled state of undo and redo from UndoRedoManager, then redraws all rows.
     */
    fun onRefreshEditBlockEnabled() {
        editEventAdapter.data.forEach {
            when (it.type) {
                EditEvent.Undo -> it.isEnabled = UndoRedoManager.canUndo()
                EditEvent.Redo -> it.isEnabled = UndoRedoManager.canRedo()
                else -> {}
            }
        }

        editEventAdapter.notifyItemRangeChanged(0, editEventAdapter.itemCount)
    }


    /**
     * Copies a color span's color into the FontColor item, also into resId, marks it selected and
     * passes the color to BlockColorSelectFragment. A foreground span leaves the item's background
     * color as it is, and the reverse holds too. Returns true for either color class even when the
     * color was already set, false for any other span.
     */
    private fun setEventFontColor(span: CharacterStyle, fontColorEventInfo: EditInfo): Boolean {
        return when (span) {
            is ForegroundSpan -> {
                if (fontColorEventInfo.fontColor == null || fontColorEventInfo.fontColor != span.foregroundColor) {
                    fontColorEventInfo.fontColor = span.foregroundColor
                    fontColorEventInfo.run {
                        resId = span.foregroundColor
                        selected = true
                        BlockColorSelectFragment.setTextColor(span.foregroundColor)
                    }
                }
                true
            }
            is BackgroundSpan -> {
                if (fontColorEventInfo.backgroundColor == null || fontColorEventInfo.backgroundColor != span.backgroundColor) {
                    fontColorEventInfo.backgroundColor = span.backgroundColor
                    fontColorEventInfo.run {
                        resId = span.backgroundColor
                        selected = true
                        BlockColorSelectFragment.setBackGroundColor(span.backgroundColor)
                    }
                }
                true
            }
            else -> false
        }
    }

    /**
     * Configuration changes dismiss the quick-insert and @ tips popups, whose sizes were computed
     * from the screen width when they were shown.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        quickInsertWindow?.apply {
            dismiss()
        }
        atTipsPopupWindow?.apply {
            dismiss()
        }
    }

    /**
     * Shows the main list and keyboard divider unless the scene is Empty; callers run it before
     * rebinding so the visibility follows the scene.
     */
    private fun onPreShown() {
        if (curEditScene == EditScene.Empty) {
            binding.editEventList.makeGone()
            binding.keyboardDivider.makeGone()
        } else {
            binding.editEventList.makeVisible()
            binding.keyboardDivider.makeVisible()
        }
    }


    /**
     * A second tap closes the align popup and deselects Align; otherwise the other popups close,
     * Align is selected and the popup shows above the bar. It is built once, as wide as
     * peekPopupWindowWidth and 60dp tall, and then reused with its first blockId. Without focused
     * text Align is selected but nothing is shown.
     */
    private fun toggleAlignPopupWindow(blockId: String) {
        if (alignPopupWindow?.isShowing == true) {
            alignPopupWindow?.dismiss()
            selectItem(EditEvent.Align, false)
            return
        } else
            dismissOtherPopupWindow(alignPopupWindow)

        selectItem(EditEvent.Align, true)

        (mHasFocusEditText ?: return).apply {
            val windowWidth = peekPopupWindowWidth()
            val windowHeight = 60.dp

            if (alignPopupWindow == null) {
                alignPopupWindow = EditBarMenuPopup(
                    this@EditBar.context, this, blockId,
                    windowWidth, windowHeight, null, textAlignAdapter
                ).apply {
                    // showWithAnchor later replaces this dismiss listener with its own, which also
                    // clears the Align selection.
                    animationStyle = R.style.InsertPopAnimation
                    setOnDismissListener {
                        selectItem(EditEvent.Align, false)
                    }
                }
            }

            alignPopupWindow?.showWithAnchor(this@EditBar)
        }
    }

    /**
     * Opens the formatting popup unless it is already showing, closing the other popups first; a
     * width of -2 is ViewGroup.LayoutParams.WRAP_CONTENT. With the bar visible the popup sits
     * above the bar. With the bar hidden it goes below the selection, centred between the left
     * edges of the characters at selectionStart and selectionEnd: edges at 40 and 200 give x =
     * 120.
     */
    private fun showMenuPopupWindow(blockId: String, adapter: RecyclerView.Adapter<*>?) {
        if (editBarMenuPopup?.isShowing == true) {
            return
        } else
            dismissOtherPopupWindow(editBarMenuPopup)

        (mHasFocusEditText ?: return).apply {
            peekPopupWindowWidth()
            val windowWidth = -2
            val windowHeight = 60.dp

            if (editBarMenuPopup == null) {
                editBarMenuPopup = EditBarMenuPopup(
                    this@EditBar.context, this, blockId,
                    windowWidth, windowHeight, adapter, wordEventAdapter
                ).apply {
                    animationStyle = R.style.InsertPopAnimation
                    setOnDismissListener {
                        selectItem(EditEvent.Text, false)
                    }
                }
            }

            // If either character bound is null, centerX and y stay null and the popup is centred
            // on the text and placed below its full height.
            if (this@EditBar.visibility == View.VISIBLE) {
                editBarMenuPopup?.showWithAnchor(this@EditBar)
            } else {
                val leftBounds = this.getCharacterBoundsInView(selectionStart)
                val rightBounds = this.getCharacterBoundsInView(selectionEnd)
                var centerX: Int? = null
                var y: Int? = null
                if (leftBounds != null && rightBounds != null) {
                    centerX = (rightBounds.left + leftBounds.left) / 2
                    y = rightBounds.bottom
                }

                editBarMenuPopup?.showWithAnchor(this, false, centerX, y)
            }
        }
    }

    internal companion object {
        // 计算弹窗相对于锚点的屏幕坐标
        fun showWithAnchorGetLocation(
            anchor: View,
            window: PopupWindow,
            centerX: Int?,
            above: Boolean,
            yOffset: Int?
        ): IntArray {
            // Starts from the anchor's screen position, so the result is in screen coordinates for
            // showAtLocation and update.
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)

            val contentView = window.contentView
            // An unmeasured content view is measured up to the anchor's width so that its width is
            // known for centring.
            if (contentView.measuredWidth == 0) {
                contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        anchor.width,
                        View.MeasureSpec.AT_MOST
                    ),
                    View.MeasureSpec.UNSPECIFIED
                )
            }
            val popupWidth = contentView.measuredWidth

            // centerX is relative to the anchor's left edge. With the anchor at x = 0, centerX 120
            // and a popup 200 wide, x = 20; with no centerX and an anchor 400 wide, x = 200 - 100
            // = 100.
            if (centerX != null) {
                val offsetX = centerX - popupWidth / 2
                location[0] += offsetX
            } else {
                val offsetX = anchor.width / 2 - popupWidth / 2
                location[0] += offsetX
            }

            // Above subtracts the window's set height, not a measured one; below adds yOffset, or
            // the anchor's height, plus a 10dp gap.
            if (above) {
                val popupHeight = window.height
                location[1] -= popupHeight
                return location
            }
            location[1] += (yOffset ?: anchor.height) + 10.dp
            return location
        }
    }

    /**
     * Shows the popup at the computed spot and moves it again each time the anchor's layout
     * settles, until dismissal disposes that subscription. The dismiss listener set here replaces
     * any earlier one and clears the Align or Text selection for the matching popup.
     */
    private fun PopupWindow.showWithAnchor(
        anchor: View,
        above: Boolean = true,
        centerX: Int? = null,
        yOffset: Int? = null
    ) {
        // 等待内容布局稳定
        val disposable = anchor.whenLayoutStable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EditBarPopupAnchorRepositioner(this, anchor, centerX, above, yOffset))
        setOnDismissListener {
            disposable.dispose()
            if (this === alignPopupWindow) selectItem(EditEvent.Align, false)
            else if (this === editBarMenuPopup) selectItem(EditEvent.Text, false)
        }
        val location = showWithAnchorGetLocation(anchor, this, centerX, above, yOffset)
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1])
    }


    /**
     * Replaces any open @ tips popup with a new one whose height reaches the bar's bottom edge
     * minus the status bar. It is shown at the top of the top activity's decor view and shifted by
     * half the extra width when the window is wider than asked: asked 600, actual 800, bar at x =
     * 0 gives x = 100. Nothing opens without focused text.
     */
    override fun showAtTipsWindow(blockId: String, adapter: RecyclerView.Adapter<*>?) {
        atTipsPopupWindow?.dismiss()
        if (mHasFocusEditText == null) {
            return
        }
        val location = IntArray(2)
        getLocationInWindow(location)
        val windowWidth = peekPopupWindowWidth()
        val windowHeight =
            location[1] + this.measuredHeight - StatusBarUtils.getStatusBarHeight(applicationContext)
        val window = AtTipsPopupWindow(
            context, mHasFocusEditText!!, blockId,
            windowWidth, windowHeight, onSpanClickListener
        ).apply {
            animationStyle = R.style.InsertPopAnimation
        }

        val windowManagerWidth = window.width
        val offsetCenterWidth = if (windowWidth >= windowManagerWidth) 0
        else windowManagerWidth - windowWidth
        window.showAtLocation(
            topActivity!!.window.decorView,
            Gravity.TOP,
            location[0] + offsetCenterWidth / 2,
            0
        )
        atTipsPopupWindow = window
    }

    /**
     * Tablets get 60% of the screen width, capped at 600dp; phones get the full width. A
     * 1200px-wide tablet screen gives 720px unless 600dp is smaller.
     */
    private fun peekPopupWindowWidth(): Int {
        return if (isPad()) {
            minOf((ScreenUtils.getScreenWidth() * 0.6f).toInt(), 600.dp)
        } else {
            ScreenUtils.getScreenWidth()
        }
    }

    /**
     * Works as a toggle: an open quick-insert window is dismissed and nothing else happens.
     * Otherwise all popups close and a new one opens for the focused text's block, as tall as the
     * bar's top edge minus the status bar and shown at the top of the bar's parent. Nothing opens
     * without focused text, its view holder or a block uuid.
     */
    override fun showQuickInsertWindow() {
        quickInsertWindow?.also {
            it.dismiss()
            return
        }

        dismissOtherPopupWindow(null)
        val focusedEditText = mHasFocusEditText ?: return
        (focusedEditText.bindingBlockViewHolder ?: return).apply {
            val blockId = itemData?.block?.uuid ?: return@apply

            val windowWidth = peekPopupWindowWidth()
            val windowHeight = this@EditBar.locationInWindow[1] - StatusBarUtils.getStatusBarHeight(
                applicationContext
            )
            QuickInsertPopupWindow(
                this@EditBar.context, focusedEditText, blockId,
                windowWidth, windowHeight,
                adapter
            ).apply {
                animationStyle = R.style.InsertPopAnimation
                showAtLocation(
                    this@EditBar.parent as View,
                    Gravity.TOP,
                    this@EditBar.locationInWindow[0] / 2,
                    0
                )
                setOnDismissListener {
                    this@EditBar.quickInsertWindow = null
                }
                this@EditBar.quickInsertWindow = this
            }
        }
    }

    /**
     * Same toggle and placement as the quick-insert window, but its height reaches the bar's
     * bottom edge and isSelect is passed on; it does not close the other popups first.
     */
    override fun showInlinePageWindow(isSelect: Boolean) {
        inlinePageWindow?.also {
            it.dismiss()
            return
        }
        val focusedEditText = mHasFocusEditText ?: return
        (focusedEditText.bindingBlockViewHolder ?: return).apply {
            val blockId = itemData?.block?.uuid ?: return@apply

            val windowWidth = peekPopupWindowWidth()
            val windowHeight =
                this@EditBar.locationInWindow[1] + this@EditBar.measuredHeight - StatusBarUtils.getStatusBarHeight(
                    applicationContext
                )
            InlinePagePopupWindow(
                this@EditBar.context, focusedEditText, blockId,
                windowWidth, windowHeight,
                isSelect
            ).apply {
                animationStyle = R.style.InsertPopAnimation
                showAtLocation(
                    this@EditBar.parent as View,
                    Gravity.TOP,
                    this@EditBar.locationInWindow[0] / 2,
                    0
                )
                setOnDismissListener {
                    this@EditBar.inlinePageWindow = null
                }
                this@EditBar.inlinePageWindow = this
            }
        }
    }


    /**
     * Dismisses every popup except the given one, compared by equality; null closes them all.
     */
    private fun dismissOtherPopupWindow(except: PopupWindow?) {
        listOf(
            editBarMenuPopup, alignPopupWindow, quickInsertWindow,
            inlinePageWindow, atTipsPopupWindow
        ).forEach {
            if (it != except && it != null) {
                it.dismiss()
            }
        }
    }

    /**
     * While a quick-insert window exists, IME key events go to it and its result is returned;
     * otherwise the event is not consumed.
     */
    override fun onKeyPreIme(event: KeyEvent): Boolean {
        quickInsertWindow?.apply {
            return onKeyPreIme(event)
        }
        return false
    }


    override fun dismissAtTipsWindow() {
        atTipsPopupWindow?.dismiss()
    }


    /**
     * Orders the selection and inserts an inline equation over it when it is non-empty, so a
     * selection from 7 back to 3 gives 3..7. A collapsed cursor inserts nothing and still returns
     * true; false comes only without a target or text.
     */
    private fun insertBlockEquation(target: EditText?) : Boolean{
        target ?: return false
        target.text ?: return false
        val range = (if (target.selectionStart > target.selectionEnd)
            target.selectionEnd to target.selectionStart
        else target.selectionStart to target.selectionEnd)
            .run {
                IntRange(first, second)
            }
        if (range.last - range.first > 0) {
            target.insertInlineEquation(range)
        }
        return true
    }


    /**
     * Opens the web link dialog only for a non-empty selection; returns false only without a
     * target or text.
     */
    private fun insertBlockLink(target: EditText?): Boolean {
        target ?: return false
        target.text ?: return false
        val range =
            if (target.selectionStart > target.selectionEnd) target.selectionEnd to target.selectionStart
            else target.selectionStart to target.selectionEnd
        if (range.second - range.first > 0) {
            showInputWebLinkDialog()
        }
        return true
    }


    /**
     * Applies a text color to the selection, or arms it at a collapsed cursor; a fontColor of 0
     * passes selectedSpan false. The choice is saved as the last color. After 50 ms, bound to this
     * bar's lifecycle, a table cell with a pending color gets focus, cursor and its saved offset
     * back; otherwise a non-empty selection is applied again through setSelectAction.
     */
    fun onClickFontColor(target: EditText?, fontColor: Int) {
        setEditTextSpan(target, fontColor != 0, ForegroundSpan::class.java) {
            ForegroundSpan(it ?: fontColor)
        }
        UserSpService.lastColor = LastColor(false,fontColor)
        target?.apply {
            Observable.timer(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(this@EditBar, false)
                .subscribe {
                    if (curEditScene == EditScene.Table && mUpdateColorSpan) {
                        requestFocus()
                        isFocusableInTouchMode = true
                        isCursorVisible = true
                        restoreFocusEditTextSelection(this)
                        return@subscribe
                    }

                    val start = selectionStart
                    val end = selectionEnd
                    if (end - start > 0) {
                        this.setSelectAction(start, end)
                    }
                }
        }
    }

    /**
     * Background counterpart of onClickFontColor; here selectedSpan is false only for the one
     * literal value in the call, not for 0.
     */
    fun onClickFontBackgroundColor(target: EditText?, fontColor: Int) {
        setEditTextSpan(target, fontColor != -11579569, BackgroundSpan::class.java) {
            BackgroundSpan(it ?: fontColor)
        }

        UserSpService.lastColor = LastColor(true,fontColor)
        target?.apply {
            Observable.timer(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(this@EditBar, false)
                .subscribe {
                    if (curEditScene == EditScene.Table && mUpdateColorSpan) {
                        requestFocus()
                        isFocusableInTouchMode = true
                        isCursorVisible = true
                        restoreFocusEditTextSelection(this)
                        return@subscribe
                    }

                    val start = selectionStart
                    val end = selectionEnd
                    if (end - start > 0)
                        this.setSelectAction(start, end)
                }
        }
    }


    /**
     * Only in table scenes: moves the cursor to the saved offset once, then resets it to -1; in
     * other scenes the value stays pending.
     */
    private fun restoreFocusEditTextSelection(editText: EditText) {
        if (curEditScene == EditScene.SimpleTable || curEditScene == EditScene.Table) {
            val selectionEnd = mFocusEditTextSelectionEnd
            if (selectionEnd != -1) {
                editText.setSelection(selectionEnd)
                mFocusEditTextSelectionEnd = -1
            }
        }
    }

    private fun onClickCode(target: EditText?, selected: Boolean) {
        setTextSpan(target, selected, CodeLineTextSpan::class.java) {
            CodeLineTextSpan()
        }
    }

    private fun onClickEquation(target: EditText?) {
        if(target != null)
            target.insertInlineEquation()
    }

    /**
     * Adds or removes a style. A non-empty selection, in either direction, goes to
     * EditTextExpand.setTextSpan and the text is saved. A collapsed cursor in a CustomRichEditText
     * edits the append list instead: it drops pending entries of this class and equations, and a
     * new foreground drops a pending background and the reverse. Returns false only without a
     * target or text.
     */
    private fun <T : CharacterStyle> setEditTextSpan(
        target: EditText?,
        selectedSpan: Boolean,
        styleClass: Class<T>,
        createStyle: (color: Int?) -> CharacterStyle
    ) :Boolean{
        if (target == null)
            return false

        val text = target.text ?: return false
        val selectionStart = target.selectionStart
        val selectionEnd = target.selectionEnd
        //选中范围
        val element = Thread.currentThread().stackTrace[2]
        val logTag = element.fileName + "-" + element.methodName
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "setEditTextSpan selectedSpan setEditTextSpan: $selectionStart:$selectionEnd")
        }

        val newSelectionStart: Int
        val newSelectionEnd: Int
        if (selectionStart <= selectionEnd) {
            newSelectionStart = selectionStart
            newSelectionEnd = selectionEnd
        } else {
            newSelectionStart = selectionEnd
            newSelectionEnd = selectionStart
        }
        // Selection 7..3 is styled as 3..7, while 5..5 takes the cursor path.
        if (newSelectionEnd - newSelectionStart > 0) {
            EditTextExpand.setTextSpan(target, selectedSpan, styleClass, createStyle)
            target.save()
        } else if (target is CustomRichEditText) {
            target.apply {
                val appendSpanList = getEditAppendSpanList()?.toMutableList() ?: mutableListOf()
                val warpList = if (appendSpanList.isNotEmpty()) {
                    appendSpanList.asSequence()
                        .filter {
                            if (styleClass == BackgroundSpan::class.java)
                                it.spans.javaClass != ForegroundSpan::class.java
                            else
                                styleClass != ForegroundSpan::class.java || it.spans.javaClass != BackgroundSpan::class.java
                        }
                        .filter { mFilterSpan ->
                            !(mFilterSpan.spans.javaClass == styleClass)
                        }
                        .filter {
                            !(it.spans.javaClass == EquationSpan::class.java)
                        }.toMutableList()
                } else {
                    appendSpanList
                }

                val element1 = Thread.currentThread().stackTrace[2]
                val logTag1 = element1.fileName + "-" + element1.methodName
                if (saveLogForTag(logTag1)) {
                    enqueueLog(
                        LogLevel.D,
                        logTag1,
                        "setEditTextSpan 是否选中$selectedSpan selectionEnd=$newSelectionStart length=${text.length}"
                    )
                }

                // A color entry also saves the cursor as the offset to restore and sets
                // mUpdateColorSpan, which onClickFontColor and initEditBarState later read.
                if (selectedSpan) {
                    val span = ContinuityEditSpan(newSelectionStart, 0, createStyle(null))
                    warpList.add(span)
                    if (styleClass == BackgroundSpan::class.java || styleClass == ForegroundSpan::class.java) {
                        mFocusEditTextSelectionEnd = newSelectionStart
                        updateColorSpan(true)
                    }

                } else if (text.isNotEmpty() && newSelectionStart < text.length) {

                    // Removing at a cursor splits the existing style at that offset; at the end of
                    // the text, where no character follows, nothing is split.
                    EditTextExpand.splitTextSpan(target, newSelectionStart, styleClass, createStyle)
                }

                val element2 = Thread.currentThread().stackTrace[2]
                val logTag2 = element2.fileName + "-" + element2.methodName
                if (saveLogForTag(logTag2)) {
                    enqueueLog(
                        LogLevel.D,
                        logTag2,
                        " setEditTextSpan appendSpanList=${warpList.size} selectedSpan=$selectedSpan styleClass=$styleClass"
                    )
                }
                //没有选中文本， 更新span
                setEditAppendSpanList(warpList)
            }
        }
        return true
    }

    /**
     * Range variant: without a selection the whole text is used. For colors, the other color class
     * is first cleared from the range. Existing spans of this class are removed, and their parts
     * outside the range are rebuilt with their own color. When select is true a new span covers
     * the range and merges with an equal adjoining span: bold on 0..4 plus a selection of 4..8
     * gives one bold span 0..8.
     */
    private fun <T : CharacterStyle> setTextSpan(
        target: EditText?,
        select: Boolean,
        style: Class<T>,
        warpStyle: (color: Int?) -> CharacterStyle
    ) {
        target ?: return
        val text = target.text ?: return
        var (selectionStart, selectionEnd) =
            if (target.hasSelection())
                checkedStart2End(target.selectionStart, target.selectionEnd)
            else 0 to target.text.length

        // Reversed or out-of-bounds offsets leave the text unchanged.
        if (!checkRange(selectionStart, selectionEnd, text.length)) {
            return
        }
        //处理选中文本 需要删除相交的文本属性
        if (style == BackgroundSpan::class.java) {
            text.deleteForegroundAndBackGround(
                selectionStart,
                selectionEnd,
                ForegroundSpan::class.java
            ) {
                ForegroundSpan(it)
            }
        } else if (style == ForegroundSpan::class.java) {
            text.deleteForegroundAndBackGround(
                selectionStart,
                selectionEnd,
                BackgroundSpan::class.java
            ) {
                BackgroundSpan(it)
            }
        }
        //处理相同 span
        val spans = text.getSpans(selectionStart, selectionEnd, style)
        for (existingSpan in spans) {
            var color: Int? = null
            val spanStart = text.getSpanStart(existingSpan)
            val spanEnd = text.getSpanEnd(existingSpan)
            // A span that matches the range exactly is dropped; a partial one is removed and
            // rebuilt for the parts before and after, so a span on 0..10 with a range of 3..6
            // becomes 0..3 and 6..10.
            if (spanStart == selectionStart && spanEnd == selectionEnd) {
                text.removeSpan(existingSpan)
            } else {
                //原有范围内的相同span 需要拆分
                color = when (existingSpan) {
                    is BackgroundSpan -> existingSpan.backgroundColor
                    is ForegroundSpan -> existingSpan.foregroundColor
                    else -> null
                }

                text.removeSpan(existingSpan)

                //拆分前段
                if (selectionStart > spanStart) {
                    text.setSpan(
                        warpStyle(color),
                        spanStart,
                        selectionStart,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                //拆分后段
                if (selectionEnd < spanEnd) {
                    text.setSpan(
                        warpStyle(color),
                        selectionEnd,
                        spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        wordEventAdapter.notifyDataSetChanged()
        if (select) {
            val newSpan = warpStyle(null)

            if (selectionStart > 0) {

                for (existingSpan in text.getSpans(
                    selectionStart - 1,
                    selectionStart,
                    style
                )) {
                    if (newSpan.attrEquals(existingSpan)) {
                        selectionStart = text.getSpanStart(existingSpan)
                        text.removeSpan(existingSpan)
                        break
                    }
                }

            }
            if (selectionEnd < text.length) {
                val nextSpans = text.getSpans(selectionEnd, selectionEnd + 1, style)
                for (existingSpan in nextSpans) {
                    if (newSpan.attrEquals(existingSpan)) {
                        selectionEnd = text.getSpanEnd(existingSpan)
                        text.removeSpan(existingSpan)
                        break
                    }
                }
            }
            text.setSpan(newSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Clears spans of the given color class from the range, rebuilding the parts outside it with
     * their own color, in the same way as setTextSpan.
     */
    private fun <T> Editable.deleteForegroundAndBackGround(
        selectionStart: Int,
        selectionEnd: Int,
        style: Class<T>,
        warpStyle: (color: Int) -> CharacterStyle
    ) {
        val spans = this.getSpans(selectionStart, selectionEnd, style)
        for (existingSpan in spans) {
            val spanStart = this.getSpanStart(existingSpan)
            val spanEnd = this.getSpanEnd(existingSpan)
            if (spanStart == selectionStart && spanEnd == selectionEnd) {
                this.removeSpan(existingSpan)
            } else {
                //原有范围内的相同span 需要拆分
                this.removeSpan(existingSpan)
                val color =
                    if (existingSpan is BackgroundSpan)
                        existingSpan.backgroundColor
                    else if (existingSpan is ForegroundSpan) {
                        existingSpan.foregroundColor
                    } else {
                        return
                    }

                //拆分前段
                if (selectionStart > spanStart) {
                    this.setSpan(
                        warpStyle(color),
                        spanStart,
                        selectionStart,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                //拆分后段
                if (selectionEnd < spanEnd) {
                    this.setSpan(
                        warpStyle(color),
                        selectionEnd,
                        spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

        }
    }

    private fun effect(
        target: EditText?,
        span: CharacterStyle,
        start: Int? = null,
        end: Int? = null
    ) {
        val start = start ?: target?.selectionStart ?: return
        val end = end ?: target?.selectionEnd ?: return
        target?.text?.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Opens the URL input sheet, prefilled with the URL of the first LinkSpan in the selection or
     * empty. The range is captured now, so the result applies to that range even if the cursor
     * moves. When the sheet is destroyed, after 400 ms the keyboard is shown and the range
     * selected again; a submitted result dismisses the sheet and calls setUrl on the focused text.
     */
    private fun showInputWebLinkDialog() {
        val activity  = topFragmentActivity ?: return
        val fm =  activity.supportFragmentManager

        val editText = mHasFocusEditText ?: return
        val start = minOf(editText.selectionStart, editText.selectionEnd)
        val end = maxOf(editText.selectionStart, editText.selectionEnd)
        val url =
            (mHasFocusEditText)?.text?.getSpans(start, end, LinkSpan::class.java)
                ?.firstOrNull()?.segmentDTO?.url
        val dialog = BottomTextInputDialog(
            R.drawable.edit_web_link_ic,
            "",
            url ?: ""
        )
        dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                mHasFocusEditText?.apply {
                    Observable.timer(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(EditBarKeyboardSelectionRestorer(this, start, end))
                }
            }
        })
        dialog.componentObservable
            .subscribe { result ->
                result.first.dismissAllowingStateLoss()
                mHasFocusEditText?.apply {
                    setUrl(result.second, this, start, end)
                }
            }
        dialog.show(fm, BottomTextInputDialog::class.java.canonicalName)
    }

    /**
     * Replaces any LinkSpan overlapping the ordered range with one that carries url; an empty url
     * only removes. Adding a link also installs LinkClickMovementMethod and completes a guide
     * step. The text is saved in both cases, and a null bound does nothing.
     */
    fun setUrl(url: String, editText: EditText, selectionStart: Int?, selectionEnd: Int?) {
        // A backward selection (Ctrl+V of a URL after Shift+Left) gives its start after its end.
        val start = minOf(selectionStart ?: return, selectionEnd ?: return)
        val end = maxOf(selectionStart, selectionEnd)
        editText.run {
            //移除旧的
            text.getSpans(start, end, LinkSpan::class.java)
                .forEach {
                    editText.text.removeSpan(it)
                }

            //当为空取消
            if (!TextUtils.isEmpty(url)) {
                val segment = SegmentDTO()
                segment.text = this.text.subSequence(start, end).toString()
                segment.type = TextType.Url
                segment.url = url
                editText.text.setSpan(
                    LinkSpan(segment, onSpanClickListener, ""), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                movementMethod = LinkClickMovementMethod.getInstance()
                GuideHelper.complete("1640a973-431d-4907-9fef-60e71570c695")
            }
            save()
        }
    }

    /**
     * Shows source as the FontColor item's text color (isText) or background color and clears the
     * other, selects the item, redraws it, then clicks colorBgShadow.
     */
    fun updateColorEventIcon(
        source: Int,
        isText: Boolean = false
    ) {
        val fontColorItem = wordEventAdapter.data.find {
            it.type == EditEvent.FontColor
        } ?: return

        if (fontColorItem.type == EditEvent.FontColor) {
            if (isText) {
                fontColorItem.fontColor = source
                fontColorItem.backgroundColor = null
            } else {
                fontColorItem.fontColor = null
                fontColorItem.backgroundColor = source
            }
            fontColorItem.selected = true
        } else {
            fontColorItem.resId = source
        }

        wordEventAdapter.updateItem(fontColorItem)

        binding.colorBgShadow.callOnClick()
    }

    /**
     * The non-null assertion holds because the fixed word list always contains a FontColor item.
     */
    fun setColorIconSelect(
        select: Boolean,
    ) {
        wordEventAdapter.data.find {
            it.type == EditEvent.FontColor
        }!!.apply {
            selected = select
            wordEventAdapter.updateItem(this)
        }
    }

    /**
     * Keeps the keyboard button and the Conversion item in the same selected state; the button
     * state later becomes keyBoardEvent.isShowPanel.
     */
    fun setConversionSelect(
        select: Boolean,
    ) {
        binding.keyboardEvent.isSelected = select
        editEventAdapter.data.find {
            it.type == EditEvent.Conversion
        }?.apply {
            selected = select
            editEventAdapter.updateItem(this)
        }
    }

    /**
     * Detaching stops focus tracking and closes the @ tips popup.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        focusChangeSubscribe?.dispose()
        atTipsPopupWindow?.dismiss()
    }

    /**
     * Rebuilds the main list for the current scene. focusId is used only in the Block scene, where
     * the block family is loaded and passed to onEditBlock. Empty hides both lists and the
     * divider; other scenes leave the list as it is.
     */
    fun refreshEditBar(focusId: String) {
        val element = Thread.currentThread().stackTrace[2]
        val logTag = element.fileName + "-" + element.methodName
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "FocusedEditText refreshEditBar curEditScene=${curEditScene.name}")
        }
        when (curEditScene) {
            EditScene.Title, EditScene.CollectionDescription -> {
                onEditTitle()
            }
            EditScene.SimpleTable -> {
                getSimpleTableEditBarList()
                    .subscribe {
                        editEventAdapter.bindData(true, it)
                    }
            }
            // In the Table scene TextWrap is enabled only when the focused text's table_wrap tag
            // is true; a missing tag disables it.
            EditScene.Table -> {
                getTableBarList()
                    .map { list ->
                        //当为文本时处理
                        (mHasFocusEditText as? CustomRichEditText)?.apply {
                            val tableWrap =
                                (this.getTag(com.next.space.cflow.editor.R.id.table_wrap) as? Boolean) ?: false
                            val element1 = Thread.currentThread().stackTrace[2]
                            val logTag1 = element1.fileName + "-" + element1.methodName
                            if (saveLogForTag(logTag1)) {
                                enqueueLog(LogLevel.D, logTag1, "tableWrap = $tableWrap curEditScene=$curEditScene")
                            }
                            val indexOfFirst = list.find {
                                it.type == EditEvent.TextWrap
                            }
                            if (indexOfFirst != null) {
                                indexOfFirst.isEnabled = tableWrap
                                val element2 = Thread.currentThread().stackTrace[2]
                                val logTag2 = element2.fileName + "-" + element2.methodName
                                if (saveLogForTag(logTag2)) {
                                    enqueueLog(LogLevel.D, logTag2, "tableWrap = ${indexOfFirst.isEnabled}")
                                }
                            }
                        }
                        list
                    }
                    .subscribe {
                        editEventAdapter.bindData(true, it)
                    }
            }
            EditScene.Block -> {
                BlockRepository.getBlockFamily2(focusId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        this@EditBar.onEditBlock(it)
                    }
            }
            EditScene.Empty -> {
                binding.editEventList.makeGone()
                binding.wordEventList.makeGone()
                binding.keyboardDivider.makeGone()
            }
            else -> {}
        }
    }

    /**
     * Registers the text-selection keymap with the adapter present at attach time; none is
     * registered if getListAdapter is unset or returns null.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getListAdapter?.invoke()?.apply {
            KeymapDispatcher.addViewKeymap(this@EditBar, TextSelectedKeymap(this@EditBar, this))
        }
    }

    /**
     * The earlier subscription is disposed first, so only one focus stream drives refreshEditBar.
     */
    override fun onResume(owner: LifecycleOwner) {
        focusChangeSubscribe?.dispose()
        focusChangeSubscribe = BlockFocusUtils.observeFocusIdChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                this@EditBar.refreshEditBar(it)
            }
    }

    override fun onPause(owner: LifecycleOwner) {
        focusChangeSubscribe?.dispose()
        atTipsPopupWindow?.dismiss()
    }

    /**
     * Any change in aggregated visibility, shown or hidden, closes the @ tips and quick-insert
     * popups.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        atTipsPopupWindow?.dismiss()
        quickInsertWindow?.dismiss()
    }

    /**
     * @return true 目标修改为选中
     */
    private fun <T : CharacterStyle> setToolBarItemSelected(
        span: T,
        fontColorItem: EditInfo
    ): Boolean {

        // A style with a word-list entry selects its item and returns true; if the item is already
        // selected it returns false, so a style found on several spans is counted once. Color
        // spans have no entry and update FontColor instead, except while a pending color is set,
        // when false is returned.
        wordSpanIndex.get(span.javaClass)?.apply {
            val icon = wordEventAdapter.data[this]
            if (icon != null && icon.selected) {
                return false
            }
            wordEventAdapter.data[this]?.apply {
                selected = true
            }
            return true
        }
        if (!mUpdateColorSpan)
            return setEventFontColor(span, fontColorItem)
        return false
    }
}
