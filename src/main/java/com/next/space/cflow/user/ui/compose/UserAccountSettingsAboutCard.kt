package com.next.space.cflow.user.ui.compose

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.activity.findAncestorWithType
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.arch.compose.widget.SettingCard
import com.next.space.cflow.arch.compose.widget.SettingItem
import com.next.space.cflow.arch.compose.widget.SettingItemRightIconNext
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.utils.EmailUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.ui.fragment.AboutFragment
import com.next.space.kmmui.base.collectAsStateLazy
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.applicationContext
import kotlinx.coroutines.rx3.asFlow

/**
 * Composable body for the card holding the about, contact and cache rows.
 */
internal class UserAccountSettingsAboutCard(
    private val pageNav: LocalPageNavController,
    private val lifecycleOwner: LifecycleOwner,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        SettingCard {
            SettingItem(
                title = stringResource(R.string.about_flowus),
                onClick = remember(pageNav) {
                    {
                        // Navigation is skipped when there is no host controller.
                        pageNav.hostNavController?.navigation(AboutFragment())
                    }
                },
                trailingContent = { SettingItemRightIconNext() },
            )

            SettingItem(
                title = stringResource(R.string.online_service),
                onClick = remember(lifecycleOwner) {
                    // The lambda is labelled so the missing-manager case can return early without
                    // leaving invoke.
                    showContactDialog@{
                        // Without a fragment manager no dialog can be shown, so the tap does
                        // nothing.
                        val fragmentManager = lifecycleOwner.fragmentManager ?: return@showContactDialog
                        showDialog(fragmentManager) {
                            title = applicationContext.getString(R.string.hint)
                            content = applicationContext.getString(R.string.online_service_jump_wechat_hint)
                            leftButtonText = applicationContext.getString(R.string.confirm)
                            rightButtonText = applicationContext.getString(R.string.cancel)
                            // The left button confirms: it closes the dialog, then opens an email
                            // using the owner's activity or, failing that, the top activity.
                            leftButtonListener = {
                                dismiss()
                                val activity = lifecycleOwner.findAncestorWithType(Activity::class.java) ?: getTopActivity()
                                EmailUtils.sendEmail(
                                    context = activity!!,
                                    emailTo = "feedback@contact.example",
                                    subject = "主题",
                                    content = "消息"
                                )
                            }
                            rightButtonListener = { dismiss() }
                        }
                    }
                },
                trailingContent = { SettingItemRightIconNext() },
            )

            // The row shows an empty value until the first size arrives, and the flow is only
            // built when first collected.
            val cacheState = collectAsStateLazy(
                initial = "",
                flowProvider = remember { { cacheSize.asFlow() } }
            )
            SettingItem(
                title = stringResource(R.string.clear_cache),
                onClick = remember(lifecycleOwner, cacheState) {
                    {
                        // Reload the cache size once clearing is done
                        clearCache(lifecycleOwner) {
                            // The fresh size is written into the same state the row displays, so
                            // the label updates once clearing completes.
                            cacheSize.subscribe { size -> cacheState.value = size }
                        }
                    }
                },
                trailingContent = {
                    SettingItemRightIconNext(text = cacheState.value)
                }
            )
        }
    }
}
