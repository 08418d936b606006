package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

/**
 * Binds the adapter_dynamic_item_code layout: a LinearLayout root; ids: content (TextView), title (TextView), language (TextView), language_change (View), language_before (TextView), language_after (TextView).
 */
public final class AdapterDynamicItemCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView language;

  @NonNull
  public final View languageChange;

  @NonNull
  public final TextView languageBefore;

  @NonNull
  public final TextView languageAfter;

  private AdapterDynamicItemCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView content, @NonNull TextView title, @NonNull TextView language, @NonNull View languageChange, @NonNull TextView languageBefore, @NonNull TextView languageAfter) {
    this.rootView = rootView;
    this.content = content;
    this.title = title;
    this.language = language;
    this.languageChange = languageChange;
    this.languageBefore = languageBefore;
    this.languageAfter = languageAfter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDynamicItemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_dynamic_item_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemCodeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.language;
      TextView language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.language_change;
      View languageChange = ViewBindings.findChildViewById(rootView, id);
      if (languageChange == null) {
        break missingId;
      }

      id = R.id.language_before;
      TextView languageBefore = ViewBindings.findChildViewById(rootView, id);
      if (languageBefore == null) {
        break missingId;
      }

      id = R.id.language_after;
      TextView languageAfter = ViewBindings.findChildViewById(rootView, id);
      if (languageAfter == null) {
        break missingId;
      }

      return new AdapterDynamicItemCodeBinding((LinearLayout) rootView, content, title, language, languageChange, languageBefore, languageAfter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
