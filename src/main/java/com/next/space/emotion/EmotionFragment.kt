/*
 * Emoji picker that shows the repository's emotions in an 8-column grid, with one tab per group.
 * Text typed in the input is debounced and sent to loadData. loadData builds the list and, when
 * there is no query, puts a recent-emoji group in front of it. Its subscriber then refreshes the
 * adapter, the sticky headers and the tabs. Tabs and scrolling stay in step both ways: picking a
 * tab scrolls to that group, and scrolling moves the tab indicator. groupList is the shared state
 * between the load result and the scroll listener. A click saves the emoji as a recent record and
 * passes it to setComponentResult.
 */
package com.next.space.emotion

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.adapter.EmotionAdapter
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.recycleview.clearItemDecorations
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.databinding.FragmentEmotionBinding
import com.next.space.model.Emotion
import com.next.space.model.EmotionType
import com.next.space.repo.EmotionRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import skin.support.content.res.SkinCompatResources

/**
 * Implements OnTabSelectedListener itself, so it is registered directly with the tab layout in
 * initView.
 */
class EmotionFragment :
    BaseFragment<String>(com.next.space.R.layout.fragment_emotion),
    com.google.android.material.tabs.TabLayout.OnTabSelectedListener {

    private val binding: FragmentEmotionBinding by viewBinding(FragmentEmotionBinding::bind)

    companion object {
        const val KEY_SELECT_EMOJI = "selectEmoji"
        // Puts the preselected emoji in the arguments under KEY_SELECT_EMOJI. selectEmoji reads it
        // back from there and falls back to "" when it is absent.
        fun newInstance(selectEmoji: String): EmotionFragment {
            val fragment = EmotionFragment()
            val bundle = Bundle()
            bundle.putString(KEY_SELECT_EMOJI, selectEmoji)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Full row width in grid columns; spanSizeLookup measures each item against this.
     */
    private val spanCount = 8
    private val selectEmoji: String by bindExtra(KEY_SELECT_EMOJI, "")
    /**
     * Lazy, so selectEmoji is read from the arguments only when the adapter is first used, after
     * the fragment has been created with them.
     */
    private val emotionAdapter: EmotionAdapter by lazy { EmotionAdapter(selectEmoji) }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Makes no explicit first call to loadData. RxBinding's textChanges emits the current text on
     * subscribe, so the first (empty) query arrives through the debounce.
     */
    private fun initView() {
        // 输入框逻辑
        binding.editInput.textChanges()
            .map { it.toString() }
            .distinctUntilChanged()
            .debounce(300, java.util.concurrent.TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { query ->
                loadData(query)
            }

        // RecyclerView 配置
        binding.emotionList.layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The adapter's view type is used directly as the span width. Every view type
                    // value must therefore lie between 1 and spanCount (8), or the grid layout
                    // breaks.
                    return emotionAdapter.getItemViewType(position)
                }
            }
        }
        binding.emotionList.adapter = emotionAdapter
        binding.emotionList.setHasFixedSize(true)

        // 点击事件
        emotionAdapter.setOnItemClickListener { adapter, _, view, pos, entity ->
            if (entity != null) {
                // Updates the highlight before reporting the choice, so the grid shows the new
                // selection.
                emotionAdapter.selectedEmoji = entity.emoji_font
                // Saves the pick as a recent record, falling back to "" when emoji_font is null.
                // The result is subscribed to and ignored, so a failed write is not reported here.
                EmotionRepository.emojiRepo.putRecord(entity.emoji_font ?: "").subscribe()
                setComponentResult(entity.emoji_font)
            }
        }

        binding.tabLayout.addOnTabSelectedListener(this)

        binding.emotionList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (binding.emotionList.layoutManager as? GridLayoutManager)?.apply {
                    val firstVisibleItem = findFirstVisibleItemPosition()
                    // Walks back from the first visible item to the nearest header (GROUP) so the
                    // tab follows whichever group currently owns the top of the list.
                    for (i in firstVisibleItem downTo 0) {
                        val item = emotionAdapter.getItem(i)
                        if (item != null && item.type == EmotionType.GROUP) {
                            // This scan has no break, so if two groups share a name, the indicator
                            // ends on the later tab index.
                            groupList.forEachIndexed { idx, emotion ->
                                if (emotion.group_name == item.group_name) {
                                    binding.tabLayout.setScrollPosition(idx, 0f, true)
                                }
                            }
                            break
                        }
                    }
                }
            }
        })
    }

    /**
     * Holds only the GROUP headers of the last load, in tab order. Tab index i of the scroll
     * listener maps to groupList[i].
     */
    private val groupList = mutableListOf<Emotion>()

    /**
     * Disposed at the start of each load. A slower earlier query then cannot overwrite the result
     * of a newer one.
     */
    private var loadDisposable: Disposable? = null

    private fun loadData(query: String? = null) {
        loadDisposable?.dispose()
        loadDisposable = com.next.space.repo.EmotionRepository
            .emojiRepo.getAllEmotion(Long.MAX_VALUE, query).flatMap { listAll ->
                if (query.isNullOrEmpty()) {
                    // With no query, recent records are turned into a leading "recent" group. If
                    // there are no records, listAll passes through unchanged.
                    com.next.space.repo.EmotionRepository.emojiRepo.getRecord().map { list ->
                        list.mapNotNull { it.name }
                    }.map { list ->
                        if (list.isEmpty()) listAll else {
                            // Synthetic header for the recent group. Its group_name links the
                            // child items, the sticky header and the tab.
                            val e = Emotion(
                                type = EmotionType.GROUP,
                                group_name = com.zenrorel.application.getApplicationContext().getString(com.next.space.cflow.resources.R.string.emotionfragment_kt_str_0),
                                shortName = ""
                            )
                            // Each recent name becomes a child cell of the recent group.
                            // nextIsTitle comes from isAInLastRow(index, size), which tells the
                            // item whether it sits in the group's final row.
                            val recentList = list.mapIndexed { index, s ->
                                Emotion(
                                    type = EmotionType.child,
                                    group_name = e.group_name,
                                    shortName = "",
                                    emoji_font = s,
                                    emoji_name = "",
                                    nextIsTitle = com.next.space.repo.EmotionRepository.isAInLastRow(index, list.size)
                                )
                            }
                            // The inserts run in order, so the header ends up ahead of the
                            // recents. Example: listAll [G1, a] with recents [r1, r2] becomes [r1,
                            // r2, G1, a] and then [e, r1, r2, G1, a].
                            listAll.toMutableList().apply {
                                addAll(0, recentList)
                                add(0, e)
                            }
                        }
                    }
                } else {
                    // Search results get no recent group. With a query, loadData also hides the
                    // tabs and skips the sticky header.
                    Observable.just(listAll)
                }
            }
            .map { all ->
                // GROUP items are the group headers shown as tabs
                val groups = all.filter { it.type == EmotionType.GROUP }
                // Keeps the headers for the tabs and the full list for the grid in one emission,
                // so both update together.
                groups to all
            }
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread(), false)
            .compose(com.zenrorel.arch.rxjava.transformer.UIErrorTransformer(com.zenrorel.arch.XXF.getErrorHandler(), android.view.Gravity.CENTER, com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { (listGroup, list) ->
                // groupList is replaced on the main thread, where the scroll listener reads it.
                groupList.clear()
                groupList.addAll(listGroup)
                // Removes the previous decoration first, so repeated loads do not stack sticky
                // headers.
                binding.emotionList.clearItemDecorations()
                if (query.isNullOrEmpty()) {
                    val color = SkinCompatResources.getColor(binding.root.context, com.next.space.cflow.resources.R.color.text_color_4)
                    binding.emotionList.addItemDecoration(
                        com.next.space.adapter.StickHeaderDecoration(
                            binding.root.context,
                            color,
                            30.dp,
                            0
                        )
                    )
                    binding.tabLayout.makeVisible()
                    // The tabs are rebuilt from scratch on each unfiltered load, in groupList
                    // order, so tab indices match groupList indices.
                    binding.tabLayout.removeAllTabs()
                    listGroup.forEach {
                        binding.tabLayout.addTab(binding.tabLayout.newTab().apply {
                            text = if (it.shortName.isNullOrEmpty()) it.group_name else it.shortName
                            // onTabSelected reads the header back from the tag to find its
                            // group_name.
                            tag = it
                        })
                    }
                } else {
                    binding.tabLayout.makeGone()
                }
                // Scrolls to the top only after the adapter has taken the new list, so a new query
                // starts from its first item.
                emotionAdapter.bindData(true, list) {
                    binding.emotionList.scrollToPosition(0)
                }
            }
    }

    override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {

    }

    /**
     * Scans the adapter for the first item whose group_name matches the tab's header and puts it
     * at the top. For the recent group, the first match is its header e. A missing tag gives null,
     * which TextUtils.equals matches against the first item with a null group_name.
     */
    override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
        val itemType = (tab?.tag as? Emotion)?.group_name
        val count = emotionAdapter.getItemCount()
        for (i in 0 until count) {
            val item = emotionAdapter.getItem(i)
            if (TextUtils.equals(item?.group_name, itemType)) {
                (binding.emotionList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    i, 0
                )
                break
            }
        }
    }
}
