/*
 * Shows a paged list of a document's history snapshots and opens a snapshot's details when tapped.
 * onViewCreated wires the views, then starts two independent streams: the workspace plan decides
 * isSpaceFree (item taps and the upgrade banner depend on it), and loadData fetches pages of 20
 * snapshots. Each page is grouped into month sections before it reaches the adapter; the adapter's
 * groupMapRecord then drives SectionItemDecoration's headers. page and groupMapRecord are the
 * shared state; both are reset on refresh and advanced on load-more.
 */
package com.next.space.cflow.editor.ui.dialog

import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.DocInfoDTO
import com.next.space.block.model.other.SnapshotDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.editor.databinding.AdapterItemSnapshotsBinding
import com.next.space.cflow.editor.databinding.FragmentSnapshotsBinding
import com.next.space.cflow.editor.ui.repo.HistoryRepository
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isPageHistory
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.isInNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.utils.DateUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.recyclerview.itemdecorations.section.SectionItemDecoration
import com.zenrorel.view.recyclerview.itemdecorations.section.SectionProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Calendar
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import retrofit2.CacheType
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils

class SnapshotsFragment : BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_snapshots) {

    private val binding by viewBinding(FragmentSnapshotsBinding::bind)
    /**
     * Id of the document whose snapshots are listed, read from the KEY_UUID argument; it falls
     * back to an empty value if newInstance was not used.
     */
    private val uuid by bindExtra(KEY_UUID, "")

    /**
     * Next page to request; it is reset to 1 on refresh and incremented only after a request
     * completes.
     */
    private var page = 1
    /**
     * Set from the workspace plan; taps on snapshots are ignored until it becomes true.
     */
    private var isSpaceFree = false

    private val adapter by lazy { SnapshotsAdapter() }


