/*
 * Binds the bulleted-list row of the user agreement, which is an icon view and a text view inside
 * a ConstraintLayout root. Inflation always goes through bind, which finds order_icon_iv first and
 * text_tv second and returns only once both exist. The icon and the text are exposed as public
 * final fields for callers to fill in.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class AdapterUserAgreementUnorderedListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView orderIconIv;

  @NonNull
  public final TextView textTv;

  private AdapterUserAgreementUnorderedListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView orderIconIv, @NonNull TextView textTv) {
    this.rootView = rootView;
    this.orderIconIv = orderIconIv;
    this.textTv = textTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterUserAgreementUnorderedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterUserAgreementUnorderedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachment left off lets the root take layout params suited to the
    // parent without being added twice when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_user_agreement_unordered_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterUserAgreementUnorderedListBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be reported by its resource name.
    int id;
    // Lookup order decides the reported id. If both views are missing, only order_icon_iv is
    // named, since the block exits on the first failure.
    missingId: {
      id = R.id.order_icon_iv;
      ImageView orderIconIv = ViewBindings.findChildViewById(rootView, id);
      if (orderIconIv == null) {
        break missingId;
      }

      id = R.id.text_tv;
      TextView textTv = ViewBindings.findChildViewById(rootView, id);
      if (textTv == null) {
        break missingId;
      }

      return new AdapterUserAgreementUnorderedListBinding((ConstraintLayout) rootView, orderIconIv,
          textTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
