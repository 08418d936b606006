/*
 * Binds the side drawer footer layout, a LinearLayout root with four menu rows: help, knowledge
 * bases, template and trash. Unlike the other bindings here, bind never throws for a missing
 * child. Each menu field is nullable and stays null when its lookup finds nothing, so callers must
 * check a field for null before using it.
 */
package com.next.space.cflow.editor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.next.space.cflow.editor.R;

public final class FooterLayoutSideDrawerBinding implements ViewBinding {
     @NonNull
     private final LinearLayout rootView;

     /**
      * Null when the layout has no menu_help child; the other three menu fields follow the same
      * rule for their own ids.
      */
     @Nullable
     public final LinearLayout menuHelp;

     @Nullable
     public final LinearLayout menuKnowledgeBases;

     @Nullable
     public final LinearLayout menuTemplate;

     @Nullable
     public final LinearLayout menuTrash;

     private FooterLayoutSideDrawerBinding(@NonNull LinearLayout rootView,
             @Nullable LinearLayout menuHelp, @Nullable LinearLayout menuKnowledgeBases,
             @Nullable LinearLayout menuTemplate, @Nullable LinearLayout menuTrash) {
         this.rootView = rootView;
         this.menuHelp = menuHelp;
         this.menuKnowledgeBases = menuKnowledgeBases;
         this.menuTemplate = menuTemplate;
         this.menuTrash = menuTrash;
     }

     @Override
     @NonNull
     public LinearLayout getRoot() {
         return rootView;
     }

     @NonNull
     public static FooterLayoutSideDrawerBinding inflate(@NonNull LayoutInflater inflater) {
         return inflate(inflater, null, false);
     }

     @NonNull
     public static FooterLayoutSideDrawerBinding inflate(@NonNull LayoutInflater inflater,
             @Nullable ViewGroup parent, boolean attachToParent) {
         // The parent only supplies layout params; the root is added below when attachToParent is
         // true, and that case needs a non-null parent.
         View root = inflater.inflate(R.layout.footer_layout_side_drawer, parent, false);
         if (attachToParent) {
             parent.addView(root);
         }
         return bind(root);
     }

     @NonNull
     public static FooterLayoutSideDrawerBinding bind(@NonNull View rootView) {
         // These views are optional in the layout, so a missing one stays null.
         LinearLayout menuHelp = ViewBindings.findChildViewById(rootView, R.id.menu_help);
         LinearLayout menuKnowledgeBases = ViewBindings.findChildViewById(rootView, R.id.menu_knowledge_bases);
         LinearLayout menuTemplate = ViewBindings.findChildViewById(rootView, R.id.menu_template);
         LinearLayout menuTrash = ViewBindings.findChildViewById(rootView, R.id.menu_trash);

         // Only the root cast can fail here, with ClassCastException if the root is not a
         // LinearLayout. A root with none of the four menus still yields a binding whose menu
         // fields are all null.
         return new FooterLayoutSideDrawerBinding((LinearLayout) rootView, menuHelp,
                 menuKnowledgeBases, menuTemplate, menuTrash);
     }
 }
