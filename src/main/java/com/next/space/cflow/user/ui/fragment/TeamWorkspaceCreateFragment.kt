/*
 * Collects a team workspace's name, industry, size and usage scene, validates them, and submits a
 * creation request whose response becomes this fragment's component result. Setup attaches
 * listeners that clear a field's red error background as soon as it is edited or chosen, then
 * loads the dropdown choices from WorkspaceRepository. The commit button runs obtainRequest, which
 * either highlights every invalid field and toasts the first failure, or returns a request that is
 * sent to create. Industry and size can only pass validation once their options have loaded.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.DropdownButton
import com.next.space.cflow.arch.widget.bindTitleBarLeftBtn
import com.next.space.cflow.arch.widget.removeErrorBackground
import com.next.space.cflow.arch.widget.setErrorBackground
import com.next.space.cflow.user.R
import com.next.space.cflow.user.common.VerifyUtil
import com.next.space.cflow.user.databinding.UserFragmentCreateTeamWorkspaceBinding
import com.next.space.cflow.user.model.WorkspaceCreateReq
import com.next.space.cflow.user.model.WorkspaceCreateResp
import com.next.space.cflow.user.provider.model.SelectionOption
import com.next.space.cflow.user.provider.model.TeamCreateOptions
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class TeamWorkspaceCreateFragment : BaseFragment<WorkspaceCreateResp>(R.layout.user_fragment_create_team_workspace) {
    private val binding by viewBinding(UserFragmentCreateTeamWorkspaceBinding::bind)
    /**
     * Read from the arguments with false as the default; when true the title bar is hidden but
     * still takes up its layout space.
     */
    private var isAppInnerJump : Boolean by bindExtra("isAppInnerJump", false)
    /**
     * Defaults to FREE_TEAM when no plan type is passed, and is copied into every request.
     */
    private val planType : PlanType by bindExtra("planType", PlanType.FREE_TEAM)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        initData()


    }

    fun initView() {



        binding.titleBar.isInvisible = isAppInnerJump


        // 点击返回
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            // 返回上一页
            findSafeNavController()?.navigationUp()
        }

        // 输入名称时清除错误背景
        binding.teamName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // ignore
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                binding.teamName.removeErrorBackground()
            }

            override fun afterTextChanged(s: Editable?) {
                // ignore
            }
        })

        // 初始化下拉框，选中后清除错误背景
        binding.industry.init(childFragmentManager, applicationContext.getString(com.next.space.cflow.resources.R.string.teamworkspacecreatefragment_kt_str_0)) {
            binding.industry.removeErrorBackground()
        }
        binding.size.init(childFragmentManager, applicationContext.getString(com.next.space.cflow.resources.R.string.teamworkspacecreatefragment_kt_str_1)) {
            binding.size.removeErrorBackground()
        }

        // 点击提交
        binding.commit.clicksThrottle().subscribe { commit() }

    }

    override fun onResume() {
        super.onResume()
        bindTitleBarLeftBtn(binding.titleBar)
    }

    private fun initData() {
        // 加载团队选项
        WorkspaceRepository.getTeamCreateOptions()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer<TeamCreateOptions>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe { options ->
                binding.industry.items = options.industryOptions?.map { it.toItem() }
                binding.size.items = options.sizeOptions?.map { it.toItem() }
            }

    }

    private fun SelectionOption.toItem() : DropdownButton.Item {
        // A null name or id becomes an empty string, and an option with a null id then counts as
        // unselected, because obtainRequest rejects blank data.
        return DropdownButton.Item(text = name.orEmpty(), data = id.orEmpty())
    }

    private fun commit() {
        // Returns without any network call when validation fails.
        val request = obtainRequest() ?: return
        //   创建工作空间 + loading动画
        WorkspaceRepository.create(request)
            .compose(UIErrorTransformer<WorkspaceCreateResp>(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread())
            .let { observable ->
                // 没有可用的 Activity 时不显示 loading
                val activity = topFragmentActivity ?: return@let observable
                // The HUD's loading and success notices are set to empty strings and its error
                // notice to null.
                observable.compose(ProgressHUDTransformerImpl<WorkspaceCreateResp>(activity).apply {
                    loadingNotice = ""
                    successNotice = ""
                    errorNotice = null
                })
            }
            .bindLifecycle(viewLifecycleOwner)
            .subscribe {
                // 设置Fragment操作结果
                setComponentResult(it)
            }
    }

    private fun obtainRequest() : WorkspaceCreateReq? {
        // Industry and size carry the option ids stored as item data by toItem; the scene text is
        // passed through unchecked.
        val request = WorkspaceCreateReq(
            title = binding.teamName.text.toString(),
            planType = planType,
            industry = binding.industry.selectedItem?.data?.toString(),
            size = binding.size.selectedItem?.data?.toString(),
            scene = binding.scene.text.toString())

        // 校验数据
        var error : String? = null
        // 名称
        if (!VerifyUtil.checkWorkspaceName(request.title)) {
            // Each check runs on its own, so every invalid field is highlighted at once, not only
            // the first.
            binding.teamName.setErrorBackground(this.error())
            error = binding.teamName.hint.toString()
        }
        // 行业
        if (request.industry.isNullOrBlank()) {
            binding.industry.setErrorBackground(this.error())
            // The elvis keeps the earliest failure: with an invalid name and no size, both fields
            // turn red but the toast shows the name's hint.
            error = error ?: binding.industry.hint.toString()
        }
        // 团队人数
        if (request.size.isNullOrBlank()) {
            binding.size.setErrorBackground(this.error())
            error = error ?: binding.size.hint.toString()
        }
        if (error != null) {
            ToastUtils.showToast(error)
            return null
        }
        // 工具使用场景不需要校验
        return request
    }

    /**
     * A lambda rather than a value, so each call loads a new drawable instance for the field it
     * highlights; the non-null assertion throws if the drawable cannot be loaded.
     */
    val error = {
        ResourcesCompat.getDrawable(resources, com.next.space.cflow.resources.R.drawable.dropdown_button_background_error, null)!!
    }

}
