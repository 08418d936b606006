/*
 * A text view that, once init has run, opens a new dropdown dialog on each click, seeded with the
 * current items and selection. The item the dialog emits becomes selectedItem, which updates the
 * text and is passed to the callback. While the dialog lives, the view stays selected.
 */
package com.next.space.cflow.arch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.zenrorel.arch.lifecycle.XXFLifecycleObserver
import kotlin.properties.Delegates

class DropdownButton @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
): AppCompatTextView(context, attrs, defStyleAttr) {

	var items:List<Item>? = null

	/**
	 * Every assignment, including the one coming from the dialog, rewrites the text; a null
	 * selection shows an empty string.
	 */
	var selectedItem:Item? by Delegates.observable(null) { _, _, _ ->
		text = selectedItem?.text ?: ""
	}

	data class Item constructor(val text: String, val data: Any?)


	fun init(
		fragmentManager:FragmentManager,
		title: String,
		gravity: Int = Gravity.CENTER_VERTICAL,
		onSelectedChanged: (item: Item?) -> Unit,
	) {
		/**
		 * Clicks do nothing until init runs. Because the dialog is built inside the click, items
		 * set after init are still picked up.
		 */
		super.setOnClickListener {
			DropDownDialog().apply {

				selectedItem = this@DropdownButton.selectedItem
				items = this@DropdownButton.items
				this.title = title
				this.gravity = gravity
				componentObservable.subscribe { pair ->
					this@DropdownButton.selectedItem = pair.second
					onSelectedChanged(this@DropdownButton.selectedItem)
				}

				// isSelected goes back to false only when the dialog lifecycle reaches onDestroy.
				updateBackground(this)

			}.show(fragmentManager, "drop_down: ${this}")
		}
	}


	private fun updateBackground(dialog: DropDownDialog) {
		isSelected = true

		dialog.lifecycle.addObserver(object : XXFLifecycleObserver {
			override fun onDestroy() {
				isSelected = false
			}
		})

	}
}
