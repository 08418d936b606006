/*
 * Renders one table cell for many property types and handles editing it. onBind reads the row
 * block and schema, then fills the text view, sets its alignment, adds an action button for URL,
 * email and phone values, and adds or removes a progress view for numbers shown as bars or levels.
 * It also wires taps so that the first tap selects the cell through TableCellSelectDecor and a
 * later tap or a double tap calls onClick. onClick either brings up the keyboard on focusEditView
 * or opens a dialog chosen by the property type. Free-text editing happens in PopEditFragment,
 * which lays an editor over the cell's position, follows scrolling, and on closing hands the text
 * to submitTextChange; that method uploads the text, writes it into the row block and rebinds the
 * cell. The fields item, viewId, editable and tableWrap are set in onBind and read later by the
 * click handlers and the editor.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.os.Bundle
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.forceUpdate
import android.project.com.editor_provider.model.getFormulaExpr
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUserList
import android.project.com.editor_provider.toSegmentList
import android.project.com.editor_provider.toSpannableString
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.project.com.editor_provider.widget.TagColor
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.text.inSpans
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.layoutChanges
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.NumberShowType
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.logDebug
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.setColorStateListIdInSkin
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.utils.removeZeroWidthChar
import com.next.space.cflow.arch.utils.reset
import com.next.space.cflow.arch.widget.forceInvalidate
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setGestureListener
import com.next.space.cflow.arch.widget.whenLayoutStable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.common.rollupValueType
import com.next.space.cflow.editor.databinding.FragmentTableCellEditBinding
import com.next.space.cflow.editor.databinding.LayoutTableRollupBinding
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableRowExtItemHolder
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.editor.utils.isLazyInitialized
import com.next.space.cflow.editor.utils.save
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.bean.TableProperty
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.next.space.cflow.table.model.isPercentFormat
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getPropertyValues
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.tableStyle
import com.next.space.cflow.table.ui.base.isReadOnly
import com.next.space.cflow.table.ui.base.propertyDisplayDescription
import com.next.space.cflow.table.ui.base.propertyToCharSequence
import com.next.space.cflow.table.ui.dialog.ChooseSelectDialog
import com.next.space.cflow.table.ui.dialog.FileManagerDialogFragment
import com.next.space.cflow.table.ui.dialog.RollupSettingsDialog
import com.next.space.cflow.table.ui.tablelayout.TableCellSelectDecor
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.table.ui.tablelayout.findCollectionViewFloatingBottom
import com.next.space.cflow.table.ui.view.TableProgressView
import com.next.space.cflow.user.provider.widget.MultiPersonPickerDialog
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.dp
import com.zenrorel.view.utils.SystemUtils
import formula.ValueType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import skin.support.widget.SkinCompatImageView

/**
 * 显示 定义的 text number 等属性
 */
