/*
 * Binds the AI report screen layout, a NestedScrollView root, to typed references for its
 * children. These are a TitleBar, three section title texts, seven RadioButtons, a GridLayout, a
 * description EditText, a picture RecyclerView and a next Button. inflate builds the tree and
 * passes it to bind. bind resolves all fifteen children by id in declaration order and throws at
 * the first missing one, naming its resource. Every field is set once in the private constructor
 * and never reassigned.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.arch.widget.TitleBar;
import com.next.space.cflow.editor.R;

public final class FragmentAiReportBinding implements ViewBinding {
     @NonNull
     private final NestedScrollView rootView;

     @NonNull
     public final TextView descTitle;

     @NonNull
     public final EditText editText;

     @NonNull
     public final GridLayout gridLayout;

     @NonNull
     public final Button next;

     @NonNull
     public final TextView picTitle;

     @NonNull
     public final RecyclerView pictureList;

     /**
      * One of seven RadioButton fields, each bound from its own radioButton_ id; bind only stores
      * them and sets no listener or checked state.
      */
     @NonNull
     public final RadioButton radioButtonAbusiveContent;

     @NonNull
     public final RadioButton radioButtonAdultContent;

     @NonNull
     public final RadioButton radioButtonDisturbingContent;

     @NonNull
     public final RadioButton radioButtonHarmfulInfo;

     @NonNull
     public final RadioButton radioButtonIllegalContent;

     @NonNull
     public final RadioButton radioButtonInfringingContent;

     @NonNull
     public final RadioButton radioButtonOther;

     @NonNull
     public final TitleBar titleBar;

     @NonNull
     public final TextView typeTitle;

     /**
      * Several parameters share a type, such as the seven RadioButtons and three TextViews.
      * Swapping two of them in the call from bind would still compile but would bind the wrong
      * views, so the order here must match that call.
      */
     private FragmentAiReportBinding(@NonNull NestedScrollView rootView,
             @NonNull TextView descTitle, @NonNull EditText editText,
             @NonNull GridLayout gridLayout, @NonNull Button next, @NonNull TextView picTitle,
             @NonNull RecyclerView pictureList, @NonNull RadioButton radioButtonAbusiveContent,
             @NonNull RadioButton radioButtonAdultContent,
             @NonNull RadioButton radioButtonDisturbingContent,
             @NonNull RadioButton radioButtonHarmfulInfo,
             @NonNull RadioButton radioButtonIllegalContent,
             @NonNull RadioButton radioButtonInfringingContent,
             @NonNull RadioButton radioButtonOther, @NonNull TitleBar titleBar,
             @NonNull TextView typeTitle) {
         this.rootView = rootView;
         this.descTitle = descTitle;
         this.editText = editText;
         this.gridLayout = gridLayout;
         this.next = next;
         this.picTitle = picTitle;
         this.pictureList = pictureList;
         this.radioButtonAbusiveContent = radioButtonAbusiveContent;
         this.radioButtonAdultContent = radioButtonAdultContent;
         this.radioButtonDisturbingContent = radioButtonDisturbingContent;
         this.radioButtonHarmfulInfo = radioButtonHarmfulInfo;
         this.radioButtonIllegalContent = radioButtonIllegalContent;
         this.radioButtonInfringingContent = radioButtonInfringingContent;
         this.radioButtonOther = radioButtonOther;
         this.titleBar = titleBar;
         this.typeTitle = typeTitle;
     }

     @Override
     @NonNull
     public NestedScrollView getRoot() {
         return rootView;
     }

     @NonNull
     public static FragmentAiReportBinding inflate(@NonNull LayoutInflater inflater) {
         return inflate(inflater, null, false);
     }

     @NonNull
     public static FragmentAiReportBinding inflate(@NonNull LayoutInflater inflater,
             @Nullable ViewGroup parent, boolean attachToParent) {
         // The parent only supplies layout params; the root is attached below when attachToParent
         // is true, which needs a non-null parent.
         View root = inflater.inflate(R.layout.fragment_ai_report, parent, false);
         if (attachToParent) {
             parent.addView(root);
         }
         return bind(root);
     }

     @NonNull
     public static FragmentAiReportBinding bind(@NonNull View rootView) {
         // id holds the view being looked up, so a missing one can be reported by name.
         int id;
         // A null from any lookup breaks to the throw. For example, if radioButton_other is
         // missing, the twelve lookups before it succeed and the message names that id.
         missingId: {
             id = R.id.descTitle;
             TextView descTitle = ViewBindings.findChildViewById(rootView, id);
             if (descTitle == null) {
                 break missingId;
             }

             id = R.id.editText;
             EditText editText = ViewBindings.findChildViewById(rootView, id);
             if (editText == null) {
                 break missingId;
             }

             id = R.id.gridLayout;
             GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
             if (gridLayout == null) {
                 break missingId;
             }

             id = R.id.next;
             // The result is cast to Button at this assignment, so a view of another type under
             // R.id.next throws ClassCastException here rather than returning null.
             Button next = ViewBindings.findChildViewById(rootView, id);
             if (next == null) {
                 break missingId;
             }

             id = R.id.picTitle;
             TextView picTitle = ViewBindings.findChildViewById(rootView, id);
             if (picTitle == null) {
                 break missingId;
             }

             id = R.id.pictureList;
             RecyclerView pictureList = ViewBindings.findChildViewById(rootView, id);
             if (pictureList == null) {
                 break missingId;
             }

             id = R.id.radioButton_abusive_content;
             RadioButton radioButtonAbusiveContent = ViewBindings.findChildViewById(rootView, id);
             if (radioButtonAbusiveContent == null) {
                 break missingId;
             }

             id = R.id.radioButton_adult_content;
             RadioButton radioButtonAdultContent = ViewBindings.findChildViewById(rootView, id);
             if (radioButtonAdultContent == null) {
                 break missingId;
             }

             id = R.id.radioButton_disturbing_content;
             RadioButton radioButtonDisturbingContent = ViewBindings.findChildViewById(rootView, id);
             if (radioButtonDisturbingContent == null) {
                 break missingId;
             }

             id = R.id.radioButton_harmful_info;
             RadioButton radioButtonHarmfulInfo = ViewBindings.findChildViewById(rootView, id);
             if (radioButtonHarmfulInfo == null) {
                 break missingId;
             }

             id = R.id.radioButton_illegal_content;
             RadioButton radioButtonIllegalContent = ViewBindings.findChildViewById(rootView, id);
             if (radioButtonIllegalContent == null) {
                 break missingId;
             }

             id = R.id.radioButton_infringing_content;
             RadioButton radioButtonInfringingContent = ViewBindings.findChildViewById(rootView, id);
             if (radioButtonInfringingContent == null) {
                 break missingId;
             }

             id = R.id.radioButton_other;
             RadioButton radioButtonOther = ViewBindings.findChildViewById(rootView, id);
             if (radioButtonOther == null) {
                 break missingId;
             }

             id = R.id.titleBar;
             // As with every lookup here, a non-null view of the wrong class fails at the
             // assignment, while an absent one breaks to the error path.
             TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
             if (titleBar == null) {
                 break missingId;
             }

             id = R.id.typeTitle;
             TextView typeTitle = ViewBindings.findChildViewById(rootView, id);
             if (typeTitle == null) {
                 break missingId;
             }

             // The root cast comes last, so a root that is not a NestedScrollView fails only after
             // all fifteen children were found.
             return new FragmentAiReportBinding((NestedScrollView) rootView, descTitle, editText,
                     gridLayout, next, picTitle, pictureList, radioButtonAbusiveContent,
                     radioButtonAdultContent, radioButtonDisturbingContent, radioButtonHarmfulInfo,
                     radioButtonIllegalContent, radioButtonInfringingContent, radioButtonOther,
                     titleBar, typeTitle);
         }
         // id still names the lookup that broke out, and getResourceName expands it into the
         // package:type/name form used in the exception message.
         String missingId = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(missingId));
     }
 }
