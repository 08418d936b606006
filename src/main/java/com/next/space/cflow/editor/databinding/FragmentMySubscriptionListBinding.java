/*
 * Binds fragment_my_subscription_list: a ConstraintLayout with a title bar, a XXFListStateLayout,
 * a RecyclerView, a recommend text with an ImageView bubble, and a divider. inflate builds the
 * view tree and hands it to bind. bind searches the six ids in order and throws for the first one
 * absent. Otherwise it passes every found view to the private constructor, whose final fields then
 * stay fixed for the binding's life.
 */
package com.next.space.cflow.editor.databinding;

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

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;
import com.zenrorel.view.loading.XXFListStateLayout;

public final class FragmentMySubscriptionListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final XXFListStateLayout listStateLayout;

  @NonNull
  public final TextView recommend;

  @NonNull
  public final ImageView recommendBubble;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This TitleBar is com.next.space.cflow.arch.widget.TitleBar, not the com.hjq.bar type bound in
   * FragmentImportFileToTargetBinding.
   */
  @NonNull
  public final TitleBar titleBar;

  private FragmentMySubscriptionListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull XXFListStateLayout listStateLayout,
      @NonNull TextView recommend, @NonNull ImageView recommendBubble,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.divider = divider;
    this.listStateLayout = listStateLayout;
    this.recommend = recommend;
    this.recommendBubble = recommendBubble;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMySubscriptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMySubscriptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attachment; a true attachToParent requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_my_subscription_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMySubscriptionListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A break leaves id on the view that failed. For example, with divider and listStateLayout
    // present but recommend absent, the remaining three ids are never searched and the message
    // names recommend.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.listStateLayout;
      XXFListStateLayout listStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (listStateLayout == null) {
        break missingId;
      }

      id = R.id.recommend;
      TextView recommend = ViewBindings.findChildViewById(rootView, id);
      if (recommend == null) {
        break missingId;
      }

      // The R.id constant follows the XML id as written, with an underscore here while its
      // neighbours are camelCase.
      id = R.id.recommend_bubble;
      ImageView recommendBubble = ViewBindings.findChildViewById(rootView, id);
      if (recommendBubble == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentMySubscriptionListBinding((ConstraintLayout) rootView, divider,
          listStateLayout, recommend, recommendBubble, recyclerView, titleBar);
    }
    // getResourceName yields the package:id/name text used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
