package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView;
import com.zenrorel.view.round.XXFRoundTextView;

/**
 * Binding for layout_collection_view_group_menu.xml, whose root is a GroupBackgroundView rather
 * than a plain layout.
 */
public final class LayoutCollectionViewGroupMenuBinding implements ViewBinding {
  /**
   * Root stays private and is exposed typed as GroupBackgroundView through getRoot.
   */
  private final GroupBackgroundView rootView;

  @NonNull
  public final AppCompatImageView iconAdd;

  @NonNull
  public final ImageView iconCollapsed;

  @NonNull
  public final AppCompatImageView iconOption;

  @NonNull
  public final LinearLayout rightMenus;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final XXFRoundTextView tvTag;

  /**
   * Only bind calls this, so all six public views are non-null in any instance.
   */
  private LayoutCollectionViewGroupMenuBinding(GroupBackgroundView rootView,
      AppCompatImageView iconAdd, ImageView iconCollapsed, AppCompatImageView iconOption,
      LinearLayout rightMenus, TextView tvCount, XXFRoundTextView tvTag) {
    this.rootView = rootView;
    this.iconAdd = iconAdd;
    this.iconCollapsed = iconCollapsed;
    this.iconOption = iconOption;
    this.rightMenus = rightMenus;
    this.tvCount = tvCount;
    this.tvTag = tvTag;
  }

  /**
   * Returns the root view of this layout.
   *
   * This method returns the GroupBackgroundView object, which is the root view of this layout.
   * @return The GroupBackgroundView object, representing the root view of this layout.
   */
  @Override
  @NonNull
  public GroupBackgroundView getRoot() {
    return rootView;
  }


  /**
   * Inflates the view layout for displaying a collection view group menu and returns a new corresponding {@link LayoutCollectionViewGroupMenuBinding} instance.
   * @param inflater A {@link LayoutInflater} object.
   * @return A new {@link LayoutCollectionViewGroupMenuBinding} instance.
   */
  @NonNull
  public static LayoutCollectionViewGroupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout collection view group menu and returns a new instance of LayoutCollectionViewGroupMenuBinding.
   *
   * @param inflater The LayoutInflater object.
   * @param parent The parent container to which the inflated view will be added, may be null.
   * @param attachToParent Whether the inflated view should be added to the parent container.
   *
   * @return A new instance of LayoutCollectionViewGroupMenuBinding representing the inflated layout collection view group menu.
   */
  @NonNull
  public static LayoutCollectionViewGroupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; the add happens below
    // when requested.
    View root = inflater.inflate(R.layout.layout_collection_view_group_menu, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the layout collection view group menu to the given view.
   *
   * Looks up the child views defined in the layout_collection_view_group_menu.xml layout file
   * and stores them in the fields of a new LayoutCollectionViewGroupMenuBinding.
   *
   * @param rootView The root view of the layout_collection_view_group_menu.xml layout
   * @return A new instance of LayoutCollectionViewGroupMenuBinding with the root view bound
   * @throws NullPointerException when certain views cannot be found with the specified ID
   */
  @NonNull
  public static LayoutCollectionViewGroupMenuBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the error after a break reports the view that failed.
    int id;
    // Six lookups run in field order; the first null breaks out and later views are not checked.
    missingId: {
      id = R.id.icon_add;
      AppCompatImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
      if (iconAdd == null) {
        break missingId;
      }

      id = R.id.icon_collapsed;
      ImageView iconCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (iconCollapsed == null) {
        break missingId;
      }

      id = R.id.icon_option;
      AppCompatImageView iconOption = ViewBindings.findChildViewById(rootView, id);
      if (iconOption == null) {
        break missingId;
      }

      id = R.id.right_menus;
      LinearLayout rightMenus = ViewBindings.findChildViewById(rootView, id);
      if (rightMenus == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      XXFRoundTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The root must be a GroupBackgroundView; a different root type throws ClassCastException
      // here.
      return new LayoutCollectionViewGroupMenuBinding((GroupBackgroundView) rootView, iconAdd,
          iconCollapsed, iconOption, rightMenus, tvCount, tvTag);
    }
    // Resolves the failing numeric ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
