package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * View binding class for layout_collection_view_list_cell.xml.
 */
public final class LayoutCollectionViewListCellBinding implements ViewBinding {
  /**
   * Root stays private and is exposed through getRoot typed as LinearLayout.
   */
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final CustomRichTextView tvContent;

  /**
   * Reached only from bind, so the icon and content views are never null in an instance.
   */
  private LayoutCollectionViewListCellBinding(LinearLayout rootView, ImageView ivIcon,
      CustomRichTextView tvContent) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
  }

  /**
   * Returns the root view of the layout.
   *
   * This method returns the root view of the layout, which is a LinearLayout object.
   *
   * @return LinearLayout object, representing the root view of the layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }


  /**
   * Returns a new instance of LayoutCollectionViewListCellBinding.
   * This method is used to inflate the views for the layout_collection_view_list_cell.xml layout.
   * 
   * @param inflater LayoutInflater object used to inflate the views.
   * @return A new instance of LayoutCollectionViewListCellBinding.
   */
  @NonNull
  public static LayoutCollectionViewListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns a new instance of LayoutCollectionViewListCellBinding, which is a binding class for the layout file "layout_collection_view_list_cell.xml".
   *
   * @param inflater LayoutInflater object, used to inflate the layout file
   * @param parent ViewGroup object, the parent container to which the inflated layout belongs
   * @param attachToParent boolean value indicating whether the layout should be attached to the parent container
   * @return LayoutCollectionViewListCellBinding object, which is used to access the layout file's components
   */
  @NonNull
  public static LayoutCollectionViewListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only provides layout params; adding is a
    // separate step.
    View root = inflater.inflate(R.layout.layout_collection_view_list_cell, parent, false);
    // When attaching, parent must not be null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given root view to allow accessing its child views.
   *
   * This method uses the passed in rootView to bind its child views to an instance of LayoutCollectionViewListCellBinding,
   * which can then be used directly to access the views.
   *
   * @param rootView The root view which contains the child views to be bound.
   * @return An instance of LayoutCollectionViewListCellBinding allowing access to the bound child views.
   * @throws NullPointerException If any of the required child views cannot be found.
   */
  @NonNull
  public static LayoutCollectionViewListCellBinding bind(@NonNull View rootView) {
    // Holds the ID under lookup so a break leaves it naming the missing view.
    int id;
    // Lookups run icon first, then content; the first missing one ends the search and is the only
    // one reported.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      CustomRichTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other type throws ClassCastException.
      return new LayoutCollectionViewListCellBinding((LinearLayout) rootView, ivIcon, tvContent);
    }
    // Converts the ID to its resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
