package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * The LayoutCollectionViewListFooterBinding class is the view binding class for the layout
 * layout_collection_view_list_footer.xml.
 */
public final class LayoutCollectionViewListFooterBinding implements ViewBinding {
  /**
   * Root stays private and is exposed through getRoot typed as FrameLayout.
   */
  private final FrameLayout rootView;

  @NonNull
  public final TextView tv;

  /**
   * Only bind calls this, so tv is never null in an instance.
   */
  private LayoutCollectionViewListFooterBinding(FrameLayout rootView, TextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  /**
   * Returns the root view of this layout.
   * @return the root view of this layout
   *
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }


  /**
   * This method is used to inflate the view of this class.
   * 
   * @param inflater LayoutInflater
   *          The layout inflater used to inflate the layout.
   * @return LayoutCollectionViewListFooterBinding
   *          The corresponding view of this class.
   *
   */
  @NonNull
  public static LayoutCollectionViewListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout for the collection view list footer and returns a binding object.
   *
   * @param inflater LayoutInflater object to inflate the layout
   * @param parent ViewGroup that the inflated layout should attach to
   * @param attachToParent Whether the inflated layout should be attached to the parent or not
   * @return LayoutCollectionViewListFooterBinding object which represents the inflated layout
   */
  @NonNull
  public static LayoutCollectionViewListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, using the parent only for layout params.
    View root = inflater.inflate(R.layout.layout_collection_view_list_footer, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 
   * @param rootView The root view of the layout_collection_view_list_footer.xml file.
   * @return A LayoutCollectionViewListFooterBinding object.
   *
   */
  @NonNull
  public static LayoutCollectionViewListFooterBinding bind(@NonNull View rootView) {
    // Keeps the searched ID so the error after a break can name it.
    int id;
    // The single lookup breaks out on null, and the code after the block throws with that ID.
    missingId: {
      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another type throws ClassCastException.
      return new LayoutCollectionViewListFooterBinding((FrameLayout) rootView, tv);
    }
    // Turns the numeric ID into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
