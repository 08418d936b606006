/*
 * Wraps the fragment_table layout in a holder of typed, non-null references to its
 * PanelSwitchLayout root and eleven named parts, among them the table RecyclerView, edit bar,
 * panel container, state layout and watermark. Both inflate overloads build the view tree and hand
 * its root to bind, which also works on a tree inflated elsewhere. bind looks each required id up
 * once and throws if one is absent; otherwise it passes everything to the private constructor. The
 * root is exposed twice, through getRoot and through the panelSwitchLayout field.
 */
package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.widget.NoClickFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.HookRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.UsersPresenceContainerView;
import com.next.space.cflow.editor.ui.widget.WaterMarkView;
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar;
import com.next.space.cflow.editor.ui.widget.panel.core.EmptyPanelView;
import com.next.space.cflow.table.ui.view.TableColumnMenuView;
import com.zenrorel.view.loading.XXFStateLayout;

public final class FragmentTableBinding implements ViewBinding {
  /**
   * Same object as panelSwitchLayout; kept private and handed out only through getRoot.
   */
  @NonNull
  private final PanelSwitchLayout rootView;

  @NonNull
  public final RelativeContentContainer contentView;

  @NonNull
  public final NoClickFrameLayout coordinator;

  @NonNull
  public final EditBar editBar;

  @NonNull
  public final EmptyPanelView panelColor;

  @NonNull
  public final PanelContainer panelContainer;

  /**
   * Not found by id: bind casts the root itself into this field, so it always refers to the same
   * view as rootView.
   */
  @NonNull
  public final PanelSwitchLayout panelSwitchLayout;

  @NonNull
  public final XXFStateLayout stateLayout;

  @NonNull
  public final TableColumnMenuView tableMenu;

  @NonNull
  public final HookRecyclerView tableView;

  @NonNull
  public final UsersPresenceContainerView userPresence;

  @NonNull
  public final WaterMarkView waterMark;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null;
   * the constructor only stores its arguments.
   */
  private FragmentTableBinding(@NonNull PanelSwitchLayout rootView,
      @NonNull RelativeContentContainer contentView, @NonNull NoClickFrameLayout coordinator,
      @NonNull EditBar editBar, @NonNull EmptyPanelView panelColor,
      @NonNull PanelContainer panelContainer, @NonNull PanelSwitchLayout panelSwitchLayout,
      @NonNull XXFStateLayout stateLayout, @NonNull TableColumnMenuView tableMenu,
      @NonNull HookRecyclerView tableView, @NonNull UsersPresenceContainerView userPresence,
      @NonNull WaterMarkView waterMark) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.coordinator = coordinator;
    this.editBar = editBar;
    this.panelColor = panelColor;
    this.panelContainer = panelContainer;
    this.panelSwitchLayout = panelSwitchLayout;
    this.stateLayout = stateLayout;
    this.tableMenu = tableMenu;
    this.tableView = tableView;
    this.userPresence = userPresence;
    this.waterMark = waterMark;
  }

  /**
   * Narrows the ViewBinding return type to PanelSwitchLayout, so callers need no cast to use the
   * root's own methods.
   */
  @Override
  @NonNull
  public PanelSwitchLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build the root's layout params from its layout_
   * attributes, and the returned root is detached.
   */
  @NonNull
  public static FragmentTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflating with attach true would return parent instead
    // of the layout root; bind needs the layout root. parent still supplies layout params, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_table, parent, false);
    // A true flag with a null parent fails with NullPointerException, since addView is called on
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree came from fragment_table. The root must be a PanelSwitchLayout, or
   * the casts below throw ClassCastException.
   */
  @NonNull
  public static FragmentTableBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break jumps past the return to the throw below, so the first missing id in the order
    // checked is the one reported, and later lookups are skipped.
    missingId: {
      id = R.id.content_view;
      // findChildViewById searches below rootView. Its generic result is cast to the variable's
      // type, so a view with the right id but another class throws ClassCastException rather than
      // reaching the missing-view error.
      RelativeContentContainer contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.coordinator;
      NoClickFrameLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.editBar;
      EditBar editBar = ViewBindings.findChildViewById(rootView, id);
      if (editBar == null) {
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

      // No lookup or null check: the root fills this field, and id is left unchanged because
      // nothing here can fail.
      PanelSwitchLayout panelSwitchLayout = (PanelSwitchLayout) rootView;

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

      id = R.id.table_view;
      HookRecyclerView tableView = ViewBindings.findChildViewById(rootView, id);
      if (tableView == null) {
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

      // Reached only when all ten lookups found their views.
      return new FragmentTableBinding((PanelSwitchLayout) rootView, contentView, coordinator,
          editBar, panelColor, panelContainer, panelSwitchLayout, stateLayout, tableMenu, tableView,
          userPresence, waterMark);
    }
    // id still holds the value set just before the failed lookup, so getResourceName yields that
    // id's full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates through inflate or bind to the caller without a throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
