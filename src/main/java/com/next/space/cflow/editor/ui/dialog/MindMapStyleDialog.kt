/*
 * Lets the user pick a mind map's structure direction, line style and node alignment in a bottom
 * sheet, and reports every change as a Triple of structure, line and alignment. newInstance packs
 * the current values into arguments and shows the dialog. onViewCreated then reads those values
 * back in initView and highlights them, and only after that attaches the listeners in selListener.
 * The three mutable fields hold the latest choices, so each click can also report the two values
 * it does not change.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.editor.databinding.DialogMindMapStyleBinding
import com.next.space.cflow.resources.R
import kotlin.Triple

class MindMapStyleDialog : BaseBottomDialogFragment<Triple<Int,Int,Boolean>>(com.next.space.cflow.editor.R.layout.dialog_mind_map_style) {

    /**
     * These starting values are replaced in initView before any listener can read them.
     */
    private var mStructure = 3
    private var mLine = 3
    private var mNodeAlignment = false
    private val binding : DialogMindMapStyleBinding by viewBinding(DialogMindMapStyleBinding::bind)


    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWindowDimAmount(0.0f)
        initView()
        selListener()
    }

    fun initView(){
        // Bundle.getInt returns 0 for a missing key, so the fallbacks of 1 and 0 apply only when
        // no arguments were set at all; such a dialog starts at Right with RightOvalLine.
        mStructure = arguments?.getInt("structure")?:1
        mLine = arguments?.getInt("line")?:0
        mNodeAlignment = arguments?.getBoolean("node_alignment", false)?: false
        // This runs before selListener attaches the checked-change listener, so restoring the
        // saved alignment emits no result.
        binding.nodeWidthSwitch.setChecked(mNodeAlignment)

        // Only the current choice gets the highlight background; for example, structure 2
        // highlights leftAndRight.
        when (mStructure) {
            Left -> {
                binding.directionLeft.setBackgroundResource(R.drawable.percent_bg)
            }

            Right -> {
                binding.directionRight.setBackgroundResource(R.drawable.percent_bg)
            }

            LeftAndRight -> {
                binding.leftAndRight.setBackgroundResource(R.drawable.percent_bg)
            }

            Down -> {
                binding.directionDown.setBackgroundResource(R.drawable.percent_bg)
            }

            else -> {
                // A value outside 0..3 highlights Right, but mStructure keeps the unmatched value,
                // and line clicks and the switch report that value.
                binding.directionRight.setBackgroundResource(R.drawable.percent_bg)
            }
        }

        // With no else branch, a line value outside 0..3 leaves every line option unhighlighted.
        when(mLine) {
            RightOvalLine -> {
                binding.ovalLine.setBackgroundResource(R.drawable.percent_bg)
            }

            RadiusLine -> {
                binding.radiusLine.setBackgroundResource(R.drawable.percent_bg)
            }

            AngledLine ->{
                binding.rightAngleLine.setBackgroundResource(R.drawable.percent_bg)
            }

            DashLine ->{
                binding.dashLine.setBackgroundResource(R.drawable.percent_bg)
            }
        }



    }

    /**
     * Each click reports a full Triple and records its own choice, so later clicks carry the
     * structure, line and alignment last chosen in this dialog.
     */
    private fun selListener(){
        binding.leftAndRight.setOnClickListener {
            mStructure = LeftAndRight
            setComponentResult(Triple(LeftAndRight,mLine,mNodeAlignment))
        }
        binding.directionLeft.setOnClickListener {
            mStructure = Left
            setComponentResult(Triple(Left,mLine,mNodeAlignment))
        }
        binding.directionRight.setOnClickListener {
            mStructure = Right
            setComponentResult(Triple(Right,mLine,mNodeAlignment))
        }
        binding.directionDown.setOnClickListener {
            mStructure = Down
            setComponentResult(Triple(Down,mLine,mNodeAlignment))
        }
        binding.radiusLine.setOnClickListener {
            mLine = RadiusLine
            setComponentResult(Triple(mStructure,RadiusLine,mNodeAlignment))
        }
        binding.rightAngleLine.setOnClickListener {
            mLine = AngledLine
            setComponentResult(Triple(mStructure,AngledLine,mNodeAlignment))
        }
        binding.ovalLine.setOnClickListener {
            mLine = RightOvalLine
            setComponentResult(Triple(mStructure,RightOvalLine,mNodeAlignment))
        }
        binding.dashLine.setOnClickListener {
            mLine = DashLine
            setComponentResult(Triple(mStructure,DashLine,mNodeAlignment))
        }
        // Toggling the switch also emits a result, with the last chosen structure and line.
        binding.nodeWidthSwitch.setOnCheckedChangeListener { _, isChecked ->
            mNodeAlignment = isChecked
            setComponentResult(Triple(mStructure,mLine,isChecked))
        }
    }

    /**
     * Structure and line constants both use the numbers 0 to 3, so a value only has meaning with
     * its Triple slot: 2 is LeftAndRight in the first slot and AngledLine in the second.
     */
    companion object {
        // Structure directions
        const val Left = 0
        const val Right = 1
        const val LeftAndRight = 2
        const val Down = 3

        // Line styles
        const val RightOvalLine = 0
        const val RadiusLine = 1
        const val AngledLine = 2
        const val DashLine = 3

        /**
         * The keys written here must match the ones initView reads. The dialog is shown at once
         * under the tag "MindMapStyle", and the instance is returned so the caller can take its
         * results.
         */
        fun newInstance(
            manager: FragmentManager,
            structure: Int,
            line: Int,
            nodeAlignment: Boolean,
        ): MindMapStyleDialog {
            val args = Bundle()
            args.putInt("structure", structure)
            args.putInt("line", line)
            args.putBoolean("node_alignment", nodeAlignment)
            val dialog = MindMapStyleDialog()
            dialog.arguments = args
            dialog.show(manager, "MindMapStyle")
            return dialog
        }
    }
}
