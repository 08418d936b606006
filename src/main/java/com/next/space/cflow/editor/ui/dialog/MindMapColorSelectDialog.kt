/*
 * Shows a bottom sheet of mind-map color choices and hands the chosen entry back to the caller as
 * the dialog's component result. newInstance stores a floor number in the fragment arguments.
 * onViewCreated reads that number to decide whether the node-theme button is shown, sets up two
 * grids, and calls initData to fill them with fixed text-color and background-color entries. Every
 * tap path, whether on a grid cell or on the node-theme button, calls setComponentResult with one
 * BlockBottomColorOptionEntry and then dismisses the sheet.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.databinding.MindMapColorSelectBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapterBottomColorOption
import com.next.space.cflow.editor.ui.adapter.BlockBackgroundAdapter
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.layoutmanager.AutoFitGridLayoutManager

/**
 * The type argument is the result type; each click path below passes a non-null
 * BlockBottomColorOptionEntry to setComponentResult.
 */
class MindMapColorSelectDialog : BaseBottomDialogFragment<BlockBottomColorOptionEntry?>(com.next.space.cflow.editor.R.layout.mind_map_color_select) {
    /**
     * Binds from the fragment's inflated mind_map_color_select view, so it must only be read while
     * that view exists, from onViewCreated onward.
     */
    private val binding by viewBinding(MindMapColorSelectBinding::bind)

    override val sheetStyle: SheetStyle
        get() = SheetStyle.BOTTOM_SHEET

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle and a missing key both give 0, so a dialog built without
        // newInstance, or with its default floor, takes the hidden-theme branch below.
        val floor = arguments?.getInt(FLOOR, 0)?:0

        // The node theme is offered only at floor 2 and above: floor 1 hides it, while floor 2 or
        // 5 keeps it visible. GONE also removes the space it would take in the layout.
        if (floor < 2){
            binding.noteTheme.visibility = View.GONE
        }

        // The text grid passes 56dp, converted to pixels by dp, as the auto-fit manager's sizing
        // argument; the background grid below uses a fixed column count instead.
        binding.textColorRecyclerView.setLayoutManager(
            AutoFitGridLayoutManager(requireContext(), 56.dp)
        )

        // Five fixed columns, so the 15 background entries built in initData fill exactly three
        // rows.
        binding.bgColorRecyclerView.setLayoutManager(
            GridLayoutManager(
                requireContext(), 5
            )
        )
        // The adapters are attached inside initData, after both layout managers above are in
        // place.
        initData()

        // This choice bypasses both grids and reports a NODETHEME entry that carries the same
        // color value and label resource as the second background entry. The caller can only tell
        // the two apart by the BlockBottomColor type.
        binding.noteTheme.setOnClickListener {
            setComponentResult(
                BlockBottomColorOptionEntry(
                    BlockBottomColor.NODETHEME,
                    (0xFF308ADF).toInt(),
                    getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_0)
                )
            )
            // The result is set before dismissing, so it is recorded before the sheet closes.
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Builds both color lists, gives each adapter the same report-and-close click handling, and
     * installs the adapters on the grids.
     */
    private fun initData() {
        // Fifteen BACKGROUND entries, the first with color 0; that first entry shares its label
        // resource with the first text-color entry. The hex literals exceed the Int range, so
        // Kotlin reads them as Long, and toInt keeps the low 32 bits. For example, 0xFF308ADF
        // (4281371359) becomes -13595937, which holds the same 32 bits as a signed Int.
        val bgColorList: MutableList<BlockBottomColorOptionEntry> = arrayListOf<BlockBottomColorOptionEntry>(
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                0,
                getApplicationContext().getString(R.string.table_number_property_style_text_1)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFF308ADF).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_0)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFF9A8136).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_1)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFFDE262E).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_2)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFF3C6474).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_3)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFFE0CF03).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_4)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFF2E305A).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_5)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFFC507BC).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_6)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFF348176).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_7)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFF01B891).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_8)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFFCD67BD).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_9)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFFEDBE9A).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_10)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFF8971E3).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_11)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFF560B05).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_12)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.BACKGROUND,
                (0xFFE3A1E8).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_13)
            )
        )

        // Eleven TEXTCOLOR entries. The first uses AppConstants.BLOCK_DEFAULT_TEXT_COLOR, and the
        // second has a color and label found only here. Entries three to eleven repeat background
        // entries two to ten, with the same colors and label resources in the same order.
        val textColorList = arrayListOf(
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                AppConstants.BLOCK_DEFAULT_TEXT_COLOR,
                getApplicationContext().getString(R.string.table_number_property_style_text_1)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFF978FFF).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_14)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFF308ADF).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_0)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFF9A8136).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_1)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFFDE262E).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_2)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFF3C6474).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_3)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFFE0CF03).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_4)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFF2E305A).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_5)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFFC507BC).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_6)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFF348176).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_7)
            ),
            BlockBottomColorOptionEntry(
                BlockBottomColor.TEXTCOLOR,
                (0xFF01B891).toInt(),
                getApplicationContext().getString(R.string.mindmapcolorselectdialog_kt_str_8)
            )
        )

        val bgAdapter = BlockBackgroundAdapter()
        // The tapped entry is reported unchanged, so its BACKGROUND type is what tells the caller
        // the pick came from this grid.
        bgAdapter.setOnItemClickListener { _, _, _, _, item ->
            setComponentResult(item)
            dismissAllowingStateLoss()
        }

        val colorOption = BlockAdapterBottomColorOption()
        // Same handling as the background grid; entries from this list arrive with the TEXTCOLOR
        // type.
        colorOption.setOnItemClickListener { _, _, _, _, item ->
            setComponentResult(item)
            dismissAllowingStateLoss()
        }
        // Each adapter is given its list with the same true flag before it is attached at the end,
        // so each grid receives an adapter that already holds its data.
        colorOption.bindData(true, textColorList)

        bgAdapter.bindData(true, bgColorList)

        binding.textColorRecyclerView.adapter = colorOption
        binding.bgColorRecyclerView.adapter = bgAdapter
    }

    companion object {
        /**
         * The arguments key shared by newInstance, which writes the floor, and onViewCreated,
         * which reads it.
         */
        private const val FLOOR = "floor"

        private const val KEY_BACKGROUND_COLOR = "backgroundColor"
        private const val KEY_TEXT_COLOR = "textColor"

        /**
         * The default floor of 0 gives a dialog whose node-theme button is hidden; pass 2 or more
         * to show it. The floor travels in the arguments Bundle, so it is still there when the
         * fragment is recreated.
         */
        fun  newInstance(floor: Int = 0):MindMapColorSelectDialog{
            var args = Bundle()
            args.putInt(FLOOR, floor)
            var dialog = MindMapColorSelectDialog()
            dialog.arguments = args
            return dialog
        }
    }
}
