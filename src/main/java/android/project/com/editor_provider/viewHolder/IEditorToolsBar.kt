package android.project.com.editor_provider.viewHolder

import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO

/**
 * The toolbar above the keyboard that the editor's view holders talk to: they tell it which text
 * is being edited (and in what kind of place), and ask it to open its pop-up windows.
 */
interface IEditorToolsBar {

    /**
     * Where the focused text sits; the toolbar shows the tools that fit it.
     */
    enum class EditScene {
        /** Nothing is being edited. */
        Empty,

        /** A page or table title. */
        Title,

        /** The description of a table. */
        CollectionDescription,

        /** The text of a block. */
        Block,

        /** A cell of a simple table. */
        SimpleTable,

        /** A cell or property of a database table. */
        Table,
    }

    /** The text in [focusView] of [block] got the focus in [editScene]. */
    fun bindItemFocusedEditText(editScene: EditScene, block: BlockDTO?, focusView: View? = null)

    /** Opens the "@" list for the block with id [blockId]. */
    fun showAtTipsWindow(blockId: String, adapter: RecyclerView.Adapter<*>?)

    fun dismissAtTipsWindow()

    /** Opens the "/" quick insert list. */
    fun showQuickInsertWindow()

    /** Opens the inline page link list. */
    fun showInlinePageWindow(isSelect: Boolean = false)

    /** A key before the input method sees it; true when the toolbar used it (e.g. to close a window). */
    fun onKeyPreIme(event: KeyEvent): Boolean
}
