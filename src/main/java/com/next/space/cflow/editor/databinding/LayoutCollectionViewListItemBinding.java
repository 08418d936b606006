package com.next.space.cflow.editor.databinding;

import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.BlockIconView;
import com.next.space.cflow.editor.R;

/**
 * Binding for layout_collection_view_list_item.xml, holding a title row and a nested RecyclerView.
 */
public final class LayoutCollectionViewListItemBinding implements ViewBinding {
  /**
   * Root stays private and is exposed through getRoot typed as ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  @NonNull
  public final BlockIconView blockIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subitemLabel;

  @NonNull
  public final CustomRichTextView title;

  @NonNull
  public final ConstraintLayout titleContainer;

  @NonNull
  public final ImageView toggleSubitem;

  /**
   * Only bind calls this, so all six public views are non-null in any instance.
   */
  private LayoutCollectionViewListItemBinding(ConstraintLayout rootView, BlockIconView blockIcon,
      RecyclerView recyclerView, TextView subitemLabel, CustomRichTextView title,
      ConstraintLayout titleContainer, ImageView toggleSubitem) {
    this.rootView = rootView;
    this.blockIcon = blockIcon;
    this.recyclerView = recyclerView;
    this.subitemLabel = subitemLabel;
    this.title = title;
    this.titleContainer = titleContainer;
    this.toggleSubitem = toggleSubitem;
  }

  /**
   * Returns the root view of this class.
   *
   * This method overrides the getRoot method from the ViewBinding interface.
   * The root view is the ConstraintLayout object.
   *
   * @return the root view of this class.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }


  /**
   * Returns a new instance of LayoutCollectionViewListItemBinding.
   * This method is used to inflate the layout collection view list item layout and return its view binding object.
   * 
   * @param inflater the LayoutInflater used to inflate the layout collection view list item layout
   * @return the view binding object of the layout collection view list item layout
   */
  @NonNull
  public static LayoutCollectionViewListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout for a collection view list item and returns the corresponding LayoutCollectionViewListItemBinding object of that layout.
   *
   * This method takes three parameters:
   * - inflater: the LayoutInflater object to inflate the layout
   * - parent: the ViewGroup to which the inflated layout should be added
   * - attachToParent: whether the inflated layout should be added to the ViewGroup
   *
   * @param inflater LayoutInflater
   * @param parent ViewGroup
   * @param attachToParent boolean
   *
   * @return LayoutCollectionViewListItemBinding representing inflated view
   */
  @NonNull
  public static LayoutCollectionViewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params; attaching is
    // done below when asked.
    View root = inflater.inflate(R.layout.layout_collection_view_list_item, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given root view to an instance of the {@link LayoutCollectionViewListItemBinding} class.
   * This is done by finding the child views of the root and assigning them to the binding's fields.
   *
   * @param rootView The root view to be bound.
   *
   * @return A {@link LayoutCollectionViewListItemBinding} instance.
   *
   * @throws NullPointerException if any of the required views are missing from the root view.
   *
   */
  @NonNull
  public static LayoutCollectionViewListItemBinding bind(@NonNull View rootView) {
    // Records the ID currently searched so the error names the view that was missing.
    int id;
    // Six lookups run in field order; the first null breaks out and later IDs go unchecked.
    missingId: {
      id = R.id.block_icon;
      BlockIconView blockIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subitem_label;
      TextView subitemLabel = ViewBindings.findChildViewById(rootView, id);
      if (subitemLabel == null) {
        break missingId;
      }

      // The title is looked up from the root, so any descendant with this ID matches, not only a
      // direct child.
      id = R.id.title;
      CustomRichTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.toggle_subitem;
      ImageView toggleSubitem = ViewBindings.findChildViewById(rootView, id);
      if (toggleSubitem == null) {
        break missingId;
      }

      // Both the root and titleContainer are ConstraintLayouts; the root cast throws
      // ClassCastException for another type.
      return new LayoutCollectionViewListItemBinding((ConstraintLayout) rootView, blockIcon,
          recyclerView, subitemLabel, title, titleContainer, toggleSubitem);
    }
    // Resolves the failing ID to its resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
