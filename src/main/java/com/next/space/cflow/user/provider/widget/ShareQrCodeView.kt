package com.next.space.cflow.user.provider.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Footer of the invite poster (layout_user_invite_poster): the login user's icon and name and a
 * QR code of the user's invite link. It fills itself once the login user is known, so the poster
 * layout needs no set-up call.
 */
class ShareQrCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SharePageQrCodeView(context, attrs, defStyleAttr) {

    private var loading: Disposable? = null

    init {
        if (!isInEditMode) {
            loading = UserProvider.getInstance().getLoginUser()
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe({ user ->
                    loadData(inviteLink(user.inviteCode.orEmpty()))
                }, { it.printStackTrace() })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        loading?.dispose()
    }

    /**
     * The invite link: the API host with the "login" path and the invite code in the query, as
     * the invite page shares it.
     */
    private fun inviteLink(inviteCode: String): String {
        return Uri.parse(HostConfig.baseApiURL)
            .buildUpon()
            .path("login")
            .encodedQuery("code=$inviteCode")
            .build()
            .toString()
    }
}
