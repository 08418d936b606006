/*
 * Shows a searchable grid of icons split into sections, with a strip of section titles that
 * follows the grid, and returns the chosen icon as a path string. loadData fetches the icons, adds
 * a recent section, splits the list into section ranges stored in idList and binds both adapters;
 * it runs on every resume and on each change of the search text. Scrolling the grid highlights the
 * matching title, and tapping a title jumps the grid to its section. A flag set from the title
 * strip's scroll state pauses the grid-driven updates while the strip moves.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.adapter.StickHeaderDecoration
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.iconLibraryColor
import com.next.space.block.common.color.ColorMap
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.recycleview.clearItemDecorations
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.FragmentPagePublicIconsBinding
import com.next.space.cflow.editor.ui.adapter.IconsTitleAdapter
import com.next.space.model.Emotion
import com.next.space.repo.EmotionRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import skin.support.content.res.SkinCompatResources

/**
 * Its String type parameter matches the icon path passed to setComponentResult.
 */
class PagePublicIconsFragment :
    BaseFragment<String>(com.next.space.cflow.editor.R.layout.fragment_page_public_icons) {


    internal val binding: FragmentPagePublicIconsBinding by viewBinding(PagePublicIconsFragmentViewBinder())

    /**
     * Eight columns per row; the span lookup below uses an item's view type as its span, so a view
     * type of 8 fills a whole row.
     */
    private val spanCount = 8

    /**
     * Icon name read from the arguments under KEY_select_icon, empty when none was passed; it
     * seeds the adapter's highlighted icon.
     */
    private val selectIcon by bindExtra(KEY_select_icon, "")

    internal val iconsAdapter: IconsAdapter by lazy { IconsAdapter(selectIcon) }
    internal val titleAdapter: IconsTitleAdapter by lazy { IconsTitleAdapter() }
    /**
     * One position range per section of the grid list, in list order, so index n here matches
     * title n; while null, the grid scroll listener and the title click handler do nothing.
     */
    var idList: List<IntRange>? = null

    companion object {

        private const val KEY_select_icon = "select_icon"

        /**
         * Stores the current icon name in the arguments for selectIcon to read.
         */
        fun newInstance(selectIcon:String) = PagePublicIconsFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_select_icon, selectIcon)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun  initView(){

        // skipInitialValue avoids a load when the listener attaches, since onResume already loads
        // with the current text; distinctUntilChanged drops repeats of the same query.
        binding.editInput.textChanges().skipInitialValue()
            .map { it.toString() }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this).subscribe {
                loadData(it)
            }

        //颜色选择
        iconsAdapter.selectColor = PageIconConfig.selectColor
        // The color comes from PageIconConfig, so the adapter and the button start from the shared
        // choice.
        binding.colorSelect.setBackgroundColor(iconsAdapter.selectColor.iconLibraryColor)
        binding.colorSelect.clicksThrottle().subscribe {
            //选择颜色弹窗
            IconColorSelect.newInstance(iconsAdapter.selectColor ?: 0xFF978FFF.toInt()).apply {
                componentObservable.subscribe {
                    iconsAdapter.selectColor = it.second
                    PageIconConfig.selectColor = it.second
                    binding.colorSelect.setBackgroundColor(it.second.iconLibraryColor)
                }
            }.show(childFragmentManager, "IconColorSelect")
        }


        binding.titleList.adapter = titleAdapter
        binding.contentList.apply {
            layoutManager = GridLayoutManager(this@PagePublicIconsFragment.context, spanCount, RecyclerView.VERTICAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // the item view type doubles as the span size; without an adapter take the full row
                        return binding.contentList.adapter?.getItemViewType(position) ?: spanCount
                    }
                }
            }
        }

        RecyclerViewUtils.clearItemAnimator(binding.titleList)
        binding.contentList.adapter = iconsAdapter
        binding.contentList.setHasFixedSize(true)
        // Tapping an icon makes it the highlighted one, then sets a result only if the selected
        // color maps to a color key; otherwise a toast is shown and no result is set.
        iconsAdapter.setOnItemClickListener { view, type, option, position, data ->
            data?.let {
                iconsAdapter.selectIcon = data.emoji_name
                ColorMap.getColorKey(iconsAdapter.selectColor ?: 0)?.let {
                    val color = it
                    // Records the icon as recently used; the outcome of this call is ignored.
                    EmotionRepository.iconsRepo.putRecord(data.emoji_name).subscribe()
                    // For a color key k and icon name star the key becomes "/k/star.svg".
                    val key = "/$color/${data.emoji_name}${"."}${"svg"}"
                    setComponentResult(key)
                } ?: ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.pagepubliciconsfragment_kt_str_0))
            }
        }

        // isManualScrolling is true while the title strip is dragging or settling; latestPosition
        // keeps the last first-visible grid position, so the section search runs only when it
        // changes.
        var isManualScrolling = false // 标记是否正在手动滚动
        var latestPosition = -1
        // 添加滚动监听器
        binding.contentList.clearOnScrollListeners()
        binding.contentList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isManualScrolling) {
                    val manager = binding.contentList.layoutManager as? GridLayoutManager ?: return
                    val position = manager.findFirstVisibleItemPosition()
                    if (position != latestPosition) {
                        latestPosition = position
                        // Finds the first section whose range holds the top visible item,
                        // highlights its title and scrolls it into view; the return leaves
                        // onScrolled at that first match. When this smooth scroll actually moves
                        // the strip, it settles, which pauses these updates until the strip is
                        // idle.
                        idList?.forEachIndexed { index, intRange ->
                            if (position in intRange) {
                                // 找到可见范围
                                titleAdapter.currentSelect = index
                                // 滚动标题列到当前位置
                                binding.titleList.smoothScrollToPosition(index)
                                return
                            }
                        }
                    }
                }
            }
        })

        // 设置标题项的点击事件
        titleAdapter.setOnItemClickListener { view, type, option, position, data ->
            idList?.get(position)?.let {
                // Puts the first item of the tapped section at the top of the grid; the cast holds
                // because GridLayoutManager extends LinearLayoutManager.
                titleAdapter.currentSelect = position
                (binding.contentList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(it.first(),0)
            }
        }

        // 添加滚动状态监听器
        binding.titleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the title strip's state sets this flag, so grid-driven title updates stop
                // while the strip moves and resume once it is idle.
                isManualScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || 
                                   newState == RecyclerView.SCROLL_STATE_SETTLING
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume and keeps any search text already typed.
        loadData(binding.editInput.text?.toString())
    }
    private var loadDisposable: Disposable? = null

    private fun loadData(query:String? = null){
        // Disposing the previous load stops an older query from binding after a newer one.
        loadDisposable?.dispose()
        loadDisposable = EmotionRepository.iconsRepo.getAllEmotion(Long.MAX_VALUE,query)
            .flatMap(PagePublicIconsFragmentRecentSectionAdder(query),)
            .map { 
                val group = mutableListOf<Emotion>()
                val splits = mutableListOf<IntRange>()
                // Scans backwards so each header's range can end where the next header's range
                // starts, or at the end of the list. Example: 10 items with headers at 0 and 4
                // give splits [0 until 4, 4 until 10] and group [item 0, item 4].
                for (i in it.indices.reversed()) {
                    // type 8 marks a group header entry
                    if (it[i].type == 8) {
                        group.add(0,it[i])
                        splits.add(0,i until (splits.firstOrNull()?.first() ?: it.size))
                    }
                }
                idList = splits
                // Pairs the section headers with the full list; the titles bind from the first and
                // the grid from the second.
                group to it
            }.onErrorComplete(PagePublicIconsFragmentErrorRethrower).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(),Gravity.CENTER,ErrorNoFilter)).bindLifecycle(this)
            .subscribe { (n,m) ->
                binding.contentList.clearItemDecorations()
                //列表模式显示
                if(query.isNullOrEmpty()) {
                    binding.contentList.addItemDecoration(
                        StickHeaderDecoration(binding.root.context,
                            SkinCompatResources.getColor(binding.root.context,
                                com.next.space.cflow.resources.R.color.text_color_4), 30.dp, 0
                        )
                    )
                    binding.titleList.makeVisible()
                }else{
                    binding.titleList.makeGone()
                }
                // Replaces the grid data and scrolls back to the top once it is bound.
                iconsAdapter.bindData(true,m){
                    binding.contentList.scrollToPosition(0)
                }
                titleAdapter.bindData(true,n.map { it.group_name })
            }
    }
}
