package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.next.space.cflow.editor.R;

/**
 * This class is the binding class for layout_collection_view_list_cell_tag.xml.
 */
public final class LayoutCollectionViewListCellTagBinding implements ViewBinding {
  /**
   * Root stays private; this layout exposes no child views, only the root.
   */
  private final LinearLayout rootView;

  /**
   * Created only by bind, which has already rejected a null root.
   */
  private LayoutCollectionViewListCellTagBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * Returns the root view of this instance.
   *
   * @return The root view of this instance.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }


  /**
   * Returns a new instance of LayoutCollectionViewListCellTagBinding.
   * Inflates the layout collection view list cell's layout with the corresponding layout ID.
   *
   * @param inflater The LayoutInflater responsible for inflating the layout.
   * @return A new instance of LayoutCollectionViewListCellTagBinding.
   */
  @NonNull
  public static LayoutCollectionViewListCellTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * Returns an inflated view object of {@link LayoutCollectionViewListCellTagBinding} after inflating the {@link R.layout#layout_collection_view_list_cell_tag} layout.
   *
   * The method uses the {@link LayoutInflater} object provided to inflate the {@link R.layout#layout_collection_view_list_cell_tag} layout. After the inflation, the inflated layout will be 
   * added to parent view group if attachToParent parameter is true, and the inflated view will be returned as view object of {@link LayoutCollectionViewListCellTagBinding}.
   *
   * @param inflater The {@link LayoutInflater} object used to inflate the layout
   * @param parent The parent view used to store the inflated layout
   * @param attachToParent A boolean to determine whether the inflated layout should be added to the parent view
   *
   * @return An inflated view object of {@link LayoutCollectionViewListCellTagBinding}
   */
  @NonNull
  public static LayoutCollectionViewListCellTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; the add happens below
    // if requested.
    View root = inflater.inflate(R.layout.layout_collection_view_list_cell_tag, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a view object to a {@link LayoutCollectionViewListCellTagBinding} instance.
   *
   * @param rootView The root view of the layout being bound.
   * @return A {@link LayoutCollectionViewListCellTagBinding} instance for the given view.
   * @throws NullPointerException if the {@code rootView} parameter is null.
   */
  @NonNull
  public static LayoutCollectionViewListCellTagBinding bind(@NonNull View rootView) {
    // With no child views to look up, this check is the only validation; a null root fails here
    // with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout; another type throws ClassCastException.
    return new LayoutCollectionViewListCellTagBinding((LinearLayout) rootView);
  }
}
