/*
 * Shows the user's points balance and a paged history of point records, with buttons to go back,
 * open a policy page and start a purchase. When the view is created, the balance statistics are
 * fetched once and page 1 of the records is requested. Further pages are requested from the scroll
 * listener, using the page and total kept from the last response. The `loading` flag is shared by
 * every list request and lets only one run at a time. A finished purchase reloads the balance
 * statistics but not the list.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.other.IntegralRecordDTO
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.model.PageResultDto
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.AdapterFooterBlankBinding
import com.next.space.cflow.user.databinding.UserFragmentIntegralHistoryBinding
import com.next.space.cflow.user.databinding.UserItemIntegralHistoryBinding
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.widget.EndlessRecyclerOnScrollListener
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.effect.transition.Stagger
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DateUtils
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class IntegralHistoryFragment :
    BaseFragment<Any>(R.layout.user_fragment_integral_history) {
    private val binding: UserFragmentIntegralHistoryBinding by viewBinding(
        UserFragmentIntegralHistoryBinding::bind
    )

    /**
     * Inflated against `rvList` without attaching, so the footer gets RecyclerView layout params
     * and is then handed to a `XXFViewAdapter` at the end of the `ConcatAdapter`.
     */
    private val footerBinding by lazy {
        AdapterFooterBlankBinding.inflate(layoutInflater, binding.rvList, false)
    }
    private val adapter by lazy { IntegralHistoryAdapter() }

    private val stagger = Stagger()

    /**
     * Set on entry to `loadList` and cleared when that request terminates, so a scroll event
     * during a request is ignored instead of fetching the same page twice.
     */
    private var loading = false

    /**
     * Holds the most recent page response; it stays null until page 1 arrives, so load-more does
     * nothing before that.
     */
    private var latestPageData: PageResultDto<IntegralRecordDTO>? = null

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)


        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }

        binding.titleBar.rightButton.clicksThrottle().subscribe {
            showIntegralPolicy()
        }

        loadData()
        binding.redeem.clicksThrottle().subscribe {
            showPayDialog()
        }

        // The list is a one-pixel-high empty header view, the records adapter and the blank
        // footer, in that order.
        binding.rvList.adapter = ConcatAdapter(
            XXFViewAdapter(View(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    0,
                    1//占位
                )
            }),
            adapter,
            XXFViewAdapter(
                footerBinding.root,
                System.currentTimeMillis().toInt()
            ).apply {
                setHasStableIds(true)
            }
        )

        binding.listStateLayout.setEmptyText(getString(com.next.space.cflow.resources.R.string.common_empty_content))

        loadList(
            page = 1
        )
        // Asks for the next page only while the server's `total` is larger than the records
        // adapter's count. For example, with total 45 and 40 rows loaded, page 3 is requested; at
        // 45 rows nothing happens.
        binding.rvList.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                latestPageData?.run {
                    if (total > adapter.itemCount) {
                        loadList(page + 1)
                    }
                }
            }
        })

        // The divider is hidden while the records adapter has no data; it is checked once now and
        // again on each `onChanged` notification.
        val refreshDivider = {
            binding.divider.isVisible = !adapter.isDataEmpty
        }

        refreshDivider()

        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onChanged() {
                refreshDivider()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        bindTitleBarLeftBtn(binding.titleBar)
    }

    private fun loadData() {
        // Work runs on the io scheduler and results are handled on the main thread; errors pass
        // through `UIErrorTransformer`, and the subscription is tied to this fragment's lifecycle.
        UserRepository.getCreditBalanceStatistics().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe { it ->
                if (it.cumulativeScore > 0) {
                    binding.labelMyScore.text =
                        applicationContext.getString(com.next.space.cflow.resources.R.string.user_fragment_integral_history_text_0)

                    binding.currentScore.text = it.currentScore.toString()
                    binding.currentScore.makeVisible()

                    binding.invitedScore.makeVisible()
                    binding.invitedScore.text = "您已邀请 " + it.invitedNum + " 人，累计获得 " + it.invitedScore + " 积分。"

                    // The expiry notice is shown only for a positive expiring amount, which is
                    // formatted into the string resource; zero or less hides it.
                    if (it.aboutToExpireScore > 0) {
                        binding.aboutToExpireScore.makeVisible()
                        binding.aboutToExpireScore.text =
                            getString(
                                com.next.space.cflow.resources.R.string.points_will_expire_month,
                                it.aboutToExpireScore
                            )
                    } else {
                        binding.aboutToExpireScore.makeGone()
                    }
                } else {
                    binding.labelMyScore.text =
                        applicationContext.getString(com.next.space.cflow.resources.R.string.integralhistoryfragment_kt_str_1)

                    binding.currentScore.makeInvisible()
                    binding.invitedScore.makeGone()
                }
            }
    }

    private fun showIntegralPolicy() {
        // Opens a common display page in the editor module, identified by the fixed id below.
        EditorProvider.instance.startCommonPageDisplay(
            requireContext(),
            "c7e03855-8742-4453-abea-ab0625209955"
        )
    }


    private fun showPayDialog() {
        // The emitted Boolean says whether the pay flow reports success; only then is the balance
        // reloaded. Errors are delayed past queued items by `observeOn(..., true)`, and the
        // subscription lasts until ON_DESTROY.
        UserWidgetProvider.instance.jumpPayPage(this, "", PayFrom.POINTS)
            .observeOn(
                AndroidSchedulers.mainThread(), true
            ).bindLifecycle(
                this,
                Lifecycle.Event.ON_DESTROY,
            )
            .subscribe {
                if (it) {
                    loadData()
                }
            }
    }

    /**
     * Requests one page of 20 records. The page number passed in is used for the request and to
     * decide how the result is bound.
     */
    private fun loadList(page: Int) {
        if (loading) return;
        loading = true
        apiService(UserApiService::class.java)
            .getCreditIncomes(page, 20)
            .map(HttpResultFunction())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .doOnNext {

                // Saved before binding, so the next load-more check compares against this
                // response's page and total.
                latestPageData = it

                // Starts a delayed transition with the shared `Stagger` effect, so the rows
                // changed by the following `bindData` animate.
                TransitionManager.beginDelayedTransition(binding.rvList, stagger)
                // The first argument is true only for page 1, which separates the first page from
                // later pages.
                adapter.bindData(page == 1, it.list)

            }
            .doOnTerminate {
                // Runs on both completion and error, so a failed request does not block later
                // loads.
                loading = false
            }
            .bindLifecycle(this)
            .subscribe()
    }

    private inner class IntegralHistoryAdapter :
        XXFRecyclerListAdapter<UserItemIntegralHistoryBinding, IntegralRecordDTO>(object :
            DiffUtil.ItemCallback<IntegralRecordDTO>() {
            /**
             * Items count as the same when their ids match; `areContentsTheSame` then uses
             * `equals` to decide whether a row needs rebinding.
             */
            override fun areItemsTheSame(
                oldItem: IntegralRecordDTO,
                newItem: IntegralRecordDTO
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: IntegralRecordDTO,
                newItem: IntegralRecordDTO
            ): Boolean {
                return oldItem == newItem
            }

        }) {


        override fun onCreateBinding(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            viewType: Int
        ): UserItemIntegralHistoryBinding {
            return UserItemIntegralHistoryBinding.inflate(inflater, viewGroup, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<UserItemIntegralHistoryBinding, IntegralRecordDTO>?,
            item: IntegralRecordDTO?,
            index: Int
        ) {
            // A null item leaves the holder as it is.
            val item = item ?: return
            holder?.binding?.run {
                tvIntegralFrom.text = item.title.orEmpty()
                // A missing timestamp is formatted as 0L.
                tvIntegralTime.text = DateUtils.format("yyyy-MM-dd HH:mm", item.createdAt ?: 0L)
                val score = item.score ?: 0L
                // A missing score counts as 0. Negative scores already carry their sign, and all
                // others get a plus: -5 shows "-5", 12 shows "+12", 0 shows "+0".
                tvIntegralNumber.text = if (score < 0) score.toString() else "+${score}"
                // The over-limit label is shown only when the score is exactly zero, including a
                // missing score.
                if (score == 0L) {
                    tvIntegralNumberOverLimit.makeVisible()
                } else {
                    tvIntegralNumberOverLimit.makeGone()
                }
            }
        }
    }
}
