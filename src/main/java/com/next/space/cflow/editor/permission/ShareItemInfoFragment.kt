/*
 * Shows a read-only summary of the public share settings of one block: link role, password lock,
 * access fee, copying, downloading, subscribing and search-engine visibility. The block id goes
 * into the fragment's arguments at construction and is read back through bindExtra. onViewCreated
 * loads the merged public permission on the IO scheduler and fills every row on the main thread,
 * and onDestroyView disposes that load. A failed load is ignored and leaves the layout as
 * inflated. Tapping the change-permission button only reports Unit as the component result, so the
 * host decides what happens next.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentShareItemInfoBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ShareItemInfoFragment(uuid: String?) :
    BaseFragment<Unit>(
        R.layout.fragment_share_item_info
    ) {
    /** The system recreates the fragment through this; the block's id comes back from its arguments. */
    constructor() : this(null)

    init {
        // Runs for both constructors, so the no-argument one passes null here.
        putExtra("uuid", uuid)
    }

    /** Kept in the arguments, so that the fragment the system recreates shows the same block. */
    val uuid: String? by bindExtra("uuid")

    private val binding: FragmentShareItemInfoBinding by viewBinding(FragmentShareItemInfoBinding::bind)

    /**
     * Set in onViewCreated and cleared in onDestroyView, so each view owns at most one pending
     * load.
     */
    private var permissionDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null uuid is queried as an empty string. Only the first element of the result is used,
        // and the subscription is disposed when the view is destroyed.
        permissionDisposable = BlockRepository
            .getPublicMergePermission(uuid.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (pair, _) ->

                when (pair.role) {
                    // Only these three roles change urlStatus; any other role, including null,
                    // leaves the text from the layout.
                    PermissionRole.READER -> {
                        binding.urlStatus.setText(com.next.space.cflow.resources.R.string.user_role_name_reader)
                    }

                    PermissionRole.COMMENTER -> {
                        binding.urlStatus.setText(com.next.space.cflow.resources.R.string.user_role_name_commenter)
                    }

                    PermissionRole.WRITER -> {
                        binding.urlStatus.setText(com.next.space.cflow.resources.R.string.user_role_name_writer)
                    }

                    else -> {}
                }

                // A null password and an empty one both count as no lock.
                if (pair.password.orEmpty().isNotEmpty()) {
                    binding.lockStatus.isChecked = true
                    binding.lockStatus.setText(com.next.space.cflow.resources.R.string.function_enable)
                } else {
                    binding.lockStatus.isChecked = false
                    binding.lockStatus.setText(com.next.space.cflow.resources.R.string.function_disable)
                }

                // When paid subscription is unavailable, the fee row is hidden. Otherwise a fee
                // above zero is shown with the 元 suffix, so 9.9 reads "9.9元", and a null fee
                // becomes 0 through orZero and reads as disabled.
                if (!AppEnvironment.ability.paySubscription) {
                    binding.iconMoney.makeGone()
                    binding.moneyStatus.makeGone()
                } else {
                    if (pair.accessFee.orZero() > 0.0) {
                        binding.moneyStatus.isChecked = true
                        binding.moneyStatus.text = pair.accessFee.toString() + "元"
                    } else {
                        binding.moneyStatus.isChecked = false
                        binding.moneyStatus.setText(com.next.space.cflow.resources.R.string.function_disable)
                    }
                }

                // Copying, downloading and subscribing are disabled only by an explicit false, so
                // a null flag shows as enabled.
                if (pair.allowDuplicate == false) {
                    binding.copyStatus.isChecked = false
                    binding.copyStatus.setText(com.next.space.cflow.resources.R.string.function_disable)
                } else {
                    binding.copyStatus.isChecked = true
                    binding.copyStatus.setText(com.next.space.cflow.resources.R.string.function_enable)
                }

                if (pair.allowDownload == false) {
                    binding.downloadStatus.isChecked = false
                    binding.downloadStatus.setText(com.next.space.cflow.resources.R.string.function_disable)
                } else {
                    binding.downloadStatus.isChecked = true
                    binding.downloadStatus.setText(com.next.space.cflow.resources.R.string.function_enable)
                }

                if (pair.allowSubscribe == false) {
                    binding.subscriptionStatus.isChecked = false
                    binding.subscriptionStatus.setText(com.next.space.cflow.resources.R.string.function_disable)
                } else {
                    binding.subscriptionStatus.isChecked = true
                    binding.subscriptionStatus.setText(com.next.space.cflow.resources.R.string.function_enable)
                }

                // Search-engine visibility works the other way: only an explicit true enables it,
                // and null shows as disabled.
                if (pair.allowSeo != true) {
                    binding.seoStatus.isChecked = false
                    binding.seoStatus.setText(com.next.space.cflow.resources.R.string.function_disable)
                } else {
                    binding.seoStatus.isChecked = true
                    binding.seoStatus.setText(com.next.space.cflow.resources.R.string.function_enable)
                }
            }, {})

        // Clicks go through clicksThrottle before the fragment hands Unit back to its host.
        binding.changePermission
            .clicksThrottle()
            .subscribe {
                setComponentResult(Unit)
            }
    }

    override fun onDestroyView() {
        // Disposing stops a late result from writing into the binding of a destroyed view.
        permissionDisposable?.dispose()
        permissionDisposable = null
        super.onDestroyView()
    }
}
