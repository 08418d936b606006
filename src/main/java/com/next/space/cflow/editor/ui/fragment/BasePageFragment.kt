/*
 * Keeps the caret or selection of the focused editor from sitting under the edit bar by scrolling
 * the content RecyclerView. scrollRV is the entry point: it gives up when the page title field has
 * focus, when there is no root view or focused view, or when the focused view is detached or not
 * visible. An IEditableView reports its selection bottom, while a plain EditText tracked by the
 * edit bar reports its caret line top. Both paths turn that point into a screen Y for
 * scrollRVToLocation, which compares it with the edit bar's top. A configuration change rebinds
 * all items and recomputes decorations.
 */
package com.next.space.cflow.editor.ui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.HookRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.activity.findViewTreeViewModelStoreMap
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.isVisibleFromRoot
import com.next.space.cflow.editor.ui.widget.EditorHeaderView
import com.next.space.cflow.editor.ui.widget.IEditableView
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar
import com.next.space.cflow.editor.utils.getCharacterBoundsInView
import com.zenrorel.utils.getDp

abstract class BasePageFragment<T>(contentLayoutId: Int) : BaseFragment<T>(contentLayoutId) {

    abstract val contentRecycleView: RecyclerView

    abstract val editBarView: EditBar

    abstract val editorHeaderView: EditorHeaderView

    /**
     * Minimum gap in pixels kept between the target point and the top of the edit bar.
     */
    private val dp42 by lazy { getDp(42) }
    /**
     * Added to the minimum gap only when the focused EditText has a non-empty selection.
     */
    private val selectWordsMenuHeight by lazy { getDp(60) }

    val pageStoreMap by lazy { findViewTreeViewModelStoreMap(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy property here resolves the store map during onCreate rather than on
        // some later first access.
        pageStoreMap
    }

    internal fun scrollRV() {
        if (editorHeaderView.binding.pageTitleEt.isFocused) {
            return
        }
        val view = view ?: return

        val focusView = view.findFocus() ?: return
        if (!focusView.isAttachedToWindow || !focusView.isVisibleFromRoot()) {
            return
        }
        if (focusView is IEditableView) {
            scrollRVByEditableView(focusView)
        } else {
            scrollRVByEditText()
        }
    }

    private fun scrollRVByEditText() {
        val editText = editBarView.mHasFocusEditText ?: return

        val cursorIndex = editText.selectionStart
        val location = IntArray(2)
        editText.getLocationOnScreen(location)

        // A null bound falls back to 0, so the target becomes the EditText's own top edge.
        val bound = editText.getCharacterBoundsInView(cursorIndex)
        val cHeight = bound?.top ?: 0

        // Screen Y of the caret line's top, in the same coordinates as the edit bar location.
        val viewLoc = cHeight + location[1]
        scrollRVToLocation(viewLoc)
    }

    private fun scrollRVByEditableView(focusEditView: IEditableView) {
        val bound = focusEditView.getSelectionCoordinate()

        val location = IntArray(2)
        (focusEditView as View).getLocationOnScreen(location)

        // Uses the bottom of the selection so the whole selected line stays visible.
        val viewLoc = bound.bottom + location[1]
        scrollRVToLocation(viewLoc)
    }

    private fun scrollRVToLocation(scrolToLocation: Int) {
        if (editBarView.visibility == View.VISIBLE) {
            val editBarLoc = IntArray(2)
            editBarView.getLocationOnScreen(editBarLoc)
            // Positive when the target is above the edit bar; zero or negative when it is level
            // with or behind it.
            val distance = editBarLoc[1] - scrolToLocation
            var minDistance = dp42
            val mHasFocusEditText = editBarView.mHasFocusEditText
            if (mHasFocusEditText != null
                && mHasFocusEditText.selectionStart < mHasFocusEditText.selectionEnd
            ) {
                minDistance += selectWordsMenuHeight
            }
            // Tag is built from the calling file and method
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "distance=$distance, view loc=$scrolToLocation, minDistance=$minDistance")
            }
            // Example with 1px per dp: distance 10 and no selection gives minDistance 42, so the
            // list scrolls by 32; with a selection minDistance is 102 and it scrolls by 92.
            if (distance < minDistance) {
                val recyclerView = contentRecycleView
                // Only a HookRecyclerView is scrolled; any other RecyclerView type is left
                // unchanged.
                if (recyclerView is HookRecyclerView) {
                    recyclerView.smoothScrollBy(0, minDistance - distance, null, Int.MIN_VALUE, true)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val adapter = contentRecycleView.adapter
        if (adapter != null) {
            // Rebinding every item lets row layouts pick up the new configuration's resources.
            adapter.notifyDataSetChanged()
        }
        contentRecycleView.invalidateItemDecorations()
    }
}
