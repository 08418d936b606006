/*
 * Gives typed access to the views of the fragment_note layout, whose root is a PanelSwitchLayout.
 * Under it sit the editor list, the panels, the edit bar, the directory and table menus, a state
 * layout, a watermark and a presence view. Callers either inflate through one of the two inflate
 * methods or pass an existing root to bind; both routes end in bind. bind checks each required
 * view in a fixed order and builds the binding only when all of them are present. Every field is
 * final and set once in the private constructor, so a binding never changes after it is created.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.widget.NoClickFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.LinearContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.UsersPresenceContainerView;
import com.next.space.cflow.editor.ui.widget.WaterMarkView;
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar;
import com.next.space.cflow.editor.ui.widget.panel.core.EmptyPanelView;
import com.next.space.cflow.table.ui.view.TableColumnMenuView;
import com.zenrorel.view.loading.XXFStateLayout;

public final class FragmentNoteBinding implements ViewBinding {
    /**
     * bind stores the same PanelSwitchLayout here and in panelSwitchLayout, so getRoot() and that
     * field always return one object.
     */
    private final PanelSwitchLayout rootView;
    public final ImageView btnTopic;
    public final LinearContentContainer contentView;
    public final NoClickFrameLayout coordinator;
    public final ConstraintLayout directoryMenuLayout;
    public final RecyclerView directoryMenuList;
    public final EditBar editBar;
    public final EmptyPanelView panelAdd;
    public final EmptyPanelView panelColor;
    public final PanelContainer panelContainer;
    public final EmptyPanelView panelConversion;
    /**
     * Set from the root view itself rather than found among its descendants.
     */
    public final PanelSwitchLayout panelSwitchLayout;
    /**
     * Typed as HookRecyclerView, whereas directoryMenuList is a plain RecyclerView.
     */
    public final HookRecyclerView recyclerView;
    public final RelativeLayout relativeContent;
    public final XXFStateLayout stateLayout;
    public final TableColumnMenuView tableMenu;
    public final UsersPresenceContainerView userPresence;
    public final WaterMarkView waterMark;
    private FragmentNoteBinding(PanelSwitchLayout rootView, ImageView btnTopic,
            LinearContentContainer contentView, NoClickFrameLayout coordinator,
            ConstraintLayout directoryMenuLayout, RecyclerView directoryMenuList, EditBar editBar,
            EmptyPanelView panelAdd, EmptyPanelView panelColor, PanelContainer panelContainer,
            EmptyPanelView panelConversion, PanelSwitchLayout panelSwitchLayout,
            HookRecyclerView recyclerView, RelativeLayout relativeContent, XXFStateLayout stateLayout,
            TableColumnMenuView tableMenu, UsersPresenceContainerView userPresence,
            WaterMarkView waterMark) {
        this.rootView = rootView;
        this.btnTopic = btnTopic;
        this.contentView = contentView;
        this.coordinator = coordinator;
        this.directoryMenuLayout = directoryMenuLayout;
        this.directoryMenuList = directoryMenuList;
        this.editBar = editBar;
        this.panelAdd = panelAdd;
        this.panelColor = panelColor;
        this.panelContainer = panelContainer;
        this.panelConversion = panelConversion;
        this.panelSwitchLayout = panelSwitchLayout;
        this.recyclerView = recyclerView;
        this.relativeContent = relativeContent;
        this.stateLayout = stateLayout;
        this.tableMenu = tableMenu;
        this.userPresence = userPresence;
        this.waterMark = waterMark;
    }
    @Override
    public PanelSwitchLayout getRoot() {
        return this.rootView;
    }
    /**
     * With no parent, the inflater has nothing to build layout params from, so the root's layout
     * attributes in the XML are not applied until it is added somewhere.
     */
    public static FragmentNoteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    public static FragmentNoteBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false and attaches afterwards, so the binding's root
        // is the inflated view and not the parent. A null parent with attachToParent true throws
        // at addView.
        View root = inflater.inflate(R.layout.fragment_note, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    public static FragmentNoteBinding bind(View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by resource name.
        int id;
        // Lookups run in declaration order and stop at the first null, so only the earliest
        // missing view is reported. For example, if both editBar and tableMenu are absent, the
        // message names only the editBar id.
        missingId: {
            id = R.id.btnTopic;
            ImageView btnTopic = ViewBindings.findChildViewById(rootView, id);
            if (btnTopic == null) {
                break missingId;
            }
            id = R.id.content_view;
            LinearContentContainer contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }
            id = R.id.coordinator;
            NoClickFrameLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }
            id = R.id.directory_menu_layout;
            ConstraintLayout directoryMenuLayout = ViewBindings.findChildViewById(rootView, id);
            if (directoryMenuLayout == null) {
                break missingId;
            }
            id = R.id.directory_menu_list;
            RecyclerView directoryMenuList = ViewBindings.findChildViewById(rootView, id);
            if (directoryMenuList == null) {
                break missingId;
            }
            id = R.id.editBar;
            EditBar editBar = ViewBindings.findChildViewById(rootView, id);
            if (editBar == null) {
                break missingId;
            }
            id = R.id.panelAdd;
            EmptyPanelView panelAdd = ViewBindings.findChildViewById(rootView, id);
            if (panelAdd == null) {
                break missingId;
            }
            id = R.id.panel_color;
            EmptyPanelView panelColor = ViewBindings.findChildViewById(rootView, id);
            if (panelColor == null) {
                break missingId;
            }
            id = R.id.panel_container;
            PanelContainer panelContainer = ViewBindings.findChildViewById(rootView, id);
            if (panelContainer == null) {
                break missingId;
            }
            id = R.id.panel_conversion;
            EmptyPanelView panelConversion = ViewBindings.findChildViewById(rootView, id);
            if (panelConversion == null) {
                break missingId;
            }
            // The root needs no lookup here because ViewBindings.findChildViewById only searches
            // below the root and would not match the root's own id. The cast throws
            // ClassCastException if the layout root is any other type.
            PanelSwitchLayout panelSwitchLayout = (PanelSwitchLayout) rootView;
            id = R.id.recyclerView;
            HookRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.relative_content;
            RelativeLayout relativeContent = ViewBindings.findChildViewById(rootView, id);
            if (relativeContent == null) {
                break missingId;
            }
            id = R.id.stateLayout;
            XXFStateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }
            id = R.id.tableMenu;
            TableColumnMenuView tableMenu = ViewBindings.findChildViewById(rootView, id);
            if (tableMenu == null) {
                break missingId;
            }
            id = R.id.user_presence;
            UsersPresenceContainerView userPresence = ViewBindings.findChildViewById(rootView, id);
            if (userPresence == null) {
                break missingId;
            }
            id = R.id.water_mark;
            WaterMarkView waterMark = ViewBindings.findChildViewById(rootView, id);
            if (waterMark == null) {
                break missingId;
            }
            // The root is cast again for the rootView field, giving the same object as
            // panelSwitchLayout.
            return new FragmentNoteBinding((PanelSwitchLayout) rootView, btnTopic, contentView,
                    coordinator, directoryMenuLayout, directoryMenuList, editBar, panelAdd,
                    panelColor, panelContainer, panelConversion, panelSwitchLayout, recyclerView,
                    relativeContent, stateLayout, tableMenu, userPresence, waterMark);
        }
        // Only reached through a break, and id then names the failing lookup. For example, after a
        // null for R.id.water_mark, the message ends with that id's package:type/name resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
