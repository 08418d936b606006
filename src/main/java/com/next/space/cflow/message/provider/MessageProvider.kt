package com.next.space.cflow.message.provider

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.didi.drouter.api.DRouter
import com.next.space.block.model.push.UnreadDTO
import io.reactivex.rxjava3.core.Observable

/**
 * The message centre as other parts see it. The implementation (MessageProviderImpl) is resolved
 * through DRouter.
 */
interface MessageProvider {
    companion object {
        fun getInstance(): MessageProvider {
            return DRouter.build(MessageProvider::class.java).getService()
        }
    }

    /**
     * Starts keeping the push alias of this device in step with the login user.
     */
    fun init()

    /**
     * Unread counts, emitted now and again after messages were read: of every space when
     * allSpaces is true, otherwise of spaceId only.
     */
    fun observeMessageCount(spaceId: String?, allSpaces: Boolean): Observable<List<UnreadDTO>>

    /**
     * Opens the message centre of spaceId in a bottom sheet.
     */
    fun showMessageCenter(spaceId: String, fragmentManager: FragmentManager)

    /**
     * The message centre of spaceId, for a caller's own navigation.
     */
    fun getMessageCenterFragment(spaceId: String): Fragment

    /**
     * A new page of the usage guides.
     */
    val strategyGuidesFragment: Fragment

    /**
     * A new page of the notification settings.
     */
    val notificationSettingFragment: Fragment

    /**
     * Asks the user, at most once a day, to turn on notifications while they are off.
     */
    fun tryShowNotificationOpenDialog(context: Context, fragmentManager: FragmentManager)
}
