/*
 * Lists a workspace's activation codes, copies a code when it is tapped, and redeems a new code
 * entered in an input dialog. newInstance packs the space id, status filter and hide flag into the
 * arguments Bundle, which the bindExtra delegates read back with defaults. onViewCreated wires the
 * click handlers, hides the top controls when asked, then calls loadData, which fetches the
 * filtered list and binds it on the main thread. The link to unusable codes opens this same
 * fragment again with the top controls hidden.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.dialog.showInputDialog
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.next.space.cflow.user.databinding.UserFragmentSpaceActivationCodeBinding
import com.next.space.cflow.user.model.ActivationCodeStatusType
import com.next.space.cflow.user.model.WelfareCodeRequest
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.adapter.ActivationCodeAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import com.next.space.cflow.resources.R as ResR

class SpaceActivationCodeFragment :
    BaseFragment<Unit>(R.layout.user_fragment_space_activation_code) {
    private val binding by viewBinding(UserFragmentSpaceActivationCodeBinding::bind)

    /**
     * Falls back to an empty string when the argument is absent.
     */
    private val spaceId by bindExtra("space_id", "")

    /**
     * Holds ActivationCodeStatusType ordinals, not the enum values; empty when newInstance
     * received a null filter, because the key is then never written.
     */
    private val filterStatus by bindExtra("filter_status", intArrayOf())

    private val goneTopView by bindExtra("gone_top_view", false)

    /**
     * NONE mode skips synchronization, so the adapter must be created from one thread; here it is
     * first touched in onViewCreated and in view callbacks.
     */
    val adapter: ActivationCodeAdapter by lazy(mode = LazyThreadSafetyMode.NONE) {
        ActivationCodeAdapter().apply {
            // Only taps on the child view with id code are handled; a null code is copied as an
            // empty string.
            setOnItemChildClickListener { _, _, view, _, item ->
                if (view.id == R.id.code) {
                    SystemUtils.copyTextToClipboard(
                        item.code ?: ""
                    )
                    ToastUtils.showToast(
                        applicationContext.getString(
                            ResR.string.copied_to_clipboard_activation
                        )
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            // The safe lookup may return null, and the back tap then does nothing.
            findSafeNavController()?.navigationUp()
        }
        binding.recyclerView.adapter = adapter
        // The nested copy opened from disableCode passes true, so it hides the redeem button, its
        // title and the link to itself, and cannot open another copy.
        if (goneTopView) {
            binding.btnExchange.makeGone()
            binding.activationTitle.makeGone()
            binding.disableCode.makeGone()
            binding.titleBar.title.setText(ResR.string.activation_code_not_available)
        }
        // Opens the list of codes that can no longer be redeemed
        binding.disableCode.clicksThrottle().subscribe {
            // Passing true makes the pushed screen hide its top controls; the four statuses reach
            // it as their ordinals.
            findNavController().navigation(
                newInstance(
                    spaceId,
                    listOf(
                        ActivationCodeStatusType.USED,
                        ActivationCodeStatusType.EXPIRED,
                        ActivationCodeStatusType.PRESENT,
                        ActivationCodeStatusType.MISMATCH
                    ), true
                )
            )
        }
        binding.btnExchange.clicksThrottle().subscribe {
            requireContext().showInputDialog(
                title = getString(ResR.string.redeem_space_activation_code),
                placeHolder = applicationContext.getString(ResR.string.please_enter),
                leftBtnText = applicationContext.getString(ResR.string.cancel),
                rightBtnText = applicationContext.getString(ResR.string.confirm),
                leftBtnClick = { dismiss() },
                rightBtnClick = {
                    val inputDialog = this
                    val input = inputDialog.binding.inputEt.text.toString()
                    var observable = apiService(WorkSpaceApiService::class.java)
                        .welfareCode(input, WelfareCodeRequest(spaceId))
                        .map(HttpResultFunction())
                        .observeOn(AndroidSchedulers.mainThread())
                    val str = getString(ResR.string.successful_conversion)
                    topFragmentActivity?.let {
                        // The progress HUD is added only when a top activity exists; without one
                        // the request still runs, with no loading or success notice.
                        observable = observable.compose(
                            ProgressHUDTransformerImpl<Boolean>(it).apply {
                                setLoadingNotice("")
                                setSuccessNotice(str)
                                // A null error notice is passed for failures.
                                setErrorNotice(null)
                            }
                        )
                    }
                    observable.subscribe {
                        inputDialog.dismiss()
                    }
                }
            ).apply {
                // Runs on the dialog that showInputDialog returns, putting a fixed notice into its
                // status text and making it visible.
                binding.statusText.text = "相同空间当月可使用1张空间激活码"
                binding.statusText.visibility = View.VISIBLE
            }

        }
        loadData()
    }

    private fun loadData() {
        WorkspaceRepository
            .welfareCardList(spaceId, filterStatus)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The true flag is passed with the fetched list each time it emits.
                adapter.bindData(true, it)
            }
    }

    companion object {
        fun newInstance(
            spaceId: String,
            filterStatus: List<ActivationCodeStatusType>?,
            goneTopView: Boolean
        ): SpaceActivationCodeFragment {
            val bundle = Bundle()
            bundle.putString("space_id", spaceId)
            // With a null filter the key is skipped, so the reading side falls back to an empty
            // int array.
            if (filterStatus != null) {
                // Ordinals follow enum declaration order, so reordering ActivationCodeStatusType
                // changes which statuses the stored ints mean.
                bundle.putIntArray("filter_status", filterStatus.map { it.ordinal }.toIntArray())
            }
            bundle.putBoolean("gone_top_view", goneTopView)
            val fragment = SpaceActivationCodeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
