/*
 * Shows the aggregation result for one table column in a footer cell and lets the user choose a
 * different aggregation. bindData reads the view's aggregation map from the collection view format
 * and computes the text on an IO thread. It then writes that text into the shared text view on the
 * main thread. A click opens a chooser dialog, and a chosen action is written into the same map
 * and saved through TableRepository. The click handler itself does not redraw the cell text.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.AggregationActionDTO
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.repo.CollectionViewAggregations
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.dialog.CollectionAggregationTypeChooseDialog
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources

class StatisticFooterHolder(
    val parent: ViewGroup,
) : AbsTableLayoutCellTextHolder(parent) {

    /**
     * Holds the running aggregation computation, so that a rebind of this reused holder can cancel
     * it before it writes text for an earlier item.
     */
    private var disposable: Disposable? = null

    /**
     * Right alignment with start ellipsis keeps the end of a long result visible, for example the
     * trailing digits of a sum.
     */
    init {
        binding.tableItemText.updateLayoutParams<FrameLayout.LayoutParams> {
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            rightMargin = 8.dp
        }
        binding.tableItemText.setTextColor(
            SkinCompatResources.getColor(
                parent.context, R.color.text_color_4
            )
        )
        binding.tableItemText.textSize = 12f
        binding.tableItemText.maxLines = 1
        binding.tableItemText.ellipsize = TextUtils.TruncateAt.START
    }

    fun bindData(
        collectionViewContext: ICollectionViewContext, item: TableLayoutItem,
        blockList: List<BlockDTO> = emptyList(),
    ) {
        super.onBind(collectionViewContext, item)
        setCellHeightWrapEnable(false)

        val propertyId = item.propertyId
        // tableVo must already be set when binding. A null value throws here.
        val tableVO = collectionViewContext.tableVo!!
        // When the format has no aggregations, a new empty map is used instead. That map is the
        // one the click handler later fills and saves.
        val aggregations = tableVO
            .collectionView
            .format?.aggregations
            ?: mutableMapOf()

        // A column with no entry in the map resolves to NONE. The dialog also receives this value
        // as the current selection.
        val currentAggregationFunction = aggregations[propertyId]?.action ?: AggregationAction.NONE

        // Disposing first stops a slower, older result from overwriting the text of the newer
        // bind.
        disposable?.dispose()
        disposable = CollectionViewAggregations.getAggregationText(
            tableVO,
            blockList,
            propertyId,
            currentAggregationFunction
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorReturn { "" }
            .subscribe { aggregationText ->

                // 渲染 UI（如文本等）
                if (aggregationText.isEmpty()) {
                    // An empty result shows a prompt string plus a skin-tinted down arrow on the
                    // right.
                    binding.tableItemText.text = applicationContext.getString(R.string.dialog_collection_aggregation_type_choose_text_0)
                    binding.tableItemText.setDrawable(
                        right = DrawableInSkin(R.drawable.ic_arrow_down_black).apply {
                            setColorIdInSkin(Drawable::setTint, R.color.text_color_4)
                        }
                    )
                } else {
                    // The arrow is removed explicitly because a recycled holder may still carry it
                    // from an earlier empty result.
                    binding.tableItemText.setDrawable(right = null)
                    binding.tableItemText.text = aggregationText
                }
            }

        tableCellContainer
            .clicksThrottle()
            .subscribe {
                // Clicks are throttled and ignored entirely while the schema is not editable.
                if (collectionViewContext.schemaEditable.not()) return@subscribe
                val schemaType = item.schema.type!!

                val dialog = CollectionAggregationTypeChooseDialog(
                    schemaType,
                    currentAggregationFunction,
                    propertyId,
                    tableVO.currentBlock
                )
                // The dialog needs the FragmentManager of the lifecycle owner tied to the parent
                // view. If that is missing, this throws.
                val fragmentManager = parent.associateLifecycleOwner?.fragmentManager!!
                dialog.show(fragmentManager, StatisticFooterHolder::class.simpleName)
                dialog.componentObservable.subscribe {
                    val data = it.second
                    // Only emissions whose second value is an AggregationAction are applied. Any
                    // other value is ignored.
                    if (data is AggregationAction) {
                        val newAggregationFunction = data
                        val aggregation = AggregationActionDTO().apply {
                            action = newAggregationFunction
                        }
                        // This overwrites any earlier action for this column. The whole map is
                        // then sent as the view's "aggregations" format field.
                        aggregations[propertyId] = aggregation

                        val viewId = tableVO.collectionView.uuid!!
                        TableRepository.updateTableViewFormat(viewId, "aggregations", aggregations)
                            .subscribe()
                    }
                }
            }
    }
}
