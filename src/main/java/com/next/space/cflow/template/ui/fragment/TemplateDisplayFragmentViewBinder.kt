/*
 * Function object that binds the template display layout to a fragment's existing root view; it
 * must run only after the view is created.
 */
package com.next.space.cflow.template.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.next.space.cflow.editor.databinding.ActivityTemplateDisplayBinding

class TemplateDisplayFragmentViewBinder : (Fragment) -> ActivityTemplateDisplayBinding {
    override fun invoke(fragment: Fragment): ActivityTemplateDisplayBinding = ActivityTemplateDisplayBinding.bind(fragment.requireView())
}