class SpannedPropertyHolder(
    val parent: ViewGroup,
    var parentRowHolder: CollectionViewTableRowExtItemHolder
) :  AbsTableLayoutCellHolder(parent.context) {

    /**
     * PADDING_HORIZON is used as both the left and right margin of the inflated content root.
     */
    companion object {
        private val PADDING_HORIZON = 8.dp
    }

    /**
     * Assigned in onCreateContentView; every other method reads it, and reading it earlier throws
     * because it is lateinit.
     */
    lateinit var binding: LayoutTableRollupBinding

    /**
     * The collection view's uuid, set in onBind; it is the key for finding this list's
     * TableCellSelectDecor, and onRequestFocus skips the decor while it is null.
     */
    private var viewId: String? =null
    /**
     * Copied from the collection view's format in onBind (false when absent) and passed to the
     * popup editor, which stores it as a tag on its edit text.
     */
    private var tableWrap: Boolean = false
    /**
     * Rebuilt on every bind and cleared for illegal rows. Called with true, it returns true only
     * when the cell is already selected (or there is no decor), which is what lets a tap open
     * editing; in every other case it selects the cell and returns false.
     */
    var selectCell: ((Boolean) -> Boolean)? = null

    /**
     * Created on first use only; setFloatBtn adds it to tableCellContainer when a URL, email or
     * phone cell has text, and removes it only if it has already been created.
     */
    internal val floatBtn: SkinCompatImageView by lazy {
        SkinCompatImageView(parent.context).apply {
            // Only the horizontal margins are fixed here; setFloatBtn sets gravity and the
            // vertical margins on every bind.
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = 8.dp
                rightMargin = 8.dp
            }
            layoutParams = lp
            setColorStateListIdInSkin(SpannedPropertyHolderFloatBtnTintSetter, R.color.text_color_4)
            scaleType = ImageView.ScaleType.CENTER
            setValueInSkin(SpannedPropertyHolderFloatBtnBackgroundSetter, R.drawable.stroke_round_4)
        }
    }

    //数字类型进度条
    private val numberPropertyProgressView by lazy(LazyThreadSafetyMode.NONE) { TableProgressView(parent.context) }
    /**
     * The first access adds this view to tableCellContainer as a 24dp square, centred vertically,
     * and leaves it gone.
     */
    val toggleSubitem: SkinCompatImageView by lazy {
        SkinCompatImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            tableCellContainer.addView(this, 24.dp, 24.dp)
            val lp = this.layoutParams as FrameLayout.LayoutParams
            lp.gravity = Gravity.CENTER_VERTICAL
            this.layoutParams = lp
            makeGone()
        }
    }

    /**
     * True only when the table context is editable and the schema is not read-only; passed to the
     * decor when the cell is selected.
     */
    private var editable: Boolean = true

    /**
     * The cell most recently bound to this holder; submitTextChange compares against it to decide
     * whether to rebind.
     */
    var item: TableLayoutItem? = null

    /**
     * The focus listener registered here fires whenever focusEditView gains focus, whether that
     * comes from a tap or from onClick.
     */
    override fun onCreateContentView(container: ViewGroup): View {
        val binding = LayoutTableRollupBinding.inflate(container.layoutInflater, container, false)
        this.binding = binding

        binding.root.apply {
            // The cast assumes the layout was inflated with the container as parent, so the root
            // carries margin layout params.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                rightMargin = PADDING_HORIZON
                leftMargin = PADDING_HORIZON
            }
        }
        var listener: Disposable? = null
         binding.focusEditView.setListener(object : CustomRichEditText.OnKeyListener {
            override fun onFocus(view: CustomRichEditText) {
                logDebug { "show float on focus【${this@SpannedPropertyHolder}】: ${this@SpannedPropertyHolder.binding.textView.text}" }
                // Tells the parent row holder which cell is being edited; TEXT cells get the Table
                // tool-bar scene and every other type gets Empty.
                parentRowHolder.handleTextInputFocus(
                    view, itemId.toString(), when (item?.schema?.type) {
                        CollectionSchemaType.TEXT -> IEditorToolsBar.EditScene.Table
                        else -> IEditorToolsBar.EditScene.Empty
                    }, false
                )
                // Disposing the previous subscription before creating a new one keeps at most one
                // pending layout-stable callback per holder when focus arrives several times.
                listener?.dispose()
                listener = view.whenLayoutStable()
                    .subscribe(SpannedPropertyHolderFocusFloatEditShower(view, this@SpannedPropertyHolder))
            }
        })
        return binding.root
    }
    //点击，弹出 view 编辑
    fun showFloatEditView() {
        // Returns without doing anything when nothing is bound or the parent has no associated
        // fragment. If an editor is already open under the class-name tag, it is re-anchored to
        // this cell, so at most one editor exists per fragment manager.
        val item = this.item ?: return
        val fragment = parent.associateFragment ?: return
        val simpleName = PopEditFragment::class.simpleName
        val findFragment =
            fragment.parentFragmentManager.findFragmentByTag(simpleName)
        if (findFragment is PopEditFragment) {
            findFragment.updateAnchorView(this@SpannedPropertyHolder)
            return
        }
        logDebug { "show pop edit dialog" }
        // The editor goes into the container that holds the associated fragment's view and onto
        // the back stack under the same tag, so popBackStack closes it; commitAllowingStateLoss
        // does not throw when state has already been saved.
        fragment.run {
            parentFragmentManager
                .beginTransaction()
                .add(
                    (requireView().parent as View).id,
                    PopEditFragment(
                        this@SpannedPropertyHolder,
                        item.schema.type,
                        item.rowBlock.uuid ?: "",
                        itemId.toString(),
                        tableWrap
                    ),
                    simpleName
                )
                .addToBackStack(simpleName)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Work happens in this order: fields, super.onBind, a reset of the text view, an early exit
     * for illegal rows, then text, action button, number view, edit view visibility and tap
     * handling. format starts as the schema's own number format, but a number-valued display
     * description may replace it before setNumberView reads it.
     */
    @Suppress("JoinDeclarationAndAssignment")
    override fun onBind(collectionViewContext: ICollectionViewContext, item: TableLayoutItem) {
        this.item = item
        this.viewId = collectionViewContext.tableVo!!.collectionView.uuid
        // This is the holder's editable flag; onClick checks only the context's editable flag.
        this.editable = collectionViewContext.editable && !item.schema.isReadOnly()
        this.tableWrap = collectionViewContext.tableVo?.collectionView?.format?.tableWrap ?: false
        val binding = this.binding
        //设置显示
        var format: String? = item.schema.numberFormat
        super.onBind(collectionViewContext, item)

        // Reset to a no-op on every bind so that a recycled view never saves into the cell it
        // showed before; only a TEXT cell with values gets a real save lambda below.
        binding.textView.save = { }
        // A recycled text view may still be scrolled from its previous content.
        binding.textView.scrollTo(0, 0)
        // Illegal rows keep the cleared text and gravity from an earlier bind, but lose its tap
        // listeners; nothing else below this line runs for them.
        if (item.rowBlock.isIllegal) {
            this.selectCell = null
            binding.textView.setGestureListener(null)
            binding.textView.setOnClickListener(null)
            tableCellContainer.setGestureListener(null)
            tableCellContainer.setOnClickListener(null)
            return
        }
        var displayValue: CharSequence?
        val currentBlock = collectionViewContext.tableVo?.currentBlock
        // Without a current block the cell shows empty and left-aligned, and the focusable and
        // movement-method settings at the end of the else branch are skipped.
        if (currentBlock == null) {
            binding.textView.setText("")
            setDisplayGravity(left = true)
        } else {
            val rowBlock = item.rowBlock
            if (item.schema.type == CollectionSchemaType.TEXT) {
                // A TEXT cell shows its segments as spans with link clicks, and its save lambda
                // uploads the current editable text through submitTextChange.
                val v = rowBlock.getPropertyValues(
                    currentBlock,
                    item.propertyId,
                    item.schema
                )
                if (null != v) {
                    binding.textView.setSpanText(
                        "", v.toMutableList(),
                        onSpanClickListener
                    )
                    binding.textView.save = {
                        submitTextChange(binding.textView.editableText)
                    }
                } else{
                    binding.textView.setText("")
                }
                setDisplayGravity(left = true)
            } else if (item.schema.type == CollectionSchemaType.ID_NUMBER) {
                // An ID_NUMBER cell shows the parent row's extIndex in text_color_4, or an empty
                // string when the row has none.
                binding.textView.setText(
                    SpannableStringBuilder()
                        .inSpans(ForegroundColorSpan(binding.textView.context.getColor(R.color.text_color_4))) {
                            append(parentRowHolder.itemData?.extIndex?.toString() ?: "")
                        }
                )
                setDisplayGravity(left = true)
            } else {
                // Every other type is rendered by propertyToCharSequence, which returns the text
                // and a description of the displayed value.
                val result = propertyToCharSequence(
                    currentBlock,
                    rowBlock,
                    item.propertyId,
                    item.schema,
                    binding.textView,
                    tableStyle
                )
                displayValue = result.first
                val displayDescription = result.second
                binding.textView.setText(displayValue)
                // Only a single value whose displayed type is NUMBER is right-aligned, and it
                // takes its number format from the description's schema; lists and every other
                // type stay left-aligned.
                if (displayDescription != null && !displayDescription.isList) {
                    //自动改变对齐方式
                    if (displayDescription.type == CollectionSchemaType.NUMBER) {
                        format = displayDescription.schema?.numberFormat
                        setDisplayGravity(left = false)
                    } else {
                        setDisplayGravity(left = true)
                    }
                } else {
                    //列表默认居左显示
                    setDisplayGravity(left = true)
                }
            }
            binding.textView.forceInvalidate()
            // The display view must not take focus; text is edited through focusEditView or the
            // popup editor, and LinkClickMovementMethod handles taps on link spans.
            binding.textView.isFocusable = false
            binding.textView.movementMethod = LinkClickMovementMethod.getInstance()
        }

        // URL, EMAIL and PHONE cells get an action button at the end that opens, mails or dials
        // the shown text. Every other type passes resource 0, which removes a button left over
        // from an earlier bind.
        when(item.schema.type){
            CollectionSchemaType.URL -> {
                setFloatBtn(
                    R.drawable.ic_title_url,
                    Gravity.END,
                    function = { text -> SystemUtilsExtend.openLink(parent.context, text, true) }
                )
            }
            CollectionSchemaType.EMAIL -> {
                setFloatBtn(
                    R.drawable.ic_title_email,
                    Gravity.END,
                    function = { text -> SystemUtils.sendEmail(parent.context, text, null, null, null).subscribe() }
                )
            }
            CollectionSchemaType.PHONE -> {
                setFloatBtn(
                    R.drawable.ic_title_phone,
                    Gravity.END,
                    function = { text -> SystemUtilsExtend.callTelephone(parent.context, text) }
                )
            }
            else -> {
                setFloatBtn( 0,0,)
            }
        }
        // The choice of text mode decides whether the progress view is shown at all.
        when (item.schema.type) {
            CollectionSchemaType.NUMBER -> {
                setNumberView(binding, item, format)
            }

            CollectionSchemaType.FORMULA -> {
                // A FORMULA cell is text-only when its schema has no showAs type or when the
                // expression's value type is not a number.
                val exprType = currentBlock?.getFormulaExpr(item.propertyId)?.exprType
                setNumberView(binding, item, format, isTextMode = item.schema.showAs?.type == null || exprType != ValueType.TNumber)
            }

            // A ROLLUP cell passes the shown text parsed as a float: "42" gives 42f, while "1,000"
            // gives null, and setNumberView then falls back to FormulaUtils.getItemNumberValue.
            CollectionSchemaType.ROLLUP -> {
                if (currentBlock != null) {
                    val rollupOutputType = (item.schema as IRollup).rollupValueType(
                        currentBlock, item.propertyId
                    )
                    val displayDescription = propertyDisplayDescription(
                        currentBlock, item.propertyId, item.schema
                    )
                    // A rollup is text-only when it has no description, shows a list, or its
                    // output type is not NUMBER.
                    val isTextMode = displayDescription == null || displayDescription.isList
                            || rollupOutputType != CollectionSchemaType.NUMBER
                    setNumberView(
                        binding, item, format,
                        binding.textView.text.toString().toFloatOrNull(),
                        isTextMode
                    )
                }
            }

            else -> {
                setNumberView(binding, item, format, isTextMode = true)
            }
        }

        val cellType = item.schema.type
        val editView = binding.focusEditView
        // The focus edit view is visible only for the five types that onClick edits through the
        // keyboard.
        if (cellType == CollectionSchemaType.TEXT || cellType == CollectionSchemaType.NUMBER
            || cellType == CollectionSchemaType.URL || cellType == CollectionSchemaType.EMAIL || cellType == CollectionSchemaType.PHONE
        ) {
            editView.makeVisible()
        } else {
            editView.makeGone()
        }

        // The parent is assumed to be a RecyclerView, and viewId was set at the top of this
        // method.
        val tableCellSelectDecor = TableCellSelectDecor.get(parent as RecyclerView, viewId!!)
        // Example: a single tap on an unselected cell hides the table menu, selects the cell and
        // returns false, so nothing opens. A second single tap finds the cell already selected and
        // returns true, and the caller then runs onClick.
        this.selectCell = { should: Boolean ->
            hidTableMenuView()
            if (should && (tableCellSelectDecor == null || tableCellSelectDecor.isSelected(
                    item.rowBlock.uuid,
                    item.propertyId
                ))
            ) {
                true
            } else {
                tableCellSelectDecor?.select(item.rowBlock.uuid, item.propertyId, editable)
                false
            }
        }
        // A checkbox toggles on a click on its text, throttled to one click per 300 ms, while a
        // click on the rest of the container only selects the cell.
        if (item.schema.type == CollectionSchemaType.CHECKBOX) {
            binding.textView.setGestureListener(null)
            binding.textView.clicksThrottle(300L)
                .subscribe(SpannedPropertyHolderCheckboxToggleClick(item))
            tableCellContainer.setGestureListener(null)
            tableCellContainer.clicks()
                .subscribe({
                    //选择单元格一次，不触发编辑
                    selectCell?.invoke(false)
                })
        } else {
            // For every other type a confirmed single tap selects the cell or, if it is already
            // selected, edits it; a double tap selects and edits in one step.
            val listener = object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    if (selectCell?.invoke(true) == true) {
                        onClick(collectionViewContext, item)
                    }
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    selectCell?.invoke(false)
                    onClick(collectionViewContext, item)
                    return true
                }
            }
            binding.textView.setGestureListener(listener)
            // Clearing the click listeners removes the ones a checkbox bind may have left on this
            // recycled holder.
            binding.textView.setOnClickListener(null)
            tableCellContainer.setGestureListener(listener)
            tableCellContainer.setOnClickListener(null)
        }

    }

    /**
     * When the decor for this list exists, focus is shown by selecting the cell with the focus
     * info's uuid and subId, and the method returns true; otherwise the base class handles it.
     */
    override fun onRequestFocus(focusInfo: BlockFocusUtils.FocusInfo): Boolean {
        viewId?.let { viewId ->
            TableCellSelectDecor.get(parent as RecyclerView, viewId)?.let { decor ->
                decor.select(focusInfo.uuid, focusInfo.subId, this@SpannedPropertyHolder.editable)
                return true
            }
        }
        return super.onRequestFocus(focusInfo)
    }

    //设置 url、邮箱、电话的 按钮 action
    private fun setFloatBtn(
        @DrawableRes resource: Int,
        gravity: Int,
        checkText:Boolean = true,
        function: (String) -> Unit = {}
    ) {
        // The text is read after onBind has set it, with zero-width characters removed. With
        // resource 0, or with blank text while checkText is true, the button is taken out of the
        // container and the method stops.
        val text = binding.textView.text?.removeZeroWidthChar()?.toString()?:""
        if(resource == 0 || (checkText  && text.isBlank())){
            if(floatBtnReference().isLazyInitialized()){
                tableCellContainer.removeView(floatBtn)
            }
            return
        }
        // Adding only when the button has no parent keeps repeated binds from adding it twice.
        if (floatBtn.parent == null) {
            tableCellContainer.addView(floatBtn)
        }
        floatBtn.setImageResource(resource)
        floatBtn.layoutParams = (floatBtn.layoutParams as FrameLayout.LayoutParams).apply {
            this.gravity = gravity
            // A container with no size limit gets 7dp top and bottom margins; a fixed-size one
            // gets 0.
            if(tableCellContainer.sizeNoLimit){
                topMargin = 7.dp
                bottomMargin = 7.dp
            }else{
                topMargin = 0
                bottomMargin = 0
            }


        }
        // The click passes the text captured at this bind, so an edit shows up in the button's
        // action only after the next bind.
        floatBtn.clicksThrottle()
            .subscribe(SpannedPropertyHolderFloatBtnClick(function, text))
    }
    private fun submitTextChange(text: CharSequence, cell: TableLayoutItem? = this.item) {
        val s = text.removeZeroWidthChar()
        val item = cell ?: return
        val newValue: MutableList<SegmentDTO>? = when (item.schema.type) {
            CollectionSchemaType.TEXT, CollectionSchemaType.NUMBER -> {
                val value = s.toSegmentList().toMutableListOrCast()
                // The upload is subscribed without waiting for it; the local row block is updated
                // right after, whatever the upload's result.
                TableRepository.uploadPropertyRecord(item.rowBlock.uuid ?: "", item.propertyId, value).subscribe()
                value
            }
            CollectionSchemaType.URL,CollectionSchemaType.EMAIL,CollectionSchemaType.PHONE -> {
                val action = SegmentDTO()
                action.type = TextType.Url
                action.text = s.toString()
                action.url = action.text
                val value = mutableListOf(action)
                TableRepository.uploadPropertyRecord(item.rowBlock.uuid ?:"",  item.propertyId, value).subscribe()
                value
            }
            else -> {
                null
            }
        }
        if (newValue != null) {
            // The row block is marked updated and its property map receives the new segments, so
            // the rebind below reads the new value.
            item.rowBlock.forceUpdate()
            item.rowBlock.data?.collectionProperties?.put(item.propertyId, newValue.toMutableListOrCast())
            // A holder recycled to another cell meanwhile is not rebound with this cell's item.
            if (this.item?.rowBlock?.uuid != item.rowBlock.uuid || this.item?.propertyId != item.propertyId) return
            (parentRowHolder.cellContainer.adapter as? ICollectionViewContext)?.let {
                onBind(it, item)
            }
        }
    }

    /**
     * In text mode, or when the schema has no showAs type, the progress view is removed and the
     * text view's margins are reset to 0. Otherwise showNumber set to false hides the text but
     * keeps its space.
     */
    private fun setNumberView(
        numberBinding: LayoutTableRollupBinding,
        item: TableLayoutItem,
        format: String?,
        numberViewValue: Float? = null,
        isTextMode: Boolean = false
    ) {
        if (isTextMode || item.schema.showAs == null || item.schema.showAs?.type == null) {
            // remove ui
            if (numberPropertyProgressView.parent != null) {
                tableCellContainer.removeView(numberPropertyProgressView)
            }
            numberBinding.textView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = 0
                rightMargin = 0
            }
            numberBinding.textView.isVisible = true
            return
        }
        if (item.schema.showAs != null) {
            val showAs = item.schema.showAs ?: return
            if (showAs.showNumber == false) {
                numberBinding.textView.isInvisible = true
            } else {
                numberBinding.textView.isVisible = true
            }

            // A percent format fixes the maximum at 1, so a value such as 0.25 is measured against
            // 1 rather than showAs.maxValue. A null maxValue ends the method here and leaves the
            // progress view as it was.
            val maxValue = if (PropertyNumberFormat.getFormatter(format ?: "").isPercentFormat) {
                1
            } else {
                showAs.maxValue
            } ?: return
            // LEVEL mode draws icons, with ⭐️ as the default symbol; other modes draw colour,
            // picking a random tag colour when the schema has none.
            if (showAs.type == NumberShowType.LEVEL) {
                // use icon
                val ic = showAs.levelSymbol ?: "⭐️"
                numberPropertyProgressView.setProgressIcon(ic, maxValue)
            } else {
                //use color
                val color = showAs.color ?: TagColor.randomColor()
                numberPropertyProgressView.setProgressColor(
                    BaseColorList.getTableProgressBlockColor(color), BaseColorList.getTableProgressBackground(color)
                )
            }
            // A value passed in by the caller, as the rollup branch does, takes priority over the
            // value read from the item.
            val itemValue = numberViewValue ?: FormulaUtils.getItemNumberValue(item)

            if (itemValue != null) {
                numberPropertyProgressView.makeVisible()
                numberPropertyProgressView.seProgressValue(itemValue, maxValue, format)
                numberPropertyProgressView.updateProgressStyle(showAs.type!!)
                val progressViewWidth = numberPropertyProgressView.getProgressViewWidth().toInt()
                // This is the text view's current right margin; the margins change only when it
                // differs from the progress width, which reserves room so the text does not run
                // under the progress view.
                val measuredWidth = (numberBinding.textView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin
                if (measuredWidth != progressViewWidth) {
                    numberBinding.textView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        leftMargin = 8.dp
                        rightMargin = progressViewWidth
                    }
                }
                // The progress view is added at 24dp high, at the end and centred vertically. Once
                // attached, it is only resized when its width differs, or redrawn otherwise.
                if (numberPropertyProgressView.parent == null) {
                    tableCellContainer.addView(numberPropertyProgressView, FrameLayout.LayoutParams(progressViewWidth, 24.dp).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        rightMargin = 8.dp
                    })
                } else if (progressViewWidth != numberPropertyProgressView.measuredWidth) {
                    numberPropertyProgressView.updateLayoutParams<FrameLayout.LayoutParams> { this.width = progressViewWidth }
                } else {
                    numberPropertyProgressView.invalidate()
                }
            } else {
                // With no number value the progress view is hidden but stays attached.
                numberPropertyProgressView.makeGone()
            }
        }
    }

    /**
     * The content root gets the same gravity as the text, so the whole content moves to the start
     * or the end of the cell frame.
     */
    private fun setDisplayGravity(left: Boolean) {
        if (left) {
            binding.textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        } else {
            binding.textView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        binding.root.updateLayoutParams<FrameLayout.LayoutParams> { gravity = binding.textView.gravity }
    }

    /**
     * This does nothing unless the associated fragment implements TableMenuListener and currently
     * has a menu view.
     */
    private fun hidTableMenuView() {
        (parent.associateFragment as? TableMenuListener)
            ?.run { tableMenuView?.let { FloatPanelManager.dismissPanel(it) } }
    }
    private fun onClick(
        collectionViewContext: ICollectionViewContext,
        item: TableLayoutItem
    ) {
        // A read-only table still lets FILE cells open, so files can be viewed.
        if (!collectionViewContext.editable && item.schema.type != CollectionSchemaType.FILE) {
            return
        }
        when (item.schema.type) {
            CollectionSchemaType.TEXT,
            CollectionSchemaType.NUMBER,
            CollectionSchemaType.URL,
            CollectionSchemaType.PHONE,
            CollectionSchemaType.EMAIL
            -> {
                // Shows the keyboard on focusEditView after a delay; the focus listener from
                // onCreateContentView reacts when that view gains focus.
                binding.focusEditView
                    .run { SystemUtilsExtend.showSoftKeyboardDelayed(this) }
            }

            CollectionSchemaType.FORMULA -> {//点击：公式
                // Opening a formula needs schema edit rights. The parent note is loaded on the io
                // scheduler and handed to the dialog opener on the main thread.
                if (!collectionViewContext.schemaEditable) {
                    return
                }
                BlockRepository.getNoteInDb(item.rowBlock.parentId ?: "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SpannedPropertyHolderFormulaDialogOpener(item, this))
            }

            CollectionSchemaType.ROLLUP -> {
                // The Gson round trip produces a separate CollectionSchemaDTO, so the dialog works
                // on a copy and not on the bound schema. The dialog's result is passed to the
                // saver with that copy, the item and the table.
                val tableVo = collectionViewContext.tableVo ?: return
                val schema = item.schema
                val gson = GsonFactory.createGson(false, false)
                val property: CollectionSchemaDTO = gson.fromJson(
                    gson.toJson(schema),
                    SpannedPropertyHolderSchemaTypeToken().type
                )
                val rollupSettingDialog = RollupSettingsDialog().apply {
                    putExtra("rollUpId", item.propertyId)
                    putExtra("rollUpProperty", property)
                    putExtra("collectionId", tableVo.currentBlock.uuid ?: "")
                }
                rollupSettingDialog.show(
                    parent.associateLifecycleOwner!!.fragmentManager!!,
                    null
                )
                rollupSettingDialog.componentObservable
                    .subscribe(SpannedPropertyHolderRollupSettingsSaver(property, item, tableVo))
            }

            CollectionSchemaType.SELECT,
            CollectionSchemaType.MULTI_SELECT -> {
                // The dialog receives the row id and a TableProperty built from the cell's schema,
                // current content and options; schemaEditable controls whether options can be
                // changed.
                ChooseSelectDialog(
                    item.rowBlock.uuid ?: "",
                    TableProperty(
                        item.propertyId,
                        true,
                        item.schema,
                        item.content.toMutableListOrCast(true),
                        item.schema.name,
                        item.schema.type,
                        item.rowBlock.parentId ?: "",
                        item.schema.options
                    ), collectionViewContext.schemaEditable
                )
                    .show(parent.associateLifecycleOwner!!.fragmentManager!!, "ChooseSelectDialog")
            }

            CollectionSchemaType.RELATION -> {
                CollectionViewHelper
                    .pickRelation(
                        parent.associateFragment!!,
                        item.rowBlock, item.propertyId, item.schema, item.content
                    )
            }

            CollectionSchemaType.DATE, CollectionSchemaType.DATETIME -> {
                CollectionViewHelper
                    .pickNewDate(
                        parent.associateFragment!!,
                        item.rowBlock.uuid
                            ?: "", item.propertyId, item.content
                    )
            }

            CollectionSchemaType.FILE -> {
                // last(MaxPermission()) uses the final emitted permission, or a default
                // MaxPermission when none is emitted. The subscription is bound to the view's
                // lifecycle, and canWrite decides whether the file dialog allows changes.
                BlockRepository.getSelfMaxPermission(item.rowBlock.uuid ?: "")
                    .last(MaxPermission())
                    .toObservable()
                    .bindLifecycle(parent.findViewLifecycleOwner()!!)
                    .subscribe { permission: MaxPermission ->
                        val fileManager = FileManagerDialogFragment()
                        fileManager.arguments = Bundle().apply {
                            putString("block_id", item.rowBlock.uuid ?: "")
                            putString("table_property_key", item.propertyId)
                            putBoolean("file_manage_enable", permission.canWrite)
                        }
                        fileManager.show(
                            parent.associateLifecycleOwner!!.fragmentManager!!,
                            "FileManagerDialogFragment"
                        )
                    }
            }

            CollectionSchemaType.PERSON -> {
                // The picker starts with the users already in the cell; its result's second
                // element, cast to a list of ids, goes to the saver for this item.
                val selectedIds: List<String> = item.content?.toUserList() ?: emptyList()
                val person = MultiPersonPickerDialog(selectedIds, false)
                person.componentObservable
                    .mapOptionalX { result -> OptionalX.of(result.second as? List<String>) }
                    .subscribe(SpannedPropertyHolderPickedUsersSaver(item))
                person.show(parent.associateLifecycleOwner!!.fragmentManager!!, "MultiPersonPickerDialog")
            }

            else -> {
            }
        }
    }

    /*** 弹出单元格编辑框，用来「RichEditText」编辑 */
    class PopEditFragment(
        holder: SpannedPropertyHolder?,
        var type: CollectionSchemaType?,
        var rowId: String,
        var subFocusId: String,
        var tableWrap: Boolean=false
    ) : BaseFragment<Unit>() {
        /** The system restores an open editor without its cell (a recreated activity): it closes. */
        constructor() : this(null, null, "", "")

        /**
         * Set by init when a holder is given or by updateAnchorView; onResume and onDestroyView
         * check isInitialized before using it.
         */
        lateinit var anchorHolder: SpannedPropertyHolder
        /**
         * The container from onCreateView; getLoc measures every position relative to it.
         */
        var fragmentContainer: ViewGroup? = null
        // The cell being edited; the anchor holder may be recycled to another cell while the
        // editor is open.
        private var anchorItem = holder?.item
        val anchorView: View
            get() = anchorHolder.tableCellContainer

        /**
         * clearListeners has to run before the new holder is assigned, because it detaches the
         * listeners from the old holder's lists. editBarView keeps the value found at
         * construction.
         */
        fun updateAnchorView(holder: SpannedPropertyHolder) {
            clearListeners()
            anchorHolder = holder
            anchorItem = holder.item
            type = holder.item?.schema?.type
            rowId = holder.item?.rowBlock?.uuid ?: ""
            subFocusId = holder.itemId.toString()
            tableWrap = holder.tableWrap
            initView()
        }

        /**
         * Null until onCreateView runs, which is why the view-setup code reaches it through safe
         * calls.
         */
        var editBinding: FragmentTableCellEditBinding? = null
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            fragmentContainer = container
            val binding = FragmentTableCellEditBinding.inflate(inflater, container, false)
            editBinding = binding
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Tapping the backdrop pops the editor, and its onDestroyView then saves the text.
            editBinding?.fullPage?.setOnClickListener { parentFragmentManager.popBackStack() }
            editBinding?.editText?.let {
                // The layout's own input type is recorded before initView changes it for URL,
                // phone or email cells.
                textInputType = it.inputType
                it.movementMethod = LinkClickMovementMethod.getInstance()
                it.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    // For a TEXT cell, inserting exactly one character that is "@" opens the edit
                    // bar's mention tips for the anchor row's adapter.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        //@触发
                        if(type == CollectionSchemaType.TEXT && s != null && count==1 && s.subSequence(start,start + 1).toString()=="@"){
                                (editBarView as? EditBar)?.showAtTipsWindow(
                                "",
                                (anchorHolder.parentRowHolder.adapter)
                            )

                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                })
                it.setOnPasteCallback(SpannedPropertyHolderPopEditPasteHandler(it))
            }
        }

        /**
         * Looked up once in init from the anchor's fragment view; it is null when the fragment was
         * created without a holder.
         */
        val editBarView: View?

        init {
            holder?.let { anchorHolder = it }
            editBarView = holder?.let { anchorView.associateFragment?.view?.findViewById(com.next.space.cflow.editor.R.id.editBar) }
        }

        /**
         * A fragment created from saved state pops itself right away. Otherwise any focus change
         * to a different row uuid or subId closes the editor until the fragment's lifecycle ends.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) {
                parentFragmentManager.popBackStack()
                return
            }
            BlockFocusUtils.observeFocusChange()
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    (it.uuid != this@PopEditFragment.rowId
                            || it.subId != subFocusId)
                }
                .bindLifecycle(this)
                .subscribe {
                    //只要焦点改变，就销毁我
                    parentFragmentManager.popBackStack()
                }
        }

        override fun onResume() {
            super.onResume()
            // Every resume positions the editor again and reinstalls its text, keyboard and
            // listeners, as long as a cell is attached.
            if (::anchorHolder.isInitialized) initView()
        }

        /**
         * getLoc returns this same array, so a caller must copy the values out before it calls
         * getLoc again, as updateLoc does.
         */
        val tmpLoc: IntArray = IntArray(2)

        /**
         * The anchor's position is taken relative to the container, and a result of (0, 0) is
         * treated as not laid out, so the editor stays where it is.
         */
        private fun updateLoc() {
            val loc = getLoc(anchorView)
            val left = loc[0]
            val top = loc[1]
            if (left == 0 && top == 0) {
                return
            }
            //设置越界位置
            if (anchorHolder.parentRowHolder.recyclerView == null) {
                return
            }
            // A positive floating bottom is given relative to the row list, so the list's top is
            // added to it. Example: anchor top 120, floating bottom 40, list top 100 gives a top
            // of max(120, 140) = 140, minus 2dp.
            var floatingBottom = anchorHolder.parentRowHolder.recyclerView.findCollectionViewFloatingBottom()
            if (floatingBottom > 0) {
                floatingBottom += getLoc(anchorHolder.parentRowHolder.recyclerView)[1]
            }
            editBinding?.contentContainer?.apply {
                updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = left - 2.dp
                    topMargin = top.coerceAtLeast(floatingBottom) - 2.dp
                }
            }
        }

        //获取 View 相对另一个 View 根部的坐标
        private fun getLoc(other: View): IntArray {
            // Subtracting the container's screen position from the view's gives coordinates inside
            // the container; the reset between the two reads clears the view's values first.
            other.getLocationOnScreen(tmpLoc)
            val left = tmpLoc[0]
            val top = tmpLoc[1]
            tmpLoc.reset()
            //parent 根部坐标
            fragmentContainer?.getLocationOnScreen(tmpLoc)
            val yLeft = left - tmpLoc[0]
            val yTop = top - tmpLoc[1]
            tmpLoc[0] = yLeft
            tmpLoc[1] = yTop
            return tmpLoc
        }

        /**
         * Replaced on every initView and disposed by clearListeners, so only one edit-bar layout
         * subscription is active at a time.
         */
        private var editBarLayoutDisposable: Disposable? = null

        // The editor's own input type, which the types without a special keyboard use.
        private var textInputType = InputType.TYPE_CLASS_TEXT

        /**
         * Positions the editor, sets its input type for the cell type, and fills it with the
         * cell's value. NUMBER uses the item's content as a title; other types use the shown text
         * without zero-width characters and trimmed, converted to spans for TEXT. The cursor goes
         * to the end.
         */
        private fun initView() {
            updateLoc()

            editBinding?.editText?.let {
                it.setTag(com.next.space.cflow.editor.R.id.table_wrap, tableWrap)
                when (type) {
                    CollectionSchemaType.URL -> {
                        // Each type replaces the whole input type, so an editor reused for another
                        // type keeps no earlier flags.
                        it.inputType = InputType.TYPE_CLASS_TEXT or (InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_URI)
                    }

                    CollectionSchemaType.PHONE -> {
                        it.inputType = InputType.TYPE_CLASS_PHONE
                    }

                    CollectionSchemaType.EMAIL -> {
                        it.inputType = InputType.TYPE_CLASS_TEXT or (InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    }

                    else -> {
                        // The recorded input type is written back only when it differs from the
                        // current one.
                        if (it.inputType != textInputType) it.inputType = textInputType
                    }
                }
                if (type == CollectionSchemaType.NUMBER) {
                    it.setText(anchorHolder.item?.content.toTitle())
                } else {
                    it.setText(anchorHolder.binding.textView.text?.removeZeroWidthChar()?.trim()
                        ?.let { content ->
                            if (type == CollectionSchemaType.TEXT) {
                                content.toSegmentList().toSpannableString("", it)
                            } else {
                                content.toString()
                            }
                        }
                    )
                }
                it.setSelection(it.text?.length ?: 0)
                //清空监听，以便让外部被 hide
                anchorHolder.binding.focusEditView.setFocusChangeListener(null)
                // The parent row holder treats the editor's field as the active input, with the
                // same TEXT-to-Table scene rule as the cell's own focus listener.
                anchorHolder.parentRowHolder.handleTextInputFocus(
                    it, anchorHolder.itemId.toString(), when (type) {
                        CollectionSchemaType.TEXT -> IEditorToolsBar.EditScene.Table
                        else -> IEditorToolsBar.EditScene.Empty
                    }, false
                )
                it.setListener(object : CustomRichEditText.OnKeyListener {
                    override fun onAfterTextChanged(view: CustomRichEditText, text: CharSequence?) {
                        // A change is saved immediately only while the fragment is not resumed;
                        // while it is resumed, saving waits for onDestroyView.
                        if (isResumed.not()) {
                            anchorHolder.submitTextChange(view.editableText, anchorItem)
                        }
                    }
                })
                SystemUtilsExtend.showSoftKeyboardDelayed(it)
            }
            //监听滚动事件，
            anchorHolder.parentRowHolder.recyclerView?.addOnScrollListener(scrollListener)
            (anchorHolder.parent as RecyclerView)
                .addOnScrollListener(scrollListener)

            // Edit-bar layout changes are debounced by 500 ms on the main thread before the
            // overlay height is adjusted.
            editBarLayoutDisposable?.dispose()
            editBarLayoutDisposable = editBarView
                ?.layoutChanges()
                ?.debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                ?.subscribe(editBarLayoutConsumer())
        }

        /**
         * edit bar 布局变化了
         */
        private fun editBarLayoutConsumer(): Consumer<Unit> {
            return Consumer {
                //按 edit bar 的位置更新高度
                if (editBinding?.fullPage?.layoutParams != null) {
                    editBinding?.fullPage?.updateLayoutParams<ViewGroup.LayoutParams> {
                        // The overlay ends where the edit bar starts: an edit bar at screen y 1500
                        // with the container at y 100 gives a height of 1400.
                        height = getLoc(editBarView!!)[1]
                        logDebug { "update pop height = $height" }
                    }
                }
            }
        }

        /**
         * Runs each time the editor's view is destroyed, including when it closes through
         * popBackStack.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            // A restored editor has no cell to save into.
            if (!::anchorHolder.isInitialized) return
            // Closing always saves the edited text into the edited cell, including an unchanged
            // value, and then rebinds the anchor cell if it still shows that cell.
            anchorHolder.submitTextChange(editBinding?.editText?.text ?: "", anchorItem)
            clearListeners()
            // Signals a page-complete event once editing has finished.
            RxBus.postEvent(PageCompleteEvent(true, false))
        }

        /**
         * Every scroll of the row list or the cell list moves the editor with its anchor.
         */
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateLoc()
            }
        }

        /**
         * Detaches from the lists of the current anchor holder and stops following edit-bar layout
         * changes.
         */
        private fun clearListeners() {
            anchorHolder.parentRowHolder.recyclerView?.removeOnScrollListener(scrollListener)
            (anchorHolder.parent as RecyclerView)
                .removeOnScrollListener(scrollListener)

            editBarLayoutDisposable?.dispose()
        }

    }
}
