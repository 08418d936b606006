package com.next.space.cflow.editor.ui.widget;

import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.next.space.cflow.editor.ui.common.Direction;
import com.next.space.cflow.editor.utils.BlockFocusUtils;

import io.reactivex.rxjava3.core.Observable;

/**
 * A block view holder with more than one place for the cursor (code block, table row, columns,
 * form title, template button): it takes focus itself from a FocusInfo and moves the cursor
 * between its own fields with the arrow keys.
 */
public interface IFocusableViewHolder {

    /**
     * Puts the cursor where focusInfo says (field subId, selection); dispAtTips shows the "@"
     * tips after focusing. Emits true once the focus is in place, false while it is not yet
     * (the caller retries).
     */
    Observable<Boolean> requestFocus(BlockFocusUtils.FocusInfo focusInfo, boolean dispAtTips);

    /**
     * Moves the focus one step in [direction] among the focusable views inside the holder's item
     * view. False when there is none in that direction, so the caller moves to the neighbouring
     * block.
     */
    default boolean moveFocus(Direction direction) {
        if (!(this instanceof RecyclerView.ViewHolder)) return false;
        View itemView = ((RecyclerView.ViewHolder) this).itemView;
        if (!(itemView instanceof ViewGroup)) return false;
        View focused = itemView.findFocus();
        if (focused == null || direction == null) return false;
        int focusDirection;
        switch (direction) {
            case Up:
                focusDirection = View.FOCUS_UP;
                break;
            case Down:
                focusDirection = View.FOCUS_DOWN;
                break;
            case Left:
                focusDirection = View.FOCUS_LEFT;
                break;
            default:
                focusDirection = View.FOCUS_RIGHT;
                break;
        }
        View next = FocusFinder.getInstance().findNextFocus((ViewGroup) itemView, focused, focusDirection);
        return next != null && next != focused && next.requestFocus(focusDirection);
    }
}
