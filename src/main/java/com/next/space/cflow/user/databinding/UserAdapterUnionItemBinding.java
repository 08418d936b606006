/*
 * Exposes the price text, icon, time and title views of an inflated item layout as final fields on
 * a ConstraintLayout root. Both inflate overloads build the view and pass it to bind. bind looks
 * up sourcePrice, union1Icon, union1Time and union1Title in that order. It returns a binding only
 * when every one is found; otherwise it throws a NullPointerException carrying the first missing
 * id.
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

public final class UserAdapterUnionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sourcePrice;

  /**
   * The only image child: bind expects an ImageView, or a subclass, at this id.
   */
  @NonNull
  public final ImageView union1Icon;

  @NonNull
  public final TextView union1Time;

  @NonNull
  public final TextView union1Title;

  /**
   * Called from bind alone, once all four children have been located.
   */
  private UserAdapterUnionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sourcePrice, @NonNull ImageView union1Icon, @NonNull TextView union1Time,
      @NonNull TextView union1Title) {
    this.rootView = rootView;
    this.sourcePrice = sourcePrice;
    this.union1Icon = union1Icon;
    this.union1Time = union1Time;
    this.union1Title = union1Title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAdapterUnionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout_ attributes are not turned into params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAdapterUnionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params here. Attaching is done after inflation so that
    // bind still receives the item root.
    View root = inflater.inflate(R.layout.user_adapter_union_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAdapterUnionItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // id is updated before each lookup, so at any break it names exactly the child just found
    // missing.
    missingId: {
      id = R.id.sourcePrice;
      TextView sourcePrice = ViewBindings.findChildViewById(rootView, id);
      if (sourcePrice == null) {
        break missingId;
      }

      id = R.id.union1Icon;
      ImageView union1Icon = ViewBindings.findChildViewById(rootView, id);
      if (union1Icon == null) {
        break missingId;
      }

      id = R.id.union1Time;
      TextView union1Time = ViewBindings.findChildViewById(rootView, id);
      if (union1Time == null) {
        break missingId;
      }

      id = R.id.union1Title;
      TextView union1Title = ViewBindings.findChildViewById(rootView, id);
      if (union1Title == null) {
        break missingId;
      }

      // Cast fails unless the layout's root element is a ConstraintLayout.
      return new UserAdapterUnionItemBinding((ConstraintLayout) rootView, sourcePrice, union1Icon,
          union1Time, union1Title);
    }
    // Example: if sourcePrice resolves but union1Icon does not, the message reports union1Icon and
    // the later two are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
