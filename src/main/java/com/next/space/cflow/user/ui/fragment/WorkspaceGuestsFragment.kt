/*
 * Lists the external collaborators (guests) of one workspace, shows a limit notice on free plans
 * and offers an upgrade button. loadData pairs the login user id with the workspace and loads plan
 * details. It then updates the notice on the main thread, maps in an editor flag, loads the guests
 * and hands the workspace and guest list to the adapter. Tapping a row's page-size view opens an
 * action dialog whose results go to a handler holding that row's item, index and the adapter. When
 * the pay page reports true, loadData runs again.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.space.PlanDetails
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.AdapterGuestsItemBinding
import com.next.space.cflow.user.databinding.FragmentExternalCollaboratorsBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.adapter.GuestsAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.rxjava.combineLatestDelayError
import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class WorkspaceGuestsFragment : BaseFragment<Unit?>(R.layout.fragment_external_collaborators) {

    private val binding: FragmentExternalCollaboratorsBinding by viewBinding()
    private val adapter by lazy { GuestsAdapter() }
    private var loadDataDisposable: Disposable? = null
    /**
     * Set only through newInstance; the same id drives the workspace lookup, the guest action
     * dialog and the pay page.
     */
    internal val spaceId by bindExtra(KEY_SPACE_ID, "")

    companion object {
        private const val KEY_SPACE_ID = "spaceId"

        fun newInstance(spaceId: String): WorkspaceGuestsFragment {
            return WorkspaceGuestsFragment().apply {
                putExtra(KEY_SPACE_ID, spaceId)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.recyclerView.adapter = adapter
        // Keeps the header count in step with the adapter after every data change; with 3 guests
        // the label reads as the collaborators string followed by " 3".
        adapter.registerAdapterDataObserver(object : XXFUIAdapterObserver() {
            override fun updateUI() {
                binding.guestsSizeTv.text = "${getString(com.next.space.cflow.resources.R.string.external_collaborators)} ${adapter.getDataSize()}"
            }
        })
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        binding.upgradeBtn.setOnClickListener {
            showPayDialog(PayFrom.GUEST)
        }
        // Clicks on other child views of a row are ignored; only the page-size view opens the
        // dialog.
        adapter.setOnItemChildClickListener { itemAdapter, holder, view, index, item ->
            val binding = holder.binding as AdapterGuestsItemBinding?

            if (view == binding?.userGuestPageSizeTv) {
                val guestsActionDialogFragment = GuestsActionDialogFragment.newInstance(item.user!!, spaceId)
                // The handler is subscribed before show so no dialog result is missed; it captures
                // the index from the moment of the click.
                guestsActionDialogFragment.componentObservable.subscribe(
                    WorkspaceGuestsFragmentGuestActionHandler(this, item, adapter, index)
                )
                guestsActionDialogFragment.show(
                    childFragmentManager,
                    GuestsActionDialogFragment::class.java.name
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // More than one page on the navigation stack means there is a page to return to, so the
        // button becomes Back; otherwise it becomes Cancel. This runs on every resume so the style
        // follows stack changes.
        if (findNavController().navigationCount > 1) {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.BACK)
        } else {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.CANCEL)
        }
    }

    /**
     * Both observeOn calls pass delayError true, so an error is delivered only after items already
     * queued for the main thread.
     */
    private fun loadData() {
        // Disposing the earlier chain first stops a reload after payment from leaving two
        // pipelines writing to the same views and adapter.
        loadDataDisposable?.dispose()
        loadDataDisposable = combineLatestDelayError(
            UserProvider.instance.loginUserId,
            WorkspaceRepository.getWorkspace(spaceId)
        ) { userId, workspace ->
            Pair(userId, workspace)
        }
            .flatMap(WorkspaceGuestsFragmentPlanDetailsLoader)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .doOnNext { dto ->
                val (_, _, planDetails: PlanDetails) = dto
                // On a free plan the notice shows the plan's guest maximum, falling back to 0 when
                // no guest limit is given; a max of 5 puts "5" into the text.
                if (planDetails.planType.isFree()) {
                    binding.noticeLayout.visibility = View.VISIBLE
                    binding.workspaceNoticeTv.text = getApplicationContext().getString(
                        com.next.space.cflow.resources.R.string.space_out_member_max_limit,
                        (planDetails.guest?.max ?: 0L).toString()
                    )
                } else {
                    binding.noticeLayout.visibility = View.GONE
                }
            }
            .map(WorkspaceGuestsFragmentEditorFlagMapper)
            .flatMap(WorkspaceGuestsFragmentGuestsLoader)
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(
                UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorIgnoreNetFilter)
            )
            .bindLifecycle(this)
            .subscribe { dto ->
                val (first, second) = dto
                // The first element is the guest list and the second the workspace; the workspace
                // is set first so rows bound by bindData can read it.
                val workspace = second
                adapter.workspace = workspace
                adapter.bindData(true, first)
            }
    }

    private fun showPayDialog(payFrom: PayFrom) {
        // Bound to ON_DESTROY rather than the default so the result still arrives while the pay
        // page covers this fragment.
        UserWidgetProvider.instance.jumpPayPage(this, spaceId, payFrom)
            .bindLifecycle(this, Lifecycle.Event.ON_DESTROY)
            .subscribe { b ->
                if (b) {
                    loadData()
                }
            }
    }
}
