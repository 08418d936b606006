/*
 * Lists the redemption code batches bought for a page and lets each batch be downloaded as a text
 * file. The view is built first and the list is loaded once. The download callback requests the
 * storage permission on the main thread and then passes the result through the file permission
 * transformer. An error there shows a toast and ends the stream. Otherwise the codes are written
 * on an IO thread, and the result message is toasted back on the main thread.
 */
package com.next.space.cflow.user.ui.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.user.api.PayApiService
import com.next.space.cflow.user.databinding.UserFragmentMyRedemptionCodesBinding
import com.next.space.cflow.user.ui.adapter.RedemptionCodesAdapter
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.permission.transformer.FilePermissionTransformer
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.loading.ViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class MyRedemptionCodesFragment : BaseFragment<Unit>(com.next.space.cflow.user.R.layout.user_fragment_my_redemption_codes) {

    /**
     * This binding is lazy and uses requireView(), so it is only valid once the view exists. That
     * is why it is touched from onViewCreated onward.
     */
    private val binding by lazy { UserFragmentMyRedemptionCodesBinding.bind(requireView()) }
    private val adapter = RedemptionCodesAdapter()
    /**
     * The "page_id" key must stay equal to KEY_PAGE_ID, which newInstance writes. A missing
     * argument gives an empty id.
     */
    private val pageId: String by bindExtra("page_id", "")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        loadData()
    }

    private fun initView() {
        bindTitleBarLeftBtn(binding.title)
        binding.title.leftButton.clicksThrottle().subscribe { findSafeNavController()?.navigationUp() }

        binding.listStateLayout.setEmptyImage(R.drawable.ic_empty_default)
        binding.listStateLayout.setEmptyText(getString(R.string.common_empty_content))

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // Each click on a batch's download button starts a new permission-then-save chain for that
        // batch. The fragment is passed in so the write step can reach its content resolver.
        binding.recyclerView.adapter = adapter

        // 设置下载监听
        adapter.onDownloadClickListener = { batch ->
            Observable.defer(RequestPermissionSupplier(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(FilePermissionTransformer(requireContext()))
                .doOnError(DownloadErrorConsumer)
                .observeOn(Schedulers.io())
                .map(DownloadCodesFunction(batch, this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ToastStringConsumer)
        }
    }

    private fun loadData() {
        // The request runs on IO and is unwrapped by HttpResultFunction. Results arrive on the
        // main thread and are bound to the fragment lifecycle.
        apiService<PayApiService>()
            .getPurchasedWelfareCodes(pageId)
            .subscribeOn(Schedulers.io())
            .map(HttpResultFunction())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe({ listVO ->
                val batches = listVO.batches ?: emptyList()
                // A null batches field is shown as an empty list, which puts the layout into its
                // empty state.
                adapter.submitList(batches)
                updateEmptyState(batches.isEmpty())
            }, {
                // On a load failure the message is shown and the empty state is set, so no stale
                // content is shown.
                ToastUtils.showToast("加载失败: ${it.message}")
                updateEmptyState(true)
            })
    }

    /**
     * The state layout switches between the empty view and the list, using the drawable and text
     * set in initView.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            binding.listStateLayout.setViewState(ViewState.VIEW_STATE_EMPTY)
        } else {
            binding.listStateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)
        }
    }

    companion object {
        const val KEY_PAGE_ID = "page_id"

        /**
         * Stores the page id under KEY_PAGE_ID, where pageId reads it back.
         */
        fun newInstance(pageId: String): Fragment = MyRedemptionCodesFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_PAGE_ID, pageId)
            }
        }
    }
}
