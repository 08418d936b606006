/*
 * Shows a user authentication page with a title bar, a fixed list of privilege cards, and a header
 * that switches between an authenticated view (name, school, avatar, tag) and a prompt with a
 * button leading to type selection. onViewCreated wires the static views in initView, then
 * loadData subscribes to a stream that pairs the logged-in user with the auth state. For each pair
 * it fetches the school list and renders the header on the main thread. The subscription is bound
 * to the fragment lifecycle, so header updates stop when the fragment goes away.
 */
package com.next.space.cflow.user.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.view.Gravity
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.block.model.UserDTO
import com.next.space.block.model.user.auth.AuthResponseDTO
import com.next.space.block.model.user.auth.AuthStatus
import com.next.space.block.model.user.auth.SchoolDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.arch.widget.setUserDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.AuthApiService
import com.next.space.cflow.user.databinding.AdapterAuthPrivilegeItemBinding
import com.next.space.cflow.user.databinding.FragmentUserAuthenticationBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.adapter.AuthPrivilegeAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.mutableMapOfExpectedSize
import com.zenrorel.utils.dp
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.recyclerview.itemdecorations.flexibledivider.HorizontalDividerItemDecoration
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import retrofit2.CacheType
import java.util.concurrent.TimeUnit

class UserAuthMainFragment : BaseFragment<Unit>(com.next.space.cflow.user.R.layout.fragment_user_authentication) {

    /**
     * The binding resolves against the current view, so it is only touched from onViewCreated
     * onward, where initView and loadData run.
     */
    private val binding by viewBinding(FragmentUserAuthenticationBinding::bind)

    /**
     * Created on first access and kept for the life of this fragment instance.
     */
    private val adapter: AuthPrivilegeAdapter by lazy { AuthPrivilegeAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Static wiring is done before the data subscription starts.
        initView()
        loadData()
    }

    private fun initView() {
        // Fires once per view creation, not on every resume.
        DataTrackerUtils.trackEvent("identification_page_show")
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        // Shares a fixed text, and any error from the returned stream is shown centred with
        // ErrorNoFilter.
        binding.titleBar.rightButton.setOnClickListener {
            SystemUtils.shareText(requireContext(), "https://app.example/auth/school", null)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
        binding.userAuthBtn.setOnClickListener {
            findSafeNavController()?.navigation(UserAuthSelectTypeFragment())
        }
        binding.recyclerView.adapter = adapter
        // Each card is built from a title, an icon and a description. The click listener below
        // tells cards apart by comparing against these local instances.
        val item1 = ItemMenuImpl(applicationContext.getString(R.string.adapter_auth_privilege_item_text_0), R.drawable.ic_auth_30percent, applicationContext.getString(R.string.userauthmainfragment_kt_str_1))
        val item2 = ItemMenuImpl(applicationContext.getString(R.string.adapter_auth_privilege_item_text_0), R.drawable.ic_auth_new_user_program, applicationContext.getString(R.string.userauthmainfragment_kt_str_2))
        val item3 = ItemMenuImpl(applicationContext.getString(R.string.userauthmainfragment_kt_str_3), R.drawable.ic_auth_200percent, applicationContext.getString(R.string.userauthmainfragment_kt_str_4))
        // A transparent 16dp divider only adds spacing between cards.
        binding.recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(requireContext())
                .size(16.dp)
                .color(Color.TRANSPARENT)
                .build()
        )
        // Only item1 and item3 are passed to the adapter.
        adapter.bindData(true, listOf(item1, item3))
        // Only clicks on a row's actionBtn are handled. The nullable cast yields null for a holder
        // with another binding type, and then the comparison fails and nothing happens.
        adapter.setOnItemChildClickListener { _, holder, view, _, item ->
            val itemBinding = holder.binding as AdapterAuthPrivilegeItemBinding?
            if (view == itemBinding?.actionBtn) {
                // The first two branches open an editor page by a fixed id. The third routes to
                // the web view with a url extra.
                if (item == item1) {
                    EditorProvider.getInstance().startCommonPageDisplay(
                        requireContext(),
                        "40b5a93b-44b0-49a5-9c31-dc50c4f6aac9"
                    )
                } else if (item == item2) {
                    EditorProvider.getInstance().startCommonPageDisplay(
                        requireContext(),
                        "9bec08ed-0bf2-4ee1-b07c-7d85624084f9"
                    )
                } else if (item == item3) {
                    DRouter.build("/common/webView")
                        .putExtra("url", "https://app.example/activity/33374e03-a991-d124-d343-de4107768ca3").start()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once in initView.
        bindTitleBarLeftBtn(binding.titleBar)
    }

    private fun loadData() {
        // combineLatest emits once both sources have emitted and again whenever either changes.
        // switchMap drops a pending school request when a newer pair arrives. The request is
        // cache-first with a 10-day limit (TimeUnit.DAYS.toMillis(10) = 864,000,000 ms). Schools
        // with a null id are keyed as 0L, and a null list becomes an empty map. Both observeOn
        // calls pass true, so errors are delivered after queued items. Errors then pass through
        // UIErrorTransformer with ErrorIgnoreNetFilter.
        Observable.combineLatest(
            UserProvider.getInstance().loginUser,
            UserRepository.getAuthState().observeOn(AndroidSchedulers.mainThread(), true),
            BiFunction<UserDTO, AuthResponseDTO, Pair<UserDTO, AuthResponseDTO>> { a, b -> Pair(a, b) }
        )
            .switchMap { result ->
                return@switchMap apiService(AuthApiService::class.java).getSchoolMajorList(CacheType.firstCache, TimeUnit.DAYS.toMillis(10))
                    .map(HttpResultFunction())
                    .map {
                        // school id -> school, used to show the school name of an authenticated user
                        it.schoolList?.associateBy { it.id ?: 0L } ?: mutableMapOfExpectedSize<Long, SchoolDTO>(0)
                    }
                    .map { schoolMap ->
                        Triple(result.first, result.second, schoolMap)
                    }

            }.observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this)
            .subscribe { result ->
                val schoolMap = result.third
                // The UserDTO from the login stream, used for the avatar and the unauthenticated
                // greeting.
                val label = result.first
                // Only AuthStatus.AUTHED shows the authenticated header. Every other status falls
                // to the prompt branch.
                if (result.second.status == AuthStatus.AUTHED) {
                    binding.userNameTv.text = "Hi，${result.second?.name}"
                    // A null school id is looked up as 0L. For example, school = 5 with a list
                    // entry of id 5 shows that entry's name, while an id with no entry sets the
                    // text to null.
                    binding.userAuthTitleTv.text = schoolMap[result.second.school ?: 0L]?.name
                    binding.userIconIv.visibility = View.VISIBLE
                    binding.userAuthBtn.visibility = View.GONE
                    // The avatar comes from the login user, not from the auth response.
                    binding.userIconIv.setUserDTO(label)
                    binding.userAuthTagTv.visibility = View.VISIBLE
                } else {
                    // The greeting uses the login user's display name here, whereas the
                    // authenticated branch uses the name from the auth response.
                    binding.userNameTv.text = "Hi，${label.displayName?.name}"
                    binding.userAuthTitleTv.text = applicationContext.getString(R.string.userauthmainfragment_kt_str_5)
                    binding.userIconIv.visibility = View.GONE
                    // The authenticate button appears only in this branch, so authenticated users
                    // cannot reach type selection from the header.
                    binding.userAuthBtn.visibility = View.VISIBLE
                    binding.userAuthTagTv.visibility = View.GONE

                }
            }
    }

}
