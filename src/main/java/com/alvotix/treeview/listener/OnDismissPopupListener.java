package com.alvotix.treeview.listener;

/**
 * Asked to close a node's popup (for example its comment popup) when the user touches elsewhere
 * or long-presses a node.
 */
public interface OnDismissPopupListener {
    void onDismiss();
}
