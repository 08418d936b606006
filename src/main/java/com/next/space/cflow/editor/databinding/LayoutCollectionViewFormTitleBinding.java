package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.CustomRichEditText;

/**
 * A view binding class representing the "layout_collection_view_form_title.xml" layout.
 */
public final class LayoutCollectionViewFormTitleBinding implements ViewBinding {
  /**
   * Root is kept private and exposed only through getRoot, typed as the layout's top-level
   * LinearLayout.
   */
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomRichEditText title;

  @NonNull
  public final CustomRichEditText titleDescribe;

  /**
   * Only bind creates instances, so every public view field is set and non-null once an instance
   * exists.
   */
  private LayoutCollectionViewFormTitleBinding(LinearLayout rootView, View divider,
      CustomRichEditText title, CustomRichEditText titleDescribe) {
    this.rootView = rootView;
    this.divider = divider;
    this.title = title;
    this.titleDescribe = titleDescribe;
  }

  /**
   * The root view of this layout.
   * @return The root view of this layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }


  /**
   * Inflates the "layout_collection_view_form_title.xml" layout and binds it.
   *
   * @param inflater LayoutInflater object.
   * @return A binding for the "layout_collection_view_form_title.xml" layout.
   */
  @NonNull
  public static LayoutCollectionViewFormTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the "layout_collection_view_form_title.xml" layout and returns the bound
   * LayoutCollectionViewFormTitleBinding object.
   *
   * @param inflater LayoutInflater object
   * @param parent ViewGroup, the parent container used to contain the inflated view hierarchy
   * @param attachToParent boolean, whether to attach the inflated view hierarchy to the parent container
   * @return LayoutCollectionViewFormTitleBinding object, representing the bound view hierarchy
   */
  @NonNull
  public static LayoutCollectionViewFormTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent supplies layout
    // params but the view is added separately below.
    View root = inflater.inflate(R.layout.layout_collection_view_form_title, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the root view of the layout_collection_view_form_title.xml layout to a LayoutCollectionViewFormTitleBinding object.
   * @param rootView The root view of the layout_collection_view_form_title.xml layout.
   * @return A LayoutCollectionViewFormTitleBinding object that has been bound to the root view.
   * @throws NullPointerException If any of the required views are missing in the layout.
   */
  @NonNull
  public static LayoutCollectionViewFormTitleBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was not found.
    int id;
    // Each lookup in order breaks out on the first missing view; the message then reports only
    // that first ID.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      CustomRichEditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_describe;
      CustomRichEditText titleDescribe = ViewBindings.findChildViewById(rootView, id);
      if (titleDescribe == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new LayoutCollectionViewFormTitleBinding((LinearLayout) rootView, divider, title,
          titleDescribe);
    }
    // Resolves the numeric ID to its resource name so the error names the view, not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
