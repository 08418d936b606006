/*
 * Presents a color picker sheet with a text color grid and a background color grid, and returns
 * the tapped color entry as the fragment's component result. A caller builds the fragment with
 * newInstance, which stores the starting colors, the hide flag and the background type as extras.
 * The bindExtra delegates read these extras back. When the view is created, initView picks the
 * palettes from the companion, marks the preselected color through updateSelectStatus, and then
 * attaches the adapters and grid layouts. Selection state lives in the select flag of each palette
 * entry, and the background palettes are companion vals. Their entries are therefore shared by
 * every instance and by the companion's set and reset helpers.
 */
package com.next.space.cflow.editor.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.fragment.BindingFragment
import com.next.space.cflow.arch.skin.PropertyInSkin
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.editor.databinding.EditorSheetDialogBlockColorBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapterBottomColorOption
import com.next.space.cflow.editor.ui.adapter.BlockBackgroundAdapter
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.layoutmanager.AutoFitGridLayoutManager

/**
 * The result type is BlockBottomColorOptionEntry, because both adapters pass the tapped entry
 * straight to setComponentResult.
 */
class BlockColorSelectFragment : BindingFragment<EditorSheetDialogBlockColorBinding, BlockBottomColorOptionEntry>() {

    override fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> EditorSheetDialogBlockColorBinding =
        BlockColorSelectFragmentBindingInflater

