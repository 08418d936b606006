package com.next.space.cflow.editor.permission

import android.view.Gravity
import kotlin.Pair

import androidx.appcompat.app.AppCompatDialog

import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * Saves password to permission
 */
class PermissionSettingFragmentPasswordSaver(private val fragment: PermissionSettingFragment) : Consumer<Pair<AppCompatDialog, String>> {
    override fun accept(result: Pair<AppCompatDialog, String>) {
        // The field shows the new password before the save finishes and is not reverted if the
        // save fails.
        fragment.binding.password.setText(result.second)
        // Builds the permission from the existing public permission, changing only the password.
        val ops = BlockSubmit.setPermission(
            fragment.pageId,
            fragment.getExistPermissionDTO(fragment.publicPermission).apply {
                password = result.second
            }
        )
        // Errors go through the shared UI error handler, so the reload in subscribe runs only on
        // success.
        BlockRepository.submitAsCurrentSpaceTransArgs(ops.toOpListResult())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Reloads after saving so the screen shows the stored permission.
                fragment.initData()
            }
    }
}
