/*
 * Binds the poster-share item layout to typed view references. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind finds the image view and the card view by
 * id and stores them, with the root, in a holder whose fields are set once. If either child is
 * missing, bind throws instead of returning a partly filled holder.
 */
package com.next.space.cflow.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.user.R;

public final class UserItemPosterShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final CardView postCard;

  private UserItemPosterShareBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPoster,
      @NonNull CardView postCard) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.postCard = postCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemPosterShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemPosterShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false, so the parent only supplies layout params and
    // attaching happens in the next step; a caller passing true must therefore pass a non-null
    // parent.
    View root = inflater.inflate(R.layout.user_item_poster_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemPosterShareBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block to one shared error path, and id always
    // holds the id last tried, so the message names the exact missing view.
    missingId: {
      id = R.id.iv_poster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.post_card;
      CardView postCard = ViewBindings.findChildViewById(rootView, id);
      if (postCard == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new UserItemPosterShareBinding((ConstraintLayout) rootView, ivPoster, postCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
