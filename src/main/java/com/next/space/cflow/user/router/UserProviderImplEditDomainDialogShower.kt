package com.next.space.cflow.user.router

import android.text.InputFilter
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment

import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.text.AllLowercaseFilter
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

import skin.support.content.res.SkinCompatResources

import java.util.concurrent.TimeUnit

/**
 * 域名编辑对话框消费者
 * 显示对话框并处理用户交互（取消/确认），输入时检查域名可用性
 */
internal class UserProviderImplEditDomainDialogShower(
    private val fragment: Fragment,
    private val maxLength: Int,
    private val userProvider: UserProviderImpl,
    private val spaceId: String,
    private val onUpdate: (() -> Unit)?,
    private val minLength: Int
) : Consumer<BlockDTO> {

    /**
     * Shows the domain dialog prefilled with the workspace's current domain, then re-checks
     * availability as the user types. An empty domain falls back to an empty string.
     */
    override fun accept(workspace: BlockDTO) {
        val context = fragment.requireContext()
        val title = fragment.getString(R.string.space_domain)
        val text = workspace.domain.orEmpty()
        val hint = fragment.getString(R.string.set_english_domain)
        val leftBtnText = applicationContext.getString(R.string.cancel)
        val rightBtnText = applicationContext.getString(R.string.confirm)

        // 更新域名操作
        val updateAction: (InputDialog) -> Unit = { dialog ->
            dialog.dismiss()
            userProvider
                .updateDomain(fragment, spaceId, dialog.binding.inputEt.text.toString().trim())
                .subscribe(UserProviderImplDomainUpdatedCallback(onUpdate))
        }

        // 创建并显示对话框
        val dialog = InputDialog(context).apply {
            binding.titleTv.text = title
            binding.inputEt.setText(text)
            binding.inputEt.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            binding.inputEt.selectAll()
            binding.inputEt.hint = hint
            binding.leftBtn.text = leftBtnText
            binding.rightBtn.text = rightBtnText
            binding.leftBtn.clicksThrottle()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe { dismiss() }
            binding.rightBtn.clicksThrottle()
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe { updateAction(this) }
        }
        dialog.show()

        // 使用全小写过滤器
        val lowercaseFilter = AllLowercaseFilter()

        // 初始化域名输入框过滤器和监听
        val domainContainer = dialog.binding
        // Replaces the whole filters array, keeping the maxLength cap alongside lowercase
        // filtering. The minLength..maxLength check below decides which lengths reach the server.
        domainContainer.inputEt.filters = arrayOf(InputFilter.LengthFilter(maxLength), lowercaseFilter)

        // skipInitialValue means the prefilled text is not checked until the user edits it, so the
        // confirm button keeps its initial state until then.
        domainContainer.inputEt.textChanges()
            .skipInitialValue()
            .doOnNext(UserProviderImplDomainCheckingStateShower(domainContainer, fragment))
            .throttleLatest(500, TimeUnit.MILLISECONDS)
            .map(UserProviderImplDomainInputToString)
            .flatMap { domain ->
                // 检查域名可用性，并返回状态文案
                if (domain.isEmpty()) {
                    // Empty input counts as available with no status text.
                    Observable.just(true to "")
                } else if (domain == workspace.domain) {
                    Observable.just(true to fragment.getString(R.string.user_workspace_domain_available))
                } else if (domain.length in minLength..maxLength) {
                    // Only lengths within minLength..maxLength inclusive reach the server, e.g.
                    // with 4..20 a 3-letter domain gets the invalid-length text instead.
                    WorkspaceRepository
                        .checkDomainAvailable(spaceId, domain)
                        .map(UserProviderImplDomainAvailabilityMessageMapper(fragment))
                        .onErrorReturn(UserProviderImplDomainCheckErrorMapper(fragment))
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        // 失败时返回默认的不可用状态
                        .onErrorReturn { false to "" }
                } else {
                    Observable.just(
                        false to fragment.getString(R.string.user_workspace_domain_invalid_length)
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { (available, text) ->
                // 更新UI状态（进度条、按钮启用状态、提示文本）
                with(domainContainer) {
                    // The status color is always main_color_R1, whether the result is available or
                    // not.
                    progressBar.visibility = View.GONE
                    rightBtn.isEnabled = available
                    statusText.setTextColor(
                        SkinCompatResources.getColor(fragment.requireContext(), R.color.main_color_R1)
                    )
                    statusText.text = text
                }
            }
    }
}