    companion object {
        /**
         * Exposes the text color palette outside the fragment, read through the same
         * PropertyInSkin delegate that initView and setTextColor use.
         */
        fun getTextColor(): List<BlockBottomColorOptionEntry> = textColors


        /**
         * These extra keys are shared by newInstance and the bindExtra delegates below, so both
         * sides must use the same string.
         */
        private const val KEY_BACKGROUND_COLOR = "backgroundColor"
        private const val KEY_TEXT_COLOR = "textColor"

        //是否需要显示文本颜色
        private const val KEY_HIDE_TEXT_COLOR = " hideTextColor"

        //块背景或各单词背景颜色
        private const val KEY_BG_TYPE = "bg_type"

        //块
        const val TYPE_BLOCK = 0

        //行内
        const val TYPE_INLINE = 1

        /**
         * backgroundColor 底色
         * textColor 颜色
         * hideTextColor 是否需要显示文本颜色，默认显示
         * bgType 是块区域背景色还是各单词背景颜色
         */
        fun newInstance(
            backgroundColor: Int? = null, textColor: Int? = null,
            hideTextColor: Boolean = false,
            bgType: Int = TYPE_BLOCK
        ): BlockColorSelectFragment {
            // A color is stored only when it is non-null, so a missing color leaves its extra
            // unset and updateSelectStatus then sees null. The hide flag and the background type
            // are always stored.
            return BlockColorSelectFragment().apply {
                backgroundColor?.let { putExtra(KEY_BACKGROUND_COLOR, it) }
                textColor?.let { putExtra(KEY_TEXT_COLOR, it) }
                putExtra(KEY_HIDE_TEXT_COLOR, hideTextColor)
                putExtra(KEY_BG_TYPE, bgType)
            }
        }

        /**
         * Palette for TYPE_BLOCK, with 15 entries and a transparent first entry. In the 5-column
         * background grid it fills 3 rows.
         */
        private val blockBackgroundColor = listOf(
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, Color.TRANSPARENT),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff308adf.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff9a8136.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffde262e.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff3c6474.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffe0cf03.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff2e305a.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffc507bc.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff348176.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff01b891.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffcd67bd.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffedbe9a.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff8971e3.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff560b05.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffe3a1e8.toInt()),
        )

        /**
         * Palette for anything other than TYPE_BLOCK, holding the same 15 colors as the block
         * palette plus 5 more. Its 20 entries fill 4 rows of 5. Only this list, never the block
         * palette, is changed by setBackGroundColor and resetBackGroundColor.
         */
        private val textBackgroundColor = listOf(
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, Color.TRANSPARENT),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff308adf.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff9a8136.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffde262e.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff3c6474.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffe0cf03.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff2e305a.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffc507bc.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff348176.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff01b891.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffcd67bd.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffedbe9a.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff8971e3.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff560b05.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffe3a1e8.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffb16f78.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffd00416.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xffda9b41.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xff6fb18e.toInt()),
            BlockBottomColorOptionEntry(BlockBottomColor.BACKGROUND, 0xfff7d59c.toInt()),
        )

        /**
         * Text palette of 11 entries, built inside PropertyInSkin. Each label comes from a string
         * resource through applicationContext, and the first entry takes its color from
         * AppConstants.BLOCK_DEFAULT_TEXT_COLOR.
         */
        private val textColors by PropertyInSkin { arrayListOf(

            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, AppConstants.BLOCK_DEFAULT_TEXT_COLOR,
                applicationContext.getString(R.string.table_number_property_style_text_1)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xff978fff.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_14)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xff308adf.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_0)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xff9a8136.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_1)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xffde262e.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_2)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xff3c6474.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_3)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xffe0cf03.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_4)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xff2e305a.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_5)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xffc507bc.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_6)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xff348176.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_7)),
            BlockBottomColorOptionEntry(BlockBottomColor.TEXTCOLOR, 0xff01b891.toInt(),
                applicationContext.getString(R.string.mindmapcolorselectdialog_kt_str_8))
        )}

        /**
         * Clears every flag in the inline background palette, then flags each entry whose color
         * equals color. If no entry matches, nothing stays selected.
         */
        fun setBackGroundColor(color: Int) {
            resetBackGroundColor()
            textBackgroundColor.forEach {
                if (it.color == color) it.select = true
            }

        }

        /**
         * Runs the same clear-then-mark pass over the text palette, so every entry with a matching
         * color gets flagged.
         */
        fun setTextColor(color: Int) {
            resetTextColor()
            textColors.forEach {
                if (it.color == color) it.select = true
            }
        }

        /**
         * Clears select on each inline background entry; setBackGroundColor calls this before
         * marking a new color.
         */
        fun resetBackGroundColor() {
            textBackgroundColor.forEach {
                it.select = false
            }
        }

        /**
         * Clears select on each text entry, so no text color shows as chosen until one is marked
         * again.
         */
        fun resetTextColor() {
            textColors.forEach {
                it.select = false
            }
        }
    }

    /**
     * newInstance never writes these two keys, so an instance built there keeps the default true
     * for both. initView ties each grid, together with its summary, to one of these flags.
     */
    private val selectBackgroundColor by bindExtra("selectBackgroundColor", true)
    private val selectTextColor by bindExtra("selectTextColor", true)

    /**
     * Null when newInstance got no color. updateSelectStatus checks backgroundColor before
     * textColor.
     */
    private val backgroundColor by bindExtra<Int?>(KEY_BACKGROUND_COLOR, null)
    private val textColor by bindExtra<Int?>(KEY_TEXT_COLOR, null)

    //是否需要显示文本颜色
    private val hideTextColor by bindExtra(KEY_HIDE_TEXT_COLOR, false)

    /**
     * Defaults to TYPE_BLOCK. In initView any other value picks the inline palette, but only
     * TYPE_INLINE hides the sheet handle.
     */
    private val bgType by bindExtra(KEY_BG_TYPE, TYPE_BLOCK)

    /**
     * Created on first use. A tap on a background entry is handed unchanged to setComponentResult.
     */
    private val bgAdapter by lazy {
        BlockBackgroundAdapter().apply {
            setOnItemClickListener { _, _, _, _, data ->
                setComponentResult(data)
            }
        }
    }
    /**
     * A tap on a text color takes the same result path as a tap on a background entry.
     */
    private val textAdapter by lazy {
        BlockAdapterBottomColorOption().apply {
            setOnItemClickListener { _, _, _, _, data ->
                setComponentResult(data)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        runInSkin {
            // initView is wrapped in runInSkin, and this check lets it run only while the
            // lifecycle is at least CREATED when the block executes.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                initView()
            }
        }
    }

    /**
     * The binding is reached through a safe call, so nothing is set up if _binding is null.
     */
    private fun initView() {
        _binding?.run {
            // When text colors are hidden, textColors is never bound to the text adapter.
            // updateSelectStatus still walks whatever data that adapter holds.
            if (hideTextColor) {
                textColorGroup.makeGone()
            } else {
                textAdapter.bindData(true, textColors)
            }
            // Every bgType other than TYPE_BLOCK falls through to the inline palette.
            if (bgType == TYPE_BLOCK) {
                bgAdapter.bindData(true, blockBackgroundColor)
            } else {
                bgAdapter.bindData(true, textBackgroundColor)
            }
            // Only TYPE_INLINE hides the handle, and it stays invisible rather than gone, so it
            // still takes up its space.
            if (bgType == TYPE_INLINE) {
                sheetHandle.makeInvisible()
            }
            // Must come after bindData because it reads the adapters' data lists. It also
            // refreshes both adapters itself.
            updateSelectStatus()
            textColorRecyclerView.adapter = textAdapter
            bgColorRecyclerView.adapter = bgAdapter
            // The text grid uses AutoFitGridLayoutManager with 56.dp, while the background grid is
            // fixed at 5 columns.
            textColorRecyclerView.layoutManager = AutoFitGridLayoutManager(requireContext(), 56.dp)
            bgColorRecyclerView.layoutManager = GridLayoutManager(requireContext(), 5)

            // These visibilities follow the two bindExtra flags and are independent of
            // hideTextColor, which hides textColorGroup above.
            textColorSummary.isVisible = selectTextColor
            textColorRecyclerView.isVisible = selectTextColor

            bgColorSummary.isVisible = selectBackgroundColor
            bgColorRecyclerView.isVisible = selectBackgroundColor
        }
    }

    /**
     * Rebuilds the selection from the extras. It clears both lists, marks the entries that match
     * backgroundColor (or textColor only when backgroundColor is null), and then clears the first
     * entry of each list. For example, backgroundColor 0xff308adf with TYPE_BLOCK flags the second
     * block entry. Color.TRANSPARENT would match the first entry, but the last step clears it, so
     * nothing shows as selected.
     */
    private fun updateSelectStatus() {

        // Clearing first keeps a flag left from earlier use of these entries from showing next to
        // the new one.
        textAdapter.data.forEach {
            it.select = false
        }
        bgAdapter.data.forEach {
            it.select = false
        }


        // When both colors are given, only the background is marked and textColor is ignored.
        if (backgroundColor != null) {
            bgAdapter.data.forEach {
                if (it.color == backgroundColor) {
                    it.select = true
                }
            }
        } else if (textColor != null) {
            textAdapter.data.forEach {
                if (it.color == textColor) {
                    it.select = true
                }
            }
        }



        // The first entries (transparent background and default text color) are never left
        // selected, even when they match the requested color.
        textAdapter.data?.firstOrNull()?.select = false
        bgAdapter.data?.firstOrNull()?.select = false

        // Both adapters get a full refresh because any number of flags in either list may have
        // changed.
        textAdapter.notifyDataSetChanged()
        bgAdapter.notifyDataSetChanged()
    }

}