    /**
     * initView must run first because loadData binds results into the adapter that initView
     * attaches.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadWorkspaceInfo()
        loadData(true)
    }

    private fun initView() {
        bindTitleBarLeftButton(binding.titleBar)
        binding.titleBar.leftButton.clicksThrottle().bindLifecycle(this).subscribe {
            findNavController().navigationUp()
        }
        binding.upgradeBtn.setOnClickListener {
            showPayDialog(PayFrom.PAGE_HISTORY)
        }
        // Load-more starts disabled and is turned on only when a response reports more data.
        binding.refreshLayout.setEnableLoadMore(false)
        // Inside a navigation container, pull-to-refresh and nested scrolling are switched off.
        if (isInNavController()) {
            binding.refreshLayout.setEnableRefresh(false)
            binding.refreshLayout.setEnableNestedScroll(false)
        }
        binding.recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        binding.recyclerView.adapter = adapter
        // Month headers are drawn from the adapter's onProvideSection map, using one paint for the
        // title text and one for the header background.
        binding.recyclerView.addItemDecoration(SectionItemDecoration(adapter, Paint().apply {
            isAntiAlias = true
            color = SkinCompatResources.getColor(requireContext(), R.color.text_color_4)
            textSize = applicationContext.resources.getDimension(R.dimen.C1_16px_regular)
        }, Paint().apply {
            color = SkinCompatThemeUtils.getThemeAttrColor(binding.root.context, R.attr.main_color_w)
            isAntiAlias = true
        }, getDp(38), 0f))
        // Only plans that allow page history can open a snapshot. The snapshot is synced to the
        // local database first, and navigation happens only after the sync emits.
        adapter.setOnItemClickListener { _, _, _, _, data ->
            if (!isSpaceFree) return@setOnItemClickListener
            // A snapshot without a uuid is passed as an empty id instead of being skipped.
            HistoryRepository.syncSnapshotsToDb(uuid, data.uuid?:"").compose(ProgressHUDTransformerImpl<DocInfoDTO>(this).apply {
                setLoadingNotice("")
                setSuccessNotice("")
                setErrorNotice(null)
            }).compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this).subscribe {
                findNavController().navigation(SnapshotsDetailsFragment.newInstance(uuid, data))
            }
        }
        binding.refreshLayout.setOnLoadMoreListener { loadData(false) }
        // The empty-state description is looked up by id and only filled if it is a TextView.
        binding.listStateLayout.findViewById<View>(R.id.page_history_desc)?.let {
            if (it is TextView) {
                it.text = getString(R.string.base_next_space_empty_pagehistory_text_1, "FlowUs")
            }
        }
    }

    private fun loadWorkspaceInfo() {
        // Emits on every change of either the login user or the selected workspace, so the banner
        // follows workspace switches; only the workspace is used.
        combineLatestDelayError(
            UserProvider.getInstance().loginUserId, UserProvider.getInstance().selectWorkspace
        ) { userId, workspace -> userId to workspace }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this).subscribe { (_, workspace) ->
                isSpaceFree = workspace.planType.isPageHistory()
                binding.upgradeLayout.visibility = if (isSpaceFree) View.GONE else View.VISIBLE
            }
    }

    override fun onResume() {
        super.onResume()
        // With more than one entry on the navigation stack the left button shows back, otherwise
        // cancel.
        if (findNavController().navigationCount > 1) {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.BACK)
            return
        }
        bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.CANCEL)
    }

    /**
     * isRefresh decides three things: page resets to 1, the cache policy (firstCache versus
     * onlyRemote), and whether section headers and data replace or append.
     */
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        // Requests 20 items of the current page; one day in milliseconds is passed as the final
        // argument.
        HistoryRepository.getHistories(
            uuid, page, 20, if (isRefresh) CacheType.firstCache else CacheType.onlyRemote, TimeUnit.DAYS.toMillis(1)
        ).map { response ->
            // section title -> position of the first snapshot in that section
            val groupMap = LinkedHashMap<String, Int>()
            // Keeps only the first index for each month, so a 20-item page whose second month
            // starts at index 12 yields {monthA: 0, monthB: 12}.
            response.list?.forEachIndexed { index, snapshotDTO ->
                val header = DateUtils.format("yyyy-MM", snapshotDTO.createdAt ?: 0L).orEmpty()
                if (!groupMap.containsKey(header)) {
                    groupMap[header] = index
                }
            }
            response to groupMap
        }.observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter)).doOnComplete {
            page++
        }.doOnError {
            binding.refreshLayout.finishLoadMore()
            binding.refreshLayout.finishRefresh()
        }.bindLifecycle(this).subscribe {
            binding.refreshLayout.setEnableLoadMore(it.first.more)
            binding.refreshLayout.finishLoadMore()
            binding.refreshLayout.finishRefresh()
            // Section headers are rebuilt on refresh; on load-more they are offset by the items
            // already bound, and a month that already has a header is not repeated.
            if (isRefresh) adapter.groupMapRecord.clear()
            // Offset is taken before bindData appends. For example, with 20 items shown, a new
            // page whose second month starts at index 7 stores that header at position 27. A first
            // item that continues monthB is skipped because that title is already a value.
            val offset = if (isRefresh) 0 else adapter.itemCount
            it.second.forEach { entry ->
                if (!adapter.groupMapRecord.containsValue(entry.key)) {
                    adapter.groupMapRecord[entry.value + offset] = entry.key
                }
            }
            adapter.bindData(isRefresh, it.first.list)
        }
    }

    private fun showPayDialog(fromType: PayFrom) {
        // The subscription lives until ON_DESTROY so the result still arrives after the pay page
        // returns. A true result reloads the plan and refreshes the list.
        UserWidgetProvider.getInstance().jumpPayPage(this, "", fromType).bindLifecycle(this, Lifecycle.Event.ON_DESTROY).subscribe {
            if (it) {
                loadWorkspaceInfo()
                loadData(true)
            }
        }
    }






    companion object {
        const val KEY_UUID = "uuid"

        /**
         * The uuid travels as an argument so bindExtra can read it back after recreation.
         */
        fun newInstance(uuid: String): SnapshotsFragment {
            return SnapshotsFragment().apply {
                putExtra(KEY_UUID, uuid)
            }
        }
    }

    /**
     * DiffUtil treats snapshots with the same uuid as the same item and compares contents with
     * equals.
     */
    inner class SnapshotsAdapter : XXFRecyclerListAdapter<AdapterItemSnapshotsBinding, SnapshotDTO>(object : DiffUtil.ItemCallback<SnapshotDTO>() {
        override fun areContentsTheSame(oldItem: SnapshotDTO, newItem: SnapshotDTO): Boolean = oldItem == newItem
        override fun areItemsTheSame(oldItem: SnapshotDTO, newItem: SnapshotDTO): Boolean = oldItem.uuid == newItem.uuid
    }), SectionProvider {

        // Maps adapter position to month title, kept sorted by position. Entries are added only by
        // loadData and cleared on refresh.
        val groupMapRecord = TreeMap<Int, String>()

        // start of the current year; older snapshots use the longer time format
        private val yearStart by lazy {
            // Computed once per adapter, so a list kept open across a year boundary keeps the old
            // year start.
            Calendar.getInstance().apply {
                set(Calendar.DAY_OF_YEAR, getActualMinimum(Calendar.DAY_OF_YEAR))
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
        }

        override fun onCreateBinding(inflater: LayoutInflater?, parent: ViewGroup?, viewType: Int): AdapterItemSnapshotsBinding {
            return AdapterItemSnapshotsBinding.inflate(inflater!!, parent, false)
        }

        override fun onBindHolder(holder: XXFViewHolder<AdapterItemSnapshotsBinding, SnapshotDTO>?, item: SnapshotDTO?, position: Int) {
            holder!!.binding?.let { binding ->
                item?.let { data ->
                    val time = data.createdAt ?: 0L
                    try {
                        // A formatting failure falls back to showing the raw millisecond value.
                        val timeStr = if (time > yearStart.timeInMillis) applicationContext.getString(R.string.snapshotsfragment_kt_str_1) else applicationContext.getString(R.string.snapshotsfragment_kt_str_2)
                        binding.timeTv.text = DateUtils.format(timeStr, time)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        binding.timeTv.text = time.toString()
                    }
                    binding.descriptionTv.text = data.description
                }
            }
        }

        // Hands the live map rather than a copy, so header positions follow later changes to
        // groupMapRecord.
        override fun onProvideSection(): TreeMap<Int, String>? = groupMapRecord
    }
}
