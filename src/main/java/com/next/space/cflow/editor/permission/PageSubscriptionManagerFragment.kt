/*
 * Shows the users subscribed to a page and lets a subscriber's role be changed through a dialog.
 * onViewCreated attaches the adapter, starts loadData and, separately, reads the page title from
 * BlockRepository. loadData fetches subscribers on the io scheduler, pairs each entry with its
 * user record and hands the list to the adapter on the main thread. When SetSubscriptionDialog
 * emits, the tapped row is removed locally without refetching. Only the list request is held for
 * disposal in onDestroyView.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.page.PageSubscriptionUserDTO
import com.next.space.block.model.page.UserSubscriptionRoleDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentPageSubscriptionManagerBinding
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.view.loading.ViewState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class PageSubscriptionManagerFragment : BaseFragment<Unit>(R.layout.fragment_page_subscription_manager) {

    /**
     * Read from the fragment arguments under KEY_pageId, which newInstance always sets.
     */
    private val pageId by bindExtra(KEY_pageId, "")


    internal val binding: FragmentPageSubscriptionManagerBinding by viewBinding(FragmentPageSubscriptionManagerBinding::bind)

    /**
     * Kept so onDestroyView can cancel a subscriber request still in flight.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Lazy, so one adapter is built on first use in onViewCreated and reused for the life of the
     * fragment.
     */
    private val adapter: PageSubscriptionManagerAdapter by lazy {
        PageSubscriptionManagerAdapter().apply {
            setOnItemChildClickListener { _, _, view, position, item ->
                val id = view.id
                // Only taps on the role view are handled; other child clicks do nothing.
                if (id == R.id.tvRole) {
                    // Rows whose user record was not found in loadData have a null userDTO, so
                    // tapping them opens no dialog.
                    item.userDTO?.apply {
                        val dialog = SetSubscriptionDialog.newInstance(nickname ?: "", uuid ?: "", pageId)
                        // Switched to the main thread because the handler changes the adapter list
                        // and the binding.
                        dialog.componentObservable.observeOn(AndroidSchedulers.mainThread(), false).subscribe {
                            // The removal uses the position captured when this row was tapped; any
                            // change to the list before the dialog emits would make it remove a
                            // different row.
                            // The count is read once the shorter list is shown (submitList
                            // applies it after its diff). This count text is built differently
                            // from the one set in loadData, so the two displays can differ in format.
                            submitList(currentList.filterIndexed { i, _ -> i != position }) {
                                binding.listCount.text = itemCount.toString() + " 项"
                            }
                        }
                        // The child fragment manager ties the dialog to this fragment's lifecycle.
                        dialog.show(childFragmentManager, "SetSubscriptionDialog")
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding.listStateLayout.setEmptyText(com.next.space.cflow.resources.R.string.page_share_empty)
        binding.recyclerView.adapter = adapter

        loadData()

        binding.titleBar.leftButton.clicksThrottle().subscribe {
            // If no navigation controller is found, the back tap is ignored.
            findSafeNavController()?.navigationUp()
        }

        // The title view stays hidden until the stored page is read, then becomes visible with its
        // display title.
        BlockRepository.getNoteInDb(pageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { data: BlockDTO ->
                binding.titleBar.title.makeVisible()
                binding.titleBar.title.text = data.getDisplayTitle()
            }


    }

    private fun loadData() {
        // HttpResultFunction unwraps the response, then the next map joins users by id before the
        // list reaches the UI.
        loadDisposable = apiService(BlockApiService::class.java).pageSubscribeUserList(pageId)
            .map(HttpResultFunction()).map { pageList: PageSubscriptionUserDTO ->
                // attach the user record to each subscriber entry
                val subscriberUsers = pageList.results
                // An entry with userId "a" gets users["a"] from the record map; an id missing from
                // the map, or a missing map, leaves userDTO null.
                subscriberUsers?.forEach { item ->
                    item.userDTO = pageList.recordMap?.users?.get(item.userId)
                }
                // A null results field becomes an empty list, so the adapter still receives data.
                subscriberUsers ?: emptyList()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnError { it: Throwable ->
                binding.listStateLayout.setViewState(ViewState.VIEW_STATE_ERROR)
            }.subscribe({ list: List<UserSubscriptionRoleDTO> ->
                adapter.bindData(true, list)
                // If the fragment is detached, context is null and the count text is cleared.
                binding.listCount.text = context?.getString(com.next.space.kmm_resources.R.string.items_count, list.size)
            }, { })
    }

    override fun onDestroyView() {
        // Disposed before super so a late response cannot reach the binding after the view is
        // gone.
        loadDisposable?.dispose()
        super.onDestroyView()
    }

    companion object {

        private const val KEY_pageId = "pageId"


        fun newInstance(pageId: String): PageSubscriptionManagerFragment {
            val bundle = Bundle()
            bundle.putString(KEY_pageId, pageId)
            val fragment = PageSubscriptionManagerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
