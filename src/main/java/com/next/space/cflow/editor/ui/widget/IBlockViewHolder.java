package com.next.space.cflow.editor.ui.widget;

import android.project.com.editor_provider.model.BlockResponse;
import android.project.com.editor_provider.model.BlockSheetOption;
import android.project.com.editor_provider.viewHolder.IEditorToolsBar;
import android.view.View;
import android.widget.EditText;

import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor;
import com.next.space.cflow.editor.ui.gesture.BlockItemTouchHelperCallback;
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment;

import io.reactivex.rxjava3.core.Observable;
import kotlin.Pair;

/**
 * A view holder of one block of the page editor (text, heading, list, page card, file, ...): binds
 * the block, exposes the views the editor works on (text, indent/background group, option icon,
 * comment count) and opens the block's option and colour sheets. Block holders can be dragged by a
 * long press (MovementViewHolder).
 */
public interface IBlockViewHolder extends BlockItemTouchHelperCallback.MovementViewHolder {

    /** Events a bind may report to the adapter. */
    enum BlockEvent {
        ADD,
    }

    /**
     * Binds [item]; the returned stream reports block events caused by the bind, and is empty
     * when there are none.
     */
    Observable<Pair<BlockEvent, BlockResponse>> bindData(BlockResponse item, IEditorToolsBar rtToolbar);

    /** The rich text field of the block; null for blocks without text. */
    CustomRichEditText getEditorTextView();

    /**
     * The field that takes the cursor when the block is focused without a target field, when it
     * is not the block's text field (a caption, a title); null to use getEditorTextView().
     */
    default EditText getDefaultFocusableEditText() {
        return null;
    }

    /** The view that draws indentation, block background and selection. */
    GroupBackgroundView getIndentGroupView();

    /** The "more" icon that opens the block's option sheet; null when the block has none. */
    View getOptionIcon();

    /** Every icon that opens the option sheet or starts a drag. */
    View[] getOptionIcons();

    /** True when the option icon stays visible while the block is not focused. */
    boolean isAlwaysShowMoreIcon();

    /** The comment count view (a TextView or a BlockMenuMoreLayout); null when not shown. */
    default View getCommentView() {
        return null;
    }

    /** The text colour used when the block sets none. */
    int getDefaultTextColor();

    /** Sets the colour of the block's text; isDefault when it is the default colour. */
    void setTextColor(int color, boolean isDefault);

    /** Maps a palette colour to the text colour and sets it (see setTextColor). */
    void setBaseTextColor(int color, boolean isDefault);

    /** Opens (show) or builds the block's option sheet; the interceptor may edit its options. */
    XXFBottomSheetDialogFragment<BlockSheetOption> showOptionDialog(boolean show, DialogOptionInterceptor optionInterceptor);

    /** Opens the sheet for the block's text / background colour. */
    void showBottomColorDialog();
}
