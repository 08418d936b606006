package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.zenrorel.view.round.XXFRoundTextView;

/**
 * View binding class for layout_collection_view_group_footer_create.xml
 * It gives type-safe access to the views of the {@code layout_collection_view_group_footer_create.xml} layout file.
 */
public final class LayoutCollectionViewGroupFooterCreateBinding implements ViewBinding {
  /**
   * Root is kept private and exposed only through getRoot, typed as the layout's LinearLayout.
   */
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView iconAdd;

  @NonNull
  public final XXFRoundTextView tvTag;

  /**
   * Only bind creates instances, so both public views are non-null once an instance exists.
   */
  private LayoutCollectionViewGroupFooterCreateBinding(LinearLayout rootView,
      AppCompatImageView iconAdd, XXFRoundTextView tvTag) {
    this.rootView = rootView;
    this.iconAdd = iconAdd;
    this.tvTag = tvTag;
  }

  /**
   * Gets the root view of this layout.
   *
   * @return The root view of this layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }


  /**
   * Inflates the layout_collection_view_group_footer_create.xml layout without a parent.
   *
   * @param inflater LayoutInflater object used to inflate the layout.
   * @return A new instance of {@link LayoutCollectionViewGroupFooterCreateBinding}.
   */
  @NonNull
  public static LayoutCollectionViewGroupFooterCreateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the view of the layout_collection_view_group_footer_create.xml layout, and binds it to a new instance of {@link LayoutCollectionViewGroupFooterCreateBinding}.
   *
   * If the attachToParent parameter is true, the inflated view will be added to the parent hierarchy.
   *
   * @param inflater LayoutInflater object
   * @param parent ViewGroup object, the parent view hierarchy that the inflated view will be added to
   * @param attachToParent Whether to add the inflated view to the parent view hierarchy
   *
   * @return A new instance of {@link LayoutCollectionViewGroupFooterCreateBinding}, representing the inflated layout view.
   */
  @NonNull
  public static LayoutCollectionViewGroupFooterCreateBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent supplies only layout params; attaching happens in
    // the next step if asked.
    View root = inflater.inflate(R.layout.layout_collection_view_group_footer_create, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a view object described in a layout resource to a new instance of {@link LayoutCollectionViewGroupFooterCreateBinding}.
   *
   * @param rootView A view object described in a layout resource.
   * @return A new instance of {@link LayoutCollectionViewGroupFooterCreateBinding}.
   * @throws NullPointerException If any of the required views are missing in the layout.
   */
  @NonNull
  public static LayoutCollectionViewGroupFooterCreateBinding bind(@NonNull View rootView) {
    // Records the ID currently searched, so the error after a break names that view.
    int id;
    // Lookups run in field order and stop at the first missing view, which alone appears in the
    // message.
    missingId: {
      id = R.id.icon_add;
      AppCompatImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
      if (iconAdd == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      XXFRoundTextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new LayoutCollectionViewGroupFooterCreateBinding((LinearLayout) rootView, iconAdd,
          tvTag);
    }
    // Turns the numeric ID into its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
