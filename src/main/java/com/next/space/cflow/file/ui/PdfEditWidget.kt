/*
 * Drives a toolbar for editing a PDF. It inflates a layout with text, shape, color, eraser, undo
 * and redo buttons and turns their throttled clicks into an edit mode, a shape and a color. Shapes
 * and colors are chosen in popups holding SelectEditGraphWidget or SelectEditColorWidget; the
 * popup's callback stores the choice, runs refreshUI and dismisses the popup. refreshUI compares
 * each current value with its last copy, and only where they differ does it update the selected
 * icon or swatch and notify editInterface. Undo and redo call UndoRedoManager directly, and
 * refreshUndoRedo enables or disables their buttons from canUndo and canRedo.
 */
package com.next.space.cflow.file.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.PdfEditMode
import com.example.pdflibrary.edit.dealinterface.SelectColorInterface
import com.example.pdflibrary.edit.dealinterface.SelectGraphInterface
import com.example.pdflibrary.edit.module.PopupWindowUtil
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.editor.R
import com.next.space.cflow.undo.UndoRedoManager

class PdfEditWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr
) {
    /**
     * The current fields hold the choice just made, and the last fields hold the value refreshUI
     * last applied. refreshUI acts only where a pair differs, so writing lastMode from outside can
     * suppress or force the next mode notification.
     */
    var currentMode = PdfEditMode.NONE //当前编辑模式
    /**
     * Color and graph start with the same value in both current and last, so no colorChange or
     * graphChange fires until a different value is picked.
     */
    private var currentColor = PdfEditColor.YELLOW
    private var currentGraph = PdfEditGraph.Rectangle
    var lastMode = PdfEditMode.NONE //上次编辑模式
    private var lastColor = PdfEditColor.YELLOW
    private var lastGraph = PdfEditGraph.Rectangle

    private var textImageView: ImageView? = null
    private var graphImageView: ImageView? = null
    private var graphArrow: ImageView? = null
    private var colorImageView: ImageView? = null
    private var colorArrow: ImageView? = null
    private var eraserImageView: ImageView? = null
    private var leftAction: ImageView? = null
    private var rightAction: ImageView? = null


    init {
        initView()
    }

    /**
     * Runs from init, before any caller can set editInterface. The !! on the found views requires
     * the layout to contain every id used below, or construction throws.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_pdf, this).also {
            it.clicksThrottle().subscribe { }
        }
        textImageView = findViewById(R.id.iv_text_paint)
        graphImageView = findViewById(R.id.iv_graph_paint)
        graphArrow = findViewById(R.id.iv_graph_more)
        colorImageView = findViewById(R.id.iv_select_color)
        // Uses the same getColor(0.5f) as refreshUI, so the swatch looks the same before and after
        // a pick.
        colorImageView?.setBackgroundColor(currentColor.getColor(0.5f))
        colorArrow = findViewById(R.id.iv_color_more)
        eraserImageView = findViewById(R.id.iv_eraser)
        leftAction = findViewById(R.id.iv_action_left)
        rightAction = findViewById(R.id.iv_action_right)
        textImageView!!.clicksThrottle().subscribe {
            startTextPaint()
        }
        // The shape icon and its arrow open the same popup; the color icon and its arrow do
        // likewise below.
        graphImageView!!.clicksThrottle().subscribe {
            selectGraph()
        }
        graphArrow!!.clicksThrottle().subscribe {
            selectGraph()
        }
        colorImageView!!.clicksThrottle().subscribe {
            selectColor()
        }
        colorArrow!!.clicksThrottle().subscribe {
            selectColor()
        }
        eraserImageView!!.clicksThrottle().subscribe {
            startEraser()
        }
        leftAction!!.clicksThrottle().subscribe {
            leftAction()
        }
        rightAction!!.clicksThrottle().subscribe {
            rightAction()
        }
        // Sets the undo and redo buttons from UndoRedoManager's state at creation. Changes made
        // elsewhere show only when refreshUndoRedo is called again.
        refreshUndoRedo()
    }

    private fun startTextPaint() {
        currentMode = PdfEditMode.TEXT
        refreshUI()
    }

    private fun selectGraph() {
        val selectEditGraphWidget = SelectEditGraphWidget(context)
        // lateinit lets the callback below dismiss a popup that is assigned only after the
        // callback object is written. The lambda passed to PopupWindowUtil turns the arrow back to
        // 0 degrees.
        lateinit var popupWindow: PopupWindow
        popupWindow = PopupWindowUtil.showSelectGraphPopupWindow(
            selectEditGraphWidget,
            graphImageView,
            x = 0f,
            y = 0f, {
                graphArrow?.rotation = 0F
            })
        graphArrow?.rotation = 180F
        selectEditGraphWidget.setSelectGraphInterface(object : SelectGraphInterface {
            override fun selectGraphCallBack(pdfEditGraph: PdfEditGraph?) {
                // SelectEditGraphWidget only sends Rectangle or Circle. Picking any shape, even
                // the current one, also switches the mode to GRAPH.
                currentGraph = pdfEditGraph!!
                startGraphPaint()
                popupWindow.dismiss()
            }
        })
    }

    private fun startGraphPaint() {
        currentMode = PdfEditMode.GRAPH
        refreshUI()
    }

    private fun selectColor() {
        // Passing currentColor marks it in the list. With showAll false there is no null entry, so
        // the !! in the callback does not meet a null from the list.
        val selectEditColorWidget =
            SelectEditColorWidget(context, null, 0, currentColor, false)
        lateinit var popupWindow: PopupWindow
        popupWindow = PopupWindowUtil.showSelectColorPopupWindow(
            selectEditColorWidget, colorImageView, x = 0f, y = 0f, doHackPopWindow = true, needFixDirect = true
        ) {
            colorArrow?.rotation = 0F
        }

        selectEditColorWidget.setSelectColorInterface(object : SelectColorInterface {
            override fun selectColorCallBack(pdfEditColor: PdfEditColor?) {
                currentColor = pdfEditColor!!
                refreshUI()
                popupWindow.dismiss()
            }
        })
        colorArrow?.rotation = 180F
    }

    private fun startEraser() {
        currentMode = PdfEditMode.ERASER
        refreshUI()
    }

    private fun leftAction() {
        // The canUndo check makes a tap on a button that is still enabled but has nothing to undo
        // a no-op. refreshUndoRedo then updates both buttons, since an undo can make redo
        // possible.
        if (UndoRedoManager.canUndo()) {
            UndoRedoManager.undo()
        }
        refreshUndoRedo()
    }

    fun refreshUndoRedo() {
        if (UndoRedoManager.canUndo()) {
            leftAction?.enable()
        } else {
            leftAction?.disable()
        }
        if (UndoRedoManager.canRedo()) {
            rightAction?.enable()
        } else {
            rightAction?.disable()
        }
    }

    private fun rightAction() {
        if (UndoRedoManager.canRedo()) {
            UndoRedoManager.redo()
        }
        refreshUndoRedo()
    }

    /**
     * Example: going from NONE to TEXT clears all three selections, selects the text icon and
     * sends editModeChange(TEXT). Tapping TEXT again does nothing. NONE leaves every icon
     * unselected. Notifications go in the order mode, graph, color.
     */
    private fun refreshUI() {
        if (lastMode != currentMode) {
            lastMode = currentMode
            textImageView!!.isSelected = false
            graphImageView!!.isSelected = false
            eraserImageView!!.isSelected = false
            when (currentMode) {
                PdfEditMode.TEXT -> textImageView!!.isSelected = true
                PdfEditMode.GRAPH -> graphImageView!!.isSelected = true
                PdfEditMode.ERASER -> eraserImageView!!.isSelected = true
                else -> {}
            }
            editInterface?.editModeChange(currentMode)
        }
        if (lastGraph != currentGraph) {
            lastGraph = currentGraph
            editInterface?.graphChange(currentGraph)
            // A graph other than Rectangle or Circle is still reported, but the icon keeps its old
            // image.
            when (currentGraph) {
                PdfEditGraph.Rectangle -> graphImageView?.setImageResource(com.next.space.cflow.resources.R.drawable.ic_preview_rectangle_20)
                PdfEditGraph.Circle -> graphImageView?.setImageResource(com.next.space.cflow.resources.R.drawable.ic_preview_ellipse_20)
                else -> {}
            }
        }
        if (lastColor != currentColor) {
            lastColor = currentColor
            editInterface?.colorChange(currentColor)
            colorImageView?.setBackgroundColor(currentColor.getColor(0.5f))
        }
    }

    /**
     * Only the mode is reset; graph and color keep their values. editModeChange(NONE) is sent only
     * if the mode was not already NONE.
     */
    fun resetUI() {
        currentMode = PdfEditMode.NONE
        refreshUI()
    }

    /**
     * When null, changes are still shown on the toolbar but are reported to no one.
     */
    internal var editInterface: PdfEditInterface? = null

    interface PdfEditInterface {
        fun editModeChange(mode: PdfEditMode)
        fun graphChange(graph: PdfEditGraph)
        fun colorChange(color: PdfEditColor)
        fun leftAction()
        fun rightAction()
    }

}
