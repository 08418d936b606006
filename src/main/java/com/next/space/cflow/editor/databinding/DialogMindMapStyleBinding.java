/*
 * Holds typed references to the views of the mind-map style dialog layout, whose root is a
 * ConstraintLayout. Both inflate overloads inflate R.layout.dialog_mind_map_style and pass its
 * root to bind. bind looks up fifteen child views by ID in a fixed order and throws on the first
 * one absent, so an instance exists only when every view was found. The titleLine child is not
 * kept as a raw view: it is wrapped in its own BaseLayoutTopBarBinding, so callers reach the top
 * bar's views through that nested binding.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.next.space.cflow.editor.R;
import com.next.space.cflow.resources.databinding.BaseLayoutTopBarBinding;
import com.zenrorel.view.round.XXFRoundTextView;

public final class DialogMindMapStyleBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dashLine;

  @NonNull
  public final ImageButton directionDown;

  @NonNull
  public final ImageButton directionLeft;

  @NonNull
  public final ImageButton directionRight;

  @NonNull
  public final ImageButton leftAndRight;

  @NonNull
  public final TextView line;

  @NonNull
  public final SwitchButton nodeWidthSwitch;

  @NonNull
  public final TextView nodeWidthTitle;

  @NonNull
  public final ImageButton ovalLine;

  @NonNull
  public final ImageButton radiusLine;

  @NonNull
  public final TextView rightAngleLine;

  @NonNull
  public final TextView structure;

  @NonNull
  public final TextView title;

  /**
   * Nested binding for the included top-bar layout; its root is the view that bind finds under
   * R.id.titleLine.
   */
  @NonNull
  public final BaseLayoutTopBarBinding titleLine;

  @NonNull
  public final XXFRoundTextView tvNodeWidth;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private DialogMindMapStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dashLine, @NonNull ImageButton directionDown,
      @NonNull ImageButton directionLeft, @NonNull ImageButton directionRight,
      @NonNull ImageButton leftAndRight, @NonNull TextView line, @NonNull SwitchButton nodeWidthSwitch,
      @NonNull TextView nodeWidthTitle, @NonNull ImageButton ovalLine,
      @NonNull ImageButton radiusLine, @NonNull TextView rightAngleLine, @NonNull TextView structure,
      @NonNull TextView title, @NonNull BaseLayoutTopBarBinding titleLine,
      @NonNull XXFRoundTextView tvNodeWidth) {
    this.rootView = rootView;
    this.dashLine = dashLine;
    this.directionDown = directionDown;
    this.directionLeft = directionLeft;
    this.directionRight = directionRight;
    this.leftAndRight = leftAndRight;
    this.line = line;
    this.nodeWidthSwitch = nodeWidthSwitch;
    this.nodeWidthTitle = nodeWidthTitle;
    this.ovalLine = ovalLine;
    this.radiusLine = radiusLine;
    this.rightAngleLine = rightAngleLine;
    this.structure = structure;
    this.title = title;
    this.titleLine = titleLine;
    this.tvNodeWidth = tvNodeWidth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMindMapStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no layout params from a parent and must be
    // attached by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMindMapStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without attaching the view, and makes inflate return the layout's own root rather than
    // parent, which bind needs.
    View root = inflater.inflate(R.layout.dialog_mind_map_style, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its ID in id before searching, so a labelled break on a null result leaves
   * id naming the missing view. Lookups stop at the first miss: if dashLine through directionRight
   * are found but leftAndRight is not, id equals R.id.leftAndRight and the exception names it,
   * even if later views are missing too.
   */
  @NonNull
  public static DialogMindMapStyleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.dashLine;
      TextView dashLine = ViewBindings.findChildViewById(rootView, id);
      if (dashLine == null) {
        break missingId;
      }

      id = R.id.directionDown;
      ImageButton directionDown = ViewBindings.findChildViewById(rootView, id);
      if (directionDown == null) {
        break missingId;
      }

      id = R.id.directionLeft;
      ImageButton directionLeft = ViewBindings.findChildViewById(rootView, id);
      if (directionLeft == null) {
        break missingId;
      }

      id = R.id.directionRight;
      ImageButton directionRight = ViewBindings.findChildViewById(rootView, id);
      if (directionRight == null) {
        break missingId;
      }

      id = R.id.leftAndRight;
      ImageButton leftAndRight = ViewBindings.findChildViewById(rootView, id);
      if (leftAndRight == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.nodeWidthSwitch;
      SwitchButton nodeWidthSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nodeWidthSwitch == null) {
        break missingId;
      }

      id = R.id.nodeWidthTitle;
      TextView nodeWidthTitle = ViewBindings.findChildViewById(rootView, id);
      if (nodeWidthTitle == null) {
        break missingId;
      }

      id = R.id.ovalLine;
      ImageButton ovalLine = ViewBindings.findChildViewById(rootView, id);
      if (ovalLine == null) {
        break missingId;
      }

      id = R.id.radiusLine;
      ImageButton radiusLine = ViewBindings.findChildViewById(rootView, id);
      if (radiusLine == null) {
        break missingId;
      }

      id = R.id.rightAngleLine;
      TextView rightAngleLine = ViewBindings.findChildViewById(rootView, id);
      if (rightAngleLine == null) {
        break missingId;
      }

      id = R.id.structure;
      TextView structure = ViewBindings.findChildViewById(rootView, id);
      if (structure == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLine;
      // Looked up as a plain View because it is the root of an included layout; its children are
      // typed by the nested binding built next.
      View titleLine = ViewBindings.findChildViewById(rootView, id);
      if (titleLine == null) {
        break missingId;
      }
      // Built before tvNodeWidth is checked, so if tvNodeWidth is missing this nested binding is
      // created and then dropped when the method throws.
      BaseLayoutTopBarBinding binding_titleLine = BaseLayoutTopBarBinding.bind(titleLine);

      id = R.id.tvNodeWidth;
      XXFRoundTextView tvNodeWidth = ViewBindings.findChildViewById(rootView, id);
      if (tvNodeWidth == null) {
        break missingId;
      }

      // The cast assumes the bound root is a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new DialogMindMapStyleBinding((ConstraintLayout) rootView, dashLine, directionDown,
          directionLeft, directionRight, leftAndRight, line, nodeWidthSwitch, nodeWidthTitle,
          ovalLine, radiusLine, rightAngleLine, structure, title, binding_titleLine, tvNodeWidth);
    }
    // Reached only through a break; getResourceName turns the integer ID into its
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, which matches the @NonNull contract on every
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
