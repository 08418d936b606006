/*
 * Fetches the app configuration from the server and, when it describes a newer build, shows an
 * update dialog over the given activity. The request runs on the IO scheduler, decides on the main
 * thread whether to prompt, and is bound to the activity's lifecycle. A check started by the user
 * gets a progress overlay and error display, while a background check drops errors silently. A
 * forced update cannot be dismissed, and back closes the activity; an optional update offers a
 * button that stores its version as ignored.
 */
package com.next.space.cflow.user.update

import android.view.Gravity
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmm.common.KmmApp
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.utils.AppMarket
import com.next.space.cflow.arch.utils.SystemUtilsExtend
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.zenrorel.arch.utils.ToastUtils

import retrofit2.CacheType

object UpdateAgent {
    fun checkUpdate(activity : FragmentActivity , byUser : Boolean = false){
        // No check is made while KmmApp reports it is preparing.
        if (KmmApp.isPrepare()) return

        UserProvider.getInstance().getAppConfig(CacheType.onlyRemote)
            .subscribeOn(Schedulers.io())
            .let {
                // The progress overlay is added only when a top activity exists; otherwise the
                // stream goes on without it, and both paths then get the UI error transformer.
                if (byUser) {
                    (getTopFragmentActivity()?.let { top ->
                        val typed = top as LifecycleOwner
                        it.compose(ProgressHUDTransformerImpl<AppConfigDTO>(typed).apply {setLoadingNotice("") ; setSuccessNotice("");setErrorNotice(null)})
                    } ?: it).let { ht ->
                        ht.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
                    }
                }else{
                    // Background checks end quietly on a failure, so no error reaches the
                    // subscriber.
                    it.onErrorComplete()
                }
            }.map { data ->
                val shouldShow = data.updateInfo2?:AppConfigDTO.UpdateInfoDTO()
                // If reading the stored ignored version throws, 0 is used, so only a config with
                // versionCode 0 counts as ignored.
                val ignoreVersion = try {
                    UserSpService.ignoreUpdateVersion
                }catch (e: Throwable){
                    e.printStackTrace()
                    0
                }
                // 280601 is the version code of this build
                (shouldShow.forceVersion > 280601
                    || byUser
                    || ( shouldShow.versionCode != ignoreVersion && shouldShow.showWhenOpenApp)) to data
            }.observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(activity)
            .subscribe { (needUpdate, data) ->
                if (!needUpdate) return@subscribe
                // A user check always passes the filter above, so this test is what tells that
                // user the installed build is already current.
                val updateInfo = data.updateInfo2?:AppConfigDTO.UpdateInfoDTO()

                if (updateInfo.versionCode <= 280601) {
                    if (byUser) {
                        ToastUtils.showToast(getApplicationContext().getString(R.string.updateagent_kt_str_3), ToastUtils.ToastType.SUCCESS)
                    }
                    return@subscribe
                }

                // With forceVersion 280700 the update is forced; with 280601 or lower it stays
                // optional.
                val force = updateInfo.forceVersion > 280601
                activity.supportFragmentManager.let { manager ->
                    var dialog: InfoDialog? = null
                    val style = TopButtonStyle.DEFAULT
                    dialog = InfoDialog().apply {
                        tilte = updateInfo.title.orEmpty()
                        content = updateInfo.message.takeIf { !it.isNullOrEmpty() }?: getApplicationContext().getString(R.string.updateagent_kt_str_0)
                        // A forced dialog cannot be dismissed by cancel actions.
                        setCancelable(!force)
                        // The dialog window exists only once the view is created, so touch and key
                        // handling are set here. Back closes the whole activity only when the
                        // update is forced; otherwise it closes just the dialog.
                        onCreateViewListener = {
                            dialog?.dialog?.setCanceledOnTouchOutside(!force)
                            dialog?.dialog?.setOnKeyListener { _, keyCode, event ->
                                if (force && keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
                                    // On a forced update, back finishes the activity, so the user
                                    // cannot get past the prompt.
                                    activity.finish()
                                    true
                                }else{
                                    false
                                }
                            }
                        }
                        val btnText = getApplicationContext().getString(R.string.updateagent_kt_str_1)
                        topButtonText = btnText
                        // An app store is tried first; only if that fails is webUrl opened, or
                        // else downloadUrl installed. The dialog is dismissed whichever path is
                        // taken.
                        topButtonListener = {
                            val markets =data.app?.markets ?: emptyMap()
                            val launchMarket = AppMarket.jumpAppStore(updateInfo.versionCode, markets)
                            if (!launchMarket) {
                                if (!updateInfo.webUrl.isNullOrEmpty()) {
                                    SystemUtilsExtend.openLink(activity, updateInfo.webUrl!!, true)
                                }else if (!updateInfo.downloadUrl.isNullOrEmpty()) {
                                    InstallApkHelper.downloadAndInstall(updateInfo.downloadUrl)
                                }
                            }
                            dialog?.dismissAllowingStateLoss()
                        }
                        if (!force) {
                            cancelButtonText = getApplicationContext().getString(R.string.updateagent_kt_str_2)
                            // Storing the version as ignored suppresses later background prompts
                            // for it, unless it is forced or the user checks by hand.
                            cancelButtonListener = {
                                UserSpService.ignoreUpdateVersion = updateInfo.versionCode
                                dialog?.dismissAllowingStateLoss()
                            }
                        }else {
                            // A forced dialog gets no cancel button, leaving only the update
                            // action.
                            cancelButtonText = null
                        }
                    }
                    // The dialog is built in full before it is passed on, so every listener is set
                    // first.
                    dialog?.let { setInfo(it, manager, style) }
                }
            }
    }
}
