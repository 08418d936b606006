/*
 * Shows a workspace's activation-code history as a list grouped by redemption date and channel,
 * and lets the user redeem a code on that workspace. newInstance packs the space id and an
 * optional status filter into the arguments, which the bindExtra delegates read back.
 * onViewCreated wires the list, records that welfare items were viewed and calls loadData, which
 * hands the adapter a sorted, grouped list. Tapping a code opens a dialog whose left button calls
 * the redeem API; on success the dialog closes, loadData runs again and a PayCompleteEvent for the
 * space goes out on AppBus.
 */
package com.next.space.cflow.user.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.databinding.UserFragmentCouponsHistoryBinding
import com.next.space.cflow.user.model.ActivationCodeDTO
import com.next.space.cflow.user.model.ActivationCodeStatusType
import com.next.space.cflow.user.model.WelfareCodeRequest
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.adapter.ActivationCodeAdapter
import com.next.space.kmm.common.AppBus
import com.next.space.kmm.pay.PayCompleteEvent
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.DateUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class CouponsHistoryFragment : BaseFragment<Unit>(R.layout.user_fragment_coupons_history) {

    companion object {
        private const val KEY_space_id = "space_id"
        private const val KEY_filter_status = "filter_status"
        /**
         * Statuses are stored as enum ordinals, so reordering ActivationCodeStatusType changes
         * what saved arguments mean. A null filter leaves the key unset, so filterStatus reads an
         * empty array.
         */
        fun newInstance(spaceId: String?, filterStatus: List<ActivationCodeStatusType>?): CouponsHistoryFragment {
            val arguments = Bundle()
            arguments.putString(KEY_space_id, spaceId)
            if (filterStatus != null) {
                arguments.putIntArray(KEY_filter_status,filterStatus.map { it.ordinal }.toIntArray())
            }
            return CouponsHistoryFragment().apply { this.arguments = arguments }
        }
    }

    private val binding by viewBinding(UserFragmentCouponsHistoryBinding::bind)

    /**
     * Falls back to an empty id when the argument is absent.
     */
    private val spaceId by bindExtra(KEY_space_id, "")

    private val filterStatus: IntArray by bindExtra(KEY_filter_status, intArrayOf())

    /**
     * Lazy without locking, because it is only touched on the main thread (onViewCreated, item
     * listeners and the main-thread subscriber in loadData).
     */
    val adapter by lazy(LazyThreadSafetyMode.NONE) {
        ActivationCodeAdapter().apply {
            // 条目点击事件
            setOnItemClickListener { _, _, _, _, dto ->
                if (dto.status == ActivationCodeStatusType.UNUSED)
                {
                    showWelfareDialog(dto)
                }
            }
            // Unlike the row click, tapping the code text copies it and opens the dialog whatever
            // the code's status is.
            setOnItemChildClickListener { _, _, view, _, dto ->
                if(view.id == R.id.code) {
                    val code = dto.code
                    SystemUtils.copyTextToClipboard(code.orEmpty())
                    ToastUtils.showToast(getApplicationContext().getString(com.next.space.cflow.resources.R.string.copied_to_clipboard_activation))
                    showWelfareDialog(dto)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        binding.recyclerView.adapter = adapter
        binding.listStateLayout.setEmptyText(getString(com.next.space.cflow.resources.R.string.user_fragment_coupon_list_without_coupon))
        // Stores the current time as the last moment welfare items were read.
        UserSpService.lastWelfareUnreadTime = System.currentTimeMillis()
        EditorProvider.getInstance().setActivityViewed("").subscribe()
        loadData()
    }

    @SuppressLint("CheckResult")
    private fun loadData() {
        WorkspaceRepository.welfareCardList(spaceId , filterStatus)
            .map { list ->
                val newList = mutableListOf<ActivationCodeDTO>()
                // Sorting first matters because groupBy keeps keys in first-seen order. Example:
                // same-day codes c1(A), c2(B), c3(A), newest first, become groups A=[c1,c3] and
                // B=[c2]. The output is c1, c3, c2, and c1 and c2 are flagged as headers.
                list.sortedByDescending { it.redeemedAt }
                    .asSequence()
                    .onEach {
                        // A missing redeemedAt is formatted as time 0 and lands in that day's
                        // group.
                        it.formatTime = DateUtils.format("yyyy/MM/dd",it.redeemedAt ?: 0L)
                    }
                    .groupBy { it.formatTime.orEmpty()+it.channel }
                    .forEach { (_, list) ->
                        // the first item of each date/channel group carries the group header
                        list[0].showType= 1
                        // Groups are keyed by the day string joined with the channel, so the same
                        // channel on different days makes separate groups.
                        newList.addAll(list)
                    }

                newList
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adapter.bindData(true,it)
            }
    }

    @SuppressLint("CheckResult")
    private fun showWelfareDialog(dto:ActivationCodeDTO)
    {
        // Loads the workspace first, because the dialog shows its display title and icon.
        UserProvider.getInstance().getWorkspace(spaceId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { spaceDTO ->
                showDialog(childFragmentManager) {
                    val title = this@CouponsHistoryFragment.getString(com.next.space.cflow.resources.R.string.whether_to_activate_the_current_space_immediately,
                        dto.name
                    )
                    this.setTitle(title)
                    this.setContent(spaceDTO.getDisplayTitle())
                    this.setOnCreateViewListener {
                        // Inside the dialog builder, binding is the dialog's own binding, not the
                        // fragment's.
                        this.binding.blockIcon.isVisible = true
                        this.binding.blockIcon.setWorkspace(spaceDTO)
                    }
                    this.setLeftButtonListener {
                        // Kept as a var so the progress HUD can be composed in only when a top
                        // activity exists.
                        var observable = apiService(WorkSpaceApiService::class.java)
                            .welfareCode(dto.code.orEmpty(),WelfareCodeRequest(spaceId = spaceId))
                            .map(HttpResultFunction())
                            .observeOn(AndroidSchedulers.mainThread())
                        // Read here, on the dialog, because inside the transformer's apply block
                        // the name successNotice refers to the transformer's own property.
                        val successNotice = this.getString(com.next.space.cflow.resources.R.string.successful_conversion)
                        getTopFragmentActivity()?.let { activity ->
                            observable = observable.compose(ProgressHUDTransformerImpl<Boolean>(activity).apply {
                                // An empty loading notice and a null error notice leave only the
                                // success text set on the HUD.
                                loadingNotice = ""
                                this.successNotice = successNotice
                                errorNotice = null
                            })
                        }
                        // Only onNext is handled, so the dialog stays open and nothing reloads
                        // when the request fails.
                        observable.subscribe {
                            this.dismiss()
                            loadData()
                            // Other components that observe PayCompleteEvent for this space are
                            // told that the redemption happened.
                            AppBus.sendEvent(PayCompleteEvent(spaceId))
                        }
                    }
                    this.setRightButtonListener {
                        this.dismiss()
                    }
                }
            }
    }
}
