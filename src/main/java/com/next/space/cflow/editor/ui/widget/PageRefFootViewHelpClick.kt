/*
 * On a click, asks the EditorProvider singleton to show a fixed release page by its id, using the
 * context given at construction.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.project.com.editor_provider.EditorProvider
import android.view.View

import io.reactivex.rxjava3.functions.Consumer

internal class PageRefFootViewHelpClick(private val context: Context) : Consumer<View> { 
	override fun accept(it: View) {
		EditorProvider.instance.startReleasePageDisplay(context, "34d1188d-04b2-4502-a732-ae3b6ec69fb1")
	}
}
