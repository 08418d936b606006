/*
 * Header row for a collection's timeline view. It shows the date at the layout manager's current
 * position, has arrows that jump 15 time units back or forward, a button that centers on the
 * present time, and a zoom-level button. All listeners are wired once, when the binding is
 * inflated. onBindItem then sets the margins and shows the zoom button only when the table schema
 * is editable. Picking a level in the bottom sheet dismisses the sheet and saves a copied timeline
 * preference with the new zoom level through TableRepository.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.hasIndent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.table.CollectionTimelinePreference
import com.next.space.block.model.table.ZoomLevel
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.DialogHeaderTimelineUnitSwitchBinding
import com.next.space.cflow.editor.databinding.LayoutCollectionViewTimelineHeaderBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.CompatEditorItemViewHolder
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TimelineInfo
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.tablelayout.displayName
import com.next.space.cflow.table.ui.timelinelayout.layoutmanager.ITimeCoordinateLayoutManager
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.DateUtils
import skin.support.content.res.SkinCompatResources

//时间头
class CollectionViewTimelineHeaderExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) : CollectionViewTimelineBaseExtItemHolder(adapter, parent) {

    /**
     * Inflated straight into rootViewGroup, so this apply block runs once per holder, not on each
     * bind. Every click and time listener is therefore registered a single time.
     */
    private val binding: LayoutCollectionViewTimelineHeaderBinding =
        LayoutCollectionViewTimelineHeaderBinding.inflate(rootViewGroup.layoutInflater, rootViewGroup, true).apply {
            // The root gets no horizontal margins. Horizontal spacing is set on timelineHeader in
            // onBindItem instead.
            rootViewGroup.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = 0
                rightMargin = 0
            }
            // Each time change reported by the layout manager refreshes the date label, so the
            // label follows scrolling.
            timeLineLayoutManager.setOnTimeChanged {
                setDate()
            }
            btnTimeUnit.clicksThrottle().subscribe {
                showTimeUnitDialog()
            }
            timelineArrowLeft.clicksThrottle().subscribe {
                // Steps back 15 units from the current time. With a one-day unitTime, that is 15
                // days earlier, with that time aligned to the start of the view.
                val moveTo = timeLineLayoutManager.getCurrentTime() - timeLineLayoutManager.unitTime * 15
                scrollToTime(moveTo, ITimeCoordinateLayoutManager.TimeAlign.START)
            }

            timelineArrowRight.clicksThrottle().subscribe {
                val moveTo = timeLineLayoutManager.getCurrentTime() + timeLineLayoutManager.unitTime * 15
                scrollToTime(moveTo, ITimeCoordinateLayoutManager.TimeAlign.START)
            }

            timelineNow.clicksThrottle().subscribe {
                // Uses CENTER, unlike the arrows' START, so the present time lands mid-view.
                scrollToTime(System.currentTimeMillis(), ITimeCoordinateLayoutManager.TimeAlign.CENTER)
            }
        }

    val headerBinding get() = binding

    override val contentRecyclerView: RecyclerView get() = binding.indicatorView

    override fun getIndentGroupView(): GroupBackgroundView = binding.indentView

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        getIndentGroupView().setBackgroundColor(SkinCompatResources.getColor(context, R.color.bg_color_6))


        // The indent is read from the root ext parent's block, not from the bound item itself.
        val hasIndent = item.rootExtParent.block.hasIndent()

        binding.timelineHeader.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The extra left margin applies only when the root parent has no indent. The right
            // margin is always applied.
            leftMargin = if (!hasIndent) {
                CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
            } else 0
            rightMargin = CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
        }

        if (tableSchemaEditable){
            binding.btnTimeUnit.makeVisible()
            // The label becomes null when timelineInfo or its zoomLevel is missing.
            binding.btnTimeUnit.text = timelineInfo?.zoomLevel?.displayName
        }else {
            binding.btnTimeUnit.makeGone()
        }

    }

    private fun setDate() {
        // Shifts the sampled time by half a unit. With a one-day unit, the label uses a time 12
        // hours past the current time.
        val time = timeLineLayoutManager.getCurrentTime() + timeLineLayoutManager.unitTime/2
        // A missing unitTime counts as 0. It therefore takes the finer-grained format branch, the
        // same as units shorter than a day.
        binding.timelineDate.text = if ((timelineInfo?.unitTime?:0L) < TimelineInfo.UNIT_TIME_ONE_DAY) {
            DateUtils.format(getApplicationContext().getString(R.string.workspaceupgradeteamfragment_kt_str_3), time)
        } else {
            DateUtils.format(getApplicationContext().getString(R.string.yyyy_MM), time)
        }
    }

    private fun showTimeUnitDialog() {
        // The arrow points up while the sheet is open. The observer below flips it back down once
        // the dialog is destroyed.
        binding.btnTimeUnit.setDrawable(right = DrawableInSkin(R.drawable.ic_line_directory_tree_up))
        val dialog = SwitchTimeUnitDialog(timelineInfo?.zoomLevel)
        dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                binding.btnTimeUnit.setDrawable(right = DrawableInSkin(R.drawable.ic_line_directory_tree_down))
            }
        })
        // Each emission pairs the dialog with a result. The dialog is dismissed for every result,
        // and ofType then drops anything that is not a ZoomLevel.
        dialog.componentObservable
            .map {
                it.first.dismissAllowingStateLoss()
                it.second
            }
            .ofType(ZoomLevel::class.java)
            .subscribe {
                changeTimelineZoomLevel(it)
            }
        // Requires the parent to have an associated lifecycle owner that provides a fragment
        // manager. Otherwise the non-null assertions throw.
        val fragmentManager = parent.associateLifecycleOwner!!.fragmentManager!!
        dialog.show(fragmentManager, null)
    }

    private fun changeTimelineZoomLevel(it: ZoomLevel) {
        val collectionViewTableVo = collectionViewTableVo
        if (collectionViewTableVo != null){
            // Nothing is saved when the view table or timelineInfo is absent.
            val timelineInfo  = timelineInfo?: return
            // deep copy through json so the cached preference stays untouched
            val timelinePreference: CollectionTimelinePreference = timelineInfo.preference?.let { preference ->
                val gson: Gson = GsonFactory.createGson(false, false)
                // A Gson round-trip produces a separate instance, so the mutation below touches
                // only the copy. With no stored preference, a default one is built instead.
                gson.fromJson<CollectionTimelinePreference>(
                    gson.toJson(preference),
                    object : TypeToken<CollectionTimelinePreference>() {}.type
                )
            }?:CollectionTimelinePreference()
            timelinePreference.zoomLevel = it
            // Writes the whole preference object under the timelinePreference key. Errors are
            // shown centered by the UI error transformer, and the Boolean result is ignored.
            TableRepository.updateTableViewFormat(
                collectionViewTableVo.collectionView.uuid?:"",
                "timelinePreference",
                timelinePreference,
            )
                .compose(UIErrorTransformer<Boolean>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }


    /**
     * Bottom-sheet list of zoom levels, with a check icon next to the currently selected level.
     */
    class SwitchTimeUnitDialog(var currentZoomLevel: ZoomLevel?) :
        BottomSheetMenuDialog()
    {

        override val sheetStyle = SheetStyle.BOTTOM_SHEET

        private val selectedDrawable = DrawableInSkin(R.drawable.ic_selected_space)

        /**
         * Builds the menu at construction, so the level passed in is already marked.
         */
        init {
            updateMenus()
        }

        override fun onCreateHeaderView(parent: ViewGroup): View {
            return DialogHeaderTimelineUnitSwitchBinding.inflate(parent.layoutInflater, parent, false).root
        }

        private fun updateMenus() {
            clearMenus()
            // Levels appear in the reverse of their enum order. The check icon is chosen by
            // identity comparison with currentZoomLevel.
            addMenuGroupItems(ZoomLevel.values().reversed().map { zoomLevel ->
                Menu(
                    icon = null,
                    text = zoomLevel.displayName,
                    rightIcon = selectedDrawable.takeIf { zoomLevel === currentZoomLevel },
                    onClickListener = {
                        setComponentResult(zoomLevel)
                        currentZoomLevel = zoomLevel
                        updateMenus()
                    }
                )
            })
            // Without this call, the rebuilt list would not be redrawn after a click moves the
            // check icon.
            notifyMenusChanged()
        }
    }
}
