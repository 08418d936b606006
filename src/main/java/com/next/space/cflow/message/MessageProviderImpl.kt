package com.next.space.cflow.message

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.push.UnreadDTO
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.message.provider.MessageProvider
import com.next.space.cflow.message.push.JpushAliasHelper
import com.next.space.cflow.message.push.setAlias
import com.next.space.cflow.message.repo.MessageRepository
import com.next.space.cflow.message.ui.dialog.tryShowNotificationOpenDialog as showNotificationOpenDialog
import com.next.space.cflow.message.ui.fragment.MessageCenterFragment
import com.next.space.cflow.message.ui.fragment.NotificationSettingsFragment
import com.next.space.cflow.message.ui.fragment.StrategyGuidesFragment
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import io.reactivex.rxjava3.core.Observable

/**
 * The message centre behind MessageProvider; DRouter creates it through
 * com.didi.drouter.proxy.com_next_space_cflow_message_MessageProviderImpl.
 */
class MessageProviderImpl : MessageProvider {

    /**
     * Binds the push alias to the login user's id when someone logs in, and removes it when the
     * user logs out, so pushes reach only the account that is signed in here.
     */
    override fun init() {
        Observable.concatArray(
            UserProvider.getInstance().getLoginUserId().onErrorComplete(),
            UserProvider.getInstance().observeLoginUserChanges().map { it.value?.uuid.orEmpty() }
        )
            .distinctUntilChanged()
            .subscribe({ userId ->
                if (userId.isNotEmpty()) {
                    setAlias(userId)
                } else {
                    JpushAliasHelper.deleteAlias(XXF.getApplication(), userId.hashCode())
                }
            }, { it.printStackTrace() })
    }

    override fun observeMessageCount(spaceId: String?, allSpaces: Boolean): Observable<List<UnreadDTO>> {
        return MessageRepository.observeUnread(if (allSpaces) null else spaceId)
    }

    override fun showMessageCenter(spaceId: String, fragmentManager: FragmentManager) {
        BaseBottomSheetNavigationDialogFragment(SheetStyle.CONTENT_SHEET) {
            MessageCenterFragment.newInstance(spaceId)
        }.show(fragmentManager, "message_center")
    }

    override fun getMessageCenterFragment(spaceId: String): Fragment {
        return MessageCenterFragment.newInstance(spaceId)
    }

    override val strategyGuidesFragment: Fragment
        get() = StrategyGuidesFragment()

    override val notificationSettingFragment: Fragment
        get() = NotificationSettingsFragment()

    override fun tryShowNotificationOpenDialog(context: Context, fragmentManager: FragmentManager) {
        showNotificationOpenDialog(context, fragmentManager)
    }
}
