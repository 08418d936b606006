package com.next.space.cflow.editor.ui.widget.editor_bar

import android.os.Bundle
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.ForegroundSpan
import android.text.style.CharacterStyle
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.getAbility
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.resources.R
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.EditEvent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Sets the selection via the accessibility action; does nothing when the receiver is null.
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
 * Two styles count as equal only when they have the same class and neither is a BackgroundSpan or
 * ForegroundSpan, since those carry colour attributes a class check cannot compare.
 */
fun CharacterStyle.attrEquals(entity: CharacterStyle): Boolean {
    // 不同的类
    if (entity::class.java != this::class.java) return false
    if (entity::class.java == BackgroundSpan::class.java) return false
    if (entity::class.java == ForegroundSpan::class.java) return false
    return entity::class.java == this::class.java
}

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
 * Events without an icon entry, such as Divider, resolve to 0, meaning no drawable.
 */
val @receiver:DrawableRes EditEvent.resId: Int
        get() = iconMap[this] ?: 0

/**
 * Undo and Redo reflect the current undo stack when the list is built; all other items start
 * enabled.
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
    val simpleTableEditBarList = events.map {
        EditInfo(
            type = it,
            icon = it.resId,
            enabled = when (it) {
                EditEvent.Undo -> UndoRedoManager.canUndo()
                else -> true
            } && when (it) {
                EditEvent.Redo -> UndoRedoManager.canRedo()
                else -> true
            }
        )
    }

    // Built eagerly on the calling thread; subscribeOn only moves the emission, and results are
    // delivered on the main thread.
    return Observable.just(simpleTableEditBarList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread(), false)
}

// 获取默认的编辑栏列表（图标）
fun getDefaultEditBarList(): Observable<List<EditInfo>> {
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

    // Comment and AI entries are dropped entirely when their feature is off, so list positions
    // differ between configurations.
    val simpleTableEditBarList = events.mapNotNull {
        if (it == EditEvent.InsertComment
            && !AppEnvironment.getAbility().commentEnable
        ) return@mapNotNull null
        if (it == EditEvent.AI
            && !UserProvider.instance.aiEnableSync()
        ) return@mapNotNull null

        EditInfo(type = it, icon = it.resId)
    }

    // Unlike the table lists, no schedulers are applied, so this emits synchronously on the
    // subscriber's thread.
    return Observable.just(simpleTableEditBarList)
}

/**
 * Undo and Redo always start disabled here regardless of undo state; later updates must enable
 * them.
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
        EditInfo(type = it, icon = it.resId).apply {
            enabled = when (type) {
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
 * Valid when 0 <= start <= end <= length. An empty range at length is allowed, e.g. start 5, end
 * 5, length 5 is true, while start 2, end 1 is false.
 */
fun checkRange(start: Int, end: Int, length: Int): Boolean {
    if (end < start) {
        return false
    } else if (start > length || end > length || start < 0) {
        return false
    }
    return true
}
