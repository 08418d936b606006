package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the item_template_item layout: a ConstraintLayout root; ids: more_options (View), title (TextView), from_text (TextView), image_view (ImageView), from_icon (ImageView), hide (View), show (View).
 */
public final class ItemTemplateItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View moreOptions;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView fromText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView fromIcon;

  @NonNull
  public final View hide;

  @NonNull
  public final View show;

  private ItemTemplateItemBinding(@NonNull ConstraintLayout rootView, @NonNull View moreOptions, @NonNull TextView title, @NonNull TextView fromText, @NonNull ImageView imageView, @NonNull ImageView fromIcon, @NonNull View hide, @NonNull View show) {
    this.rootView = rootView;
    this.moreOptions = moreOptions;
    this.title = title;
    this.fromText = fromText;
    this.imageView = imageView;
    this.fromIcon = fromIcon;
    this.hide = hide;
    this.show = show;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_template_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.more_options;
      View moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.from_text;
      TextView fromText = ViewBindings.findChildViewById(rootView, id);
      if (fromText == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.from_icon;
      ImageView fromIcon = ViewBindings.findChildViewById(rootView, id);
      if (fromIcon == null) {
        break missingId;
      }

      id = R.id.hide;
      View hide = ViewBindings.findChildViewById(rootView, id);
      if (hide == null) {
        break missingId;
      }

      id = R.id.show;
      View show = ViewBindings.findChildViewById(rootView, id);
      if (show == null) {
        break missingId;
      }

      return new ItemTemplateItemBinding((ConstraintLayout) rootView, moreOptions, title, fromText, imageView, fromIcon, hide, show);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
