/*
 * Shows a bottom sheet that creates a new group in a table view's grouping or edits an existing
 * one. The header holds a name field and a done button, and the footer holds a color grid, shown
 * only for selectable property types. Edits go into `group`, a separate copy of `currentGroup`,
 * and `selectedColor`. On done, selectable types go through `updateBoardGroup` with the old group,
 * new group and color. Other types only get a rename transaction, and only when the name changed.
 * `handleDone` reads `headerBinding`, so the header must be created before the button can fire.
 */
package com.next.space.cflow.table.ui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.project.com.editor_provider.widget.TagColor
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.DialogFooterBoardGroupEditBinding
import com.next.space.cflow.editor.databinding.DialogHeaderBoardGroupEditBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import com.next.space.cflow.table.ui.base.getCurrentGroupBy
import com.next.space.cflow.table.ui.base.isSelectable
import com.next.space.cflow.table.ui.base.toGroupResultType
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.utils.dp

internal class GroupEditDialog(
    private val tableVO: TableVO,
    private val currentGroup: CollectionViewGroup?,
    private val isCollectionGroup: Boolean,
) : BottomSheetMenuDialog() {
    private var headerBinding: DialogHeaderBoardGroupEditBinding? = null

    /**
     * Keyed by tag color value; only real colors get an entry, so the zero padding cells are never
     * looked up or highlighted.
     */
    private var colorViews = SparseArray<ImageView>()

    private var groupBy = tableVO.collectionView.getCurrentGroupBy(isCollectionGroup)

    /**
     * Throws during construction if the view has no group-by property or the block schema has no
     * entry for it.
     */
    private var schema = tableVO.currentBlock.data?.schema?.get(groupBy.property!!)!!

    private val isSelectable = schema.type.isSelectable()

    /**
     * A Gson serialize-then-deserialize round trip yields a separate object, so edits here leave
     * `currentGroup` intact for use as the old state in repository calls.
     */
    private var group: CollectionViewGroup = currentGroup
        ?.let {
            val gson = GsonFactory.createGson(false, false)
            gson.fromJson<CollectionViewGroup>(gson.toJson(it), object : TypeToken<CollectionViewGroup>() {}.type)
        }
        ?: CollectionViewGroup()
            .apply {
                // A new group starts from the group-by property and its type, visible, with empty
                // groups not hidden.
                property = groupBy.property!!
                propertyType = schema.type!!
                resultType = getComplexPropertyValueType(tableVO.currentBlock, schema, property)?.toGroupResultType()
                visible = true
                _localMemoryVisible = true
                emptyHidden = false
            }

    /**
     * Uses the color of the schema option whose value equals the current group's name; otherwise a
     * random tag color.
     */
    private var selectedColor = schema.options?.find { it.value == currentGroup?.value }?.color
        ?: TagColor.randomColor()


    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogHeaderBoardGroupEditBinding.inflate(parent.layoutInflater, parent, false)

        headerBinding = binding

        // When creating, the name starts empty; `textChanges` emits the current text on subscribe,
        // so validation runs at once and the button starts disabled.
        if (currentGroup == null) {
            binding.title.setText(getApplicationContext().getString(R.string.create_group))
            binding.etName.setText("")
            SystemUtilsExtend.showSoftKeyboardDelayed(binding.etName, 200L)
            binding.etName.textChanges().subscribe { checkValidName(it.toString()) }
        } else {
            binding.title.setText(getApplicationContext().getString(R.string.collectionviewhelper_kt_str_0))
            // A group with an empty value has no editable name; the field is hidden, so
            // `handleDone` keeps the copied value.
            if (currentGroup.value.isNullOrEmpty()) {
                binding.etName.makeGone()
            } else {
                binding.etName.setText(currentGroup.value)
                SystemUtilsExtend.showSoftKeyboardDelayed(binding.etName, 200L)
                binding.etName.textChanges().subscribe { checkValidName(it.toString()) }
            }
        }

        // The dialog closes before the changes are submitted.
        binding.btnAction.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
            handleDone()
        }

        return binding.root
    }


    /**
     * A name is rejected only for selectable types, when it is non-empty, differs from the current
     * name, and matches an existing option. For example, with options "A" and "B" while editing
     * "A", typing "B" shows the hint and disables the button. Typing "A" is accepted. An empty
     * name disables the button without showing the hint.
     */
    private fun checkValidName(name: String) {
        var isValid = true
        val value = name
        if (value.isNotEmpty() && value != currentGroup?.value
            && isSelectable
        ) {
            val hadOption = schema.options?.find { it.value == name }
            if (hadOption != null) {
                isValid = false
            }
        }
        headerBinding?.let { binding ->
            if (!isValid) {
                binding.tvNameInvalidHint?.makeVisible()
            } else {
                binding.tvNameInvalidHint?.makeGone()
            }
        }
        headerBinding?.let { binding ->
            binding.btnAction?.let { button ->
                button.isEnabled = value.isNotEmpty() && isValid
            }
        }
    }


    private fun handleDone() {
        dismissAllowingStateLoss()
        // The name is read from the field when it is shown, so the header must have been created
        // before this runs.
        if (headerBinding!!.etName.visibility != View.GONE) {
            group.value = headerBinding!!.etName.text.toString()
        }
        // `currentGroup` is null when creating, which the repository receives as the old group.
        if (isSelectable) {
            TableRepository.updateBoardGroup(
                tableVO.currentBlock.uuid!!,
                tableVO.collectionView.uuid!!,
                group.property!!,
                isCollectionGroup,
                group,
                currentGroup,
                selectedColor,
            ).subscribe()
        } else if (group.value != currentGroup?.value) {
            // The rename operations become an op list and are submitted as one transaction in the
            // block's space.
            TableRepository.modifyGroup(
                tableVO.currentBlock.uuid!!,
                isCollectionGroup,
                currentGroup,
                group,
                TableRepository.ModifyGroupType.RENAME,
            ).toOpListResult()
                .let { with(BlockRepository) { it.submitAsTrans(tableVO.currentBlock.spaceId.orEmpty()).subscribe() } }
        }

    }


    override fun onCreateFooterView(parent: ViewGroup): View? {
        // Groups without a value get no footer, which matches the hidden name field.
        if (currentGroup != null && currentGroup.value.isNullOrEmpty()) {
            return null
        }

        if (isSelectable) {
            val binding = DialogFooterBoardGroupEditBinding.inflate(parent.layoutInflater, parent, false)
            if (currentGroup == null) {
                // With the edit-only header layout absent, the color title drops its top margin.
                binding.colorTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = 0 }
            }
            val context = parent.context
            val color_size = 40.dp
            // Example: with 12 colors, 12 % 5 = 2, so 5 - 2 = 3 padding cells give 15. With 10
            // colors, (5 - 0) % 5 = 0, so none are added.
            binding.flow.setMaxElementsWrap(5)
            val datas = TagColor.colorList.toMutableList()
            // Pad with empty cells so the last row of five is complete
            val padding = (5 - datas.size % 5) % 5
            for (i in 0..<padding) {
                datas.add(0)
            }
            datas.forEach { color ->
                val view = createColorView(context, color)
                binding.flowContainer.addView(view, color_size, color_size)
                binding.flow.addView(view)
            }
            // Marks the initial color. If the random fallback is not in the list, nothing is
            // marked.
            selectColor(selectedColor)

            return binding.root
        }

        return null
    }


    private fun createColorView(context: Context, color: Int): View {
        // Zero marks a padding cell: a plain, non-clickable view that is not registered in
        // `colorViews`.
        val view = if (color == 0) {
            View(context)
        } else {
            AppCompatImageView(context).apply {
                setBackgroundResource(R.drawable.round_background)
                backgroundTintList = ColorStateList.valueOf(BaseColorList.getTagBackgroundColor(color))
                imageTintList = ColorStateList.valueOf(BaseColorList.getTagTextColor(color))
                scaleType = ImageView.ScaleType.CENTER
                clicksThrottle().subscribe {
                    selectColor(color)
                }
                colorViews.put(color, this)
            }
        }
        // The Flow helper references its views by id, so each cell needs a unique one.
        view.id = View.generateViewId()
        return view
    }


    /**
     * Clears the check mark on the previous color before marking the new one. Only the field
     * changes here; the color is sent when done is pressed.
     */
    private fun selectColor(color: Int) {
        colorViews[selectedColor]?.setImageDrawable(null)
        colorViews[color]?.setImageResource(R.drawable.ic_tag_color_select)
        selectedColor = color
    }
}
