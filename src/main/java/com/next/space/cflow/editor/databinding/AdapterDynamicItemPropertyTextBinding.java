/*
 * Binds the adapter_dynamic_item_property_text layout, which needs only two children under its
 * ConstraintLayout root: a CustomRichTextView named content and a titleIcon TextView. inflate
 * creates the view and passes it to bind. bind finds content, then titleIcon, and throws a
 * NullPointerException naming the first one that is missing.
 */
package com.next.space.cflow.editor.databinding;

import android.annotation.SuppressLint;
import android.project.com.editor_provider.viewHolder.CustomRichTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

@SuppressLint("Diagnostic")
@SuppressWarnings("SpellCheckingInspection")
public final class AdapterDynamicItemPropertyTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomRichTextView content;

  @NonNull
  public final TextView titleIcon;

  /**
   * Only bind calls this, and only after both lookups have succeeded.
   */
  private AdapterDynamicItemPropertyTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRichTextView content, @NonNull TextView titleIcon) {
    this.rootView = rootView;
    this.content = content;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static AdapterDynamicItemPropertyTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDynamicItemPropertyTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout parameters. Attaching then needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_dynamic_item_property_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDynamicItemPropertyTextBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the throw can name it.
    int id;
    missingId: {
      id = R.id.content;
      CustomRichTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.titleIcon;
      TextView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      return new AdapterDynamicItemPropertyTextBinding((ConstraintLayout) rootView, content,
          titleIcon);
    }
    // Example: with content present and titleIcon absent, id holds R.id.titleIcon and the message
    // ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
