/*
 * Binds the my-redemption-codes screen, a LinearLayout root holding an XXFListStateLayout, a
 * RecyclerView and a TitleBar. Both inflate methods inflate the layout resource and delegate to
 * bind, which resolves the three children by id. It builds the binding only when all three are
 * present and otherwise throws naming the first missing id.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.user.R;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class UserFragmentMyRedemptionCodesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar title;

  /**
   * Private and reached only from bind once all three views are found.
   */
  private UserFragmentMyRedemptionCodesBinding(@NonNull LinearLayout rootView,
      @NonNull XXFListStateLayout listStateLayout, @NonNull RecyclerView recyclerView,
      @NonNull TitleBar title) {
    this.rootView = rootView;
    this.listStateLayout = listStateLayout;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentMyRedemptionCodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentMyRedemptionCodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and done by hand below; a true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.user_fragment_my_redemption_codes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentMyRedemptionCodesBinding bind(@NonNull View rootView) {
    // The first missing child breaks out with its id for the error message.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing; findChildViewById
      // never matches rootView itself.
      id = R.id.listStateLayout;
      XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TitleBar title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new UserFragmentMyRedemptionCodesBinding((LinearLayout) rootView, listStateLayout,
          recyclerView, title);
    }
    // id still holds the failed lookup, for example R.id.recyclerView when only that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
