/*
 * Shows the pages that one user can reach as a guest in a space, and opens the one that is tapped.
 * The arguments give a user and an optional space id. loadData turns the space id into an
 * observable, asks EditorRepository for the guest page list, and binds the result to the adapter
 * on the main thread. A tap posts an OpenPageEvent through RxBus and then ends the navigation.
 * onResume picks the left title-bar button from the depth of the navigation stack.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentUserGuestPageListBinding
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

import retrofit2.CacheType

/**
 * 用户访客页面列表 Fragment
 * 显示指定用户在空间中作为访客的页面列表
 *
 * 功能：
 * - 使用 SelectPageBottomDialogListAdapter 显示页面列表
 * - 点击页面：
 *   - Ref 类型：使用 getRefBlock() 获取引用页面，发送打开页面事件并关闭导航
 *   - 普通页面：发送打开页面事件并关闭导航
 * - 使用 bindTitleBarLeftButton() 设置标题栏
 */
class UserGuestPageListFragment : BaseFragment<Unit>(R.layout.fragment_user_guest_page_list) {

    companion object {
        /**
         * The space id is stored only when the caller passes one, so a missing value reads back
         * through bindExtra as the default.
         */
        private const val KEY_SPACE_ID = "spaceId"
        private const val KEY_USER = "user"

        /**
         * 创建 UserGuestPageListFragment 实例
         * @param user 用户ID
         * @param spaceId 空间ID（可选，如果不提供则使用当前选中的 workspace）
         */
        fun newInstance(user: String, spaceId: String? = null): UserGuestPageListFragment {
            // A null spaceId leaves KEY_SPACE_ID unset, so spaceId reads as "" and loadData uses
            // the selected workspace instead.
            return UserGuestPageListFragment().apply {
                putExtra(KEY_USER, user)
                spaceId?.let {
                    putExtra(KEY_SPACE_ID, it)
                }
            }
        }
    }

    private val binding by viewBinding(FragmentUserGuestPageListBinding::bind)

    /**
     * One adapter instance is used both by initView, for clicks, and by loadData, for data
     * binding.
     */
    private val listAdapter by lazy { SelectPageBottomDialogListAdapter() }

    /**
     * A missing argument gives "", and that value is passed unchanged to the repository request.
     */
    private val user: String by bindExtra(KEY_USER, "")

    private val spaceId: String by bindExtra(KEY_SPACE_ID, "")

    /**
     * initView runs before loadData, so the adapter is attached to the RecyclerView before any
     * response can be bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        // 初始化 RecyclerView adapter
        binding.listStateLayout.recyclerView.adapter = listAdapter

        // 设置列表项点击事件：关闭并跳转导航
        listAdapter.setOnItemClickListener { _, _, _, _, dto ->
            // 处理 Ref 类型：使用 getRefBlock 获取引用页面
            if (dto.block.type == BlockType.Ref) {
                // getRefBlock may return null; in that case the Ref block itself is sent in the
                // event.
                val pageBlock = dto.block.getRefBlock()
                val openPageEvent = OpenPageEvent(
                    pageBlock ?: dto.block
                )
                RxBus.postEvent(openPageEvent)
            } else {
                // 普通页面：直接跳转
                val openPageEvent = OpenPageEvent(
                    dto.block
                )
                RxBus.postEvent(openPageEvent)
            }
            
            // 关闭当前导航
            findSafeNavController()?.finishNavigation()
        }

        // 设置标题栏左边按钮点击事件：返回上一级
        binding.titleBar.leftButton.setOnClickListener {
            // When no safe nav controller is found, the tap does nothing.
            findSafeNavController()?.navigationUp()
        }
    }

    /**
     * The style is chosen again on every resume, because the stack depth can change while this
     * fragment stays alive. A count of 2 gives BACK, and a count of 1 gives CANCEL.
     */
    override fun onResume() {
        super.onResume()
        // 设置标题栏左边按钮模式：如果有多级导航返回 BACK，否则返回 CANCEL
        if (findNavController().getNavigationCount() > 1) {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.BACK)
        } else {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.CANCEL)
        }
    }

    /**
     * 加载页面列表数据
     */
    private fun loadData() {
        // 确定空间ID：如果传入了 spaceId 则使用，否则使用当前选中的 workspace
        val finalSpaceId = if (spaceId.isNotEmpty()) {
            // A given id is emitted once. The workspace source can emit more than once, and each
            // value starts its own request through flatMap.
            Observable.just(spaceId)
        } else {
            // 使用当前选中的 workspace
            UserProvider.getInstance().selectWorkspace.map { 
                // A workspace with a null uuid becomes "", and the request is still made with that
                // id.
                it.uuid ?: ""
            }
        }

        // 加载页面列表
        finalSpaceId.flatMap { spaceId ->
            EditorRepository.getSpaceGuestPageList(
                spaceId,
                user,
                CacheType.firstCache,
                TimeUnit.DAYS.toMillis(1)
            )
        }.observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this)
            .subscribe { response ->
                listAdapter.bindData(true, response)
            }
    }
}
