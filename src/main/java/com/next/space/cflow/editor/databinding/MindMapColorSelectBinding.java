/*
 * Binds mind_map_color_select: a LinearLayout root with a bgColor group and a textColor group,
 * each holding a summary TextView and a list, plus a noteTheme rounded text view. All seven
 * children are required. bind checks them in the order bgColorGroup, bgColorRecyclerView,
 * bgColorSummary, noteTheme, textColorGroup, textColorRecyclerView, textColorSummary, and throws
 * on the first one that is absent. The result is an immutable holder whose getRoot() returns the
 * LinearLayout.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;
import com.next.space.cflow.editor.ui.widget.NoScrollRecyclerView;
import com.zenrorel.view.round.XXFRoundTextView;

public final class MindMapColorSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bgColorGroup;

  /**
   * Declared as NoScrollRecyclerView, while textColorRecyclerView is a plain RecyclerView. The
   * generic lookup is unchecked, so if the view under this ID is of another class, the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final NoScrollRecyclerView bgColorRecyclerView;

  @NonNull
  public final TextView bgColorSummary;

  /**
   * Typed as XXFRoundTextView, so the layout must declare that class under noteTheme or the typed
   * assignment in bind fails.
   */
  @NonNull
  public final XXFRoundTextView noteTheme;

  @NonNull
  public final LinearLayout textColorGroup;

  @NonNull
  public final RecyclerView textColorRecyclerView;

  @NonNull
  public final TextView textColorSummary;

  private MindMapColorSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bgColorGroup, @NonNull NoScrollRecyclerView bgColorRecyclerView,
      @NonNull TextView bgColorSummary, @NonNull XXFRoundTextView noteTheme,
      @NonNull LinearLayout textColorGroup, @NonNull RecyclerView textColorRecyclerView,
      @NonNull TextView textColorSummary) {
    this.rootView = rootView;
    this.bgColorGroup = bgColorGroup;
    this.bgColorRecyclerView = bgColorRecyclerView;
    this.bgColorSummary = bgColorSummary;
    this.noteTheme = noteTheme;
    this.textColorGroup = textColorGroup;
    this.textColorRecyclerView = textColorRecyclerView;
    this.textColorSummary = textColorSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MindMapColorSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MindMapColorSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; a given parent only shapes the layout params of the new
    // root.
    View root = inflater.inflate(R.layout.mind_map_color_select, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindMapColorSelectBinding bind(@NonNull View rootView) {
    // Records each required ID just before its lookup, so the throw below can name the one that
    // failed.
    int id;
    missingId: {
      id = R.id.bgColorGroup;
      LinearLayout bgColorGroup = ViewBindings.findChildViewById(rootView, id);
      if (bgColorGroup == null) {
        break missingId;
      }

      id = R.id.bgColorRecyclerView;
      NoScrollRecyclerView bgColorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bgColorRecyclerView == null) {
        break missingId;
      }

      id = R.id.bgColorSummary;
      TextView bgColorSummary = ViewBindings.findChildViewById(rootView, id);
      if (bgColorSummary == null) {
        break missingId;
      }

      id = R.id.noteTheme;
      XXFRoundTextView noteTheme = ViewBindings.findChildViewById(rootView, id);
      if (noteTheme == null) {
        break missingId;
      }

      id = R.id.textColorGroup;
      LinearLayout textColorGroup = ViewBindings.findChildViewById(rootView, id);
      if (textColorGroup == null) {
        break missingId;
      }

      id = R.id.textColorRecyclerView;
      RecyclerView textColorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (textColorRecyclerView == null) {
        break missingId;
      }

      id = R.id.textColorSummary;
      TextView textColorSummary = ViewBindings.findChildViewById(rootView, id);
      if (textColorSummary == null) {
        break missingId;
      }

      // Every child has passed its null check here. The root is cast to LinearLayout, which throws
      // ClassCastException for a root of any other class.
      return new MindMapColorSelectBinding((LinearLayout) rootView, bgColorGroup,
          bgColorRecyclerView, bgColorSummary, noteTheme, textColorGroup, textColorRecyclerView,
          textColorSummary);
    }
    // Converts the failing numeric ID into its resource name. For example, a missing noteTheme
    // view gives a message that ends in that ID's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
