/*
 * Wraps the account-authorization endpoints as RxJava streams: WeChat and QQ sign-in, binding and
 * unbinding accounts, email captchas, password resets and phone rebinding. Most methods call a
 * UserApiService endpoint through apiService and unwrap the reply with HttpResultFunction. Binding
 * and reset flows then pass the result to a follow-up function, or in bindEmail update the
 * logged-in user directly. Passwords are salted and MD5-hashed with withSalt().md5() before they
 * are sent.
 */
package com.next.space.cflow.user.repo

import com.next.space.block.model.user.AuthorizationUserInfo
import com.next.space.block.model.user.UserExtDTO
import com.next.space.cflow.arch.commons.withSalt
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.md5
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.common.QQAuthObservable
import com.next.space.cflow.user.model.AuthorizationReq
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.model.BindingThirdEntity
import com.next.space.cflow.user.model.CaptchaPassword
import com.next.space.cflow.user.model.CaptchaType
import com.next.space.cflow.user.model.CheckUserDto
import com.next.space.cflow.user.model.EmailEntity
import com.next.space.cflow.user.model.Old2NewPassword
import com.next.space.cflow.user.model.PasswordAuthReq
import com.next.space.cflow.user.model.PhoneAuthReq
import com.next.space.cflow.user.model.PhoneBindReq
import com.next.space.cflow.user.model.ThirdType
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.provider.UserProvider
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.wechat.WeChatException
import com.zenrorel.wechat.WeChatObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID

object LoginRepository {
    /**
     * 微信登录
     */
    fun authWeChat(): Observable<AuthorizationResp> = Observable.defer {
        // Because this runs inside defer, the SDK handle is created and the install check made on
        // each subscription, not when the method is called.
        val wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID")

        if (!wxapi.isWXAppInstalled)
            // Failing here keeps WeChatObservable from starting when WeChat is not installed, and
            // the stream ends with a localized error.
            return@defer Observable.error<BaseResp>(RuntimeException(getApplicationContext().getString(R.string.userproviderimpl_kt_str_0)))

        // Asks for user-info scope, with a fresh random UUID as state on every request.
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            //自定义唯一
            state = UUID.randomUUID().toString()
        }
        WeChatObservable("YOUR_WECHAT_APP_ID", req)
    }
        .subscribeOn(Schedulers.io())
        .onErrorResumeNext {
            // Turns SDK failures into RuntimeExceptions with localized messages: a denied
            // authorization and a user cancel each get their own text, and any other WeChat error
            // code gets a generic one. Errors that are not WeChatException pass through unchanged.
            when (it) {
                is WeChatException -> when (it.baseResp.errCode) {
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> Observable.error(RuntimeException(getApplicationContext().getString(R.string.loginrepository_kt_str_0)))
                    BaseResp.ErrCode.ERR_USER_CANCEL -> Observable.error(RuntimeException(getApplicationContext().getString(R.string.loginrepository_kt_str_1)))
                    else -> Observable.error(RuntimeException(getApplicationContext().getString(R.string.loginrepository_kt_str_2)))
                }
                else -> Observable.error(it)
            }
        }
        .map { it as SendAuth.Resp }
        .flatMap {
            // The SendAuth.Resp cast above raises a ClassCastException as onError if another
            // response type arrives; the authorization code from the response is exchanged with
            // the server for an AuthorizationResp.
            apiService(UserApiService::class.java).wechatAuthorization(AuthorizationReq(it.code))
                .map(HttpResultFunction())
        }

    /**
     * 微信绑定
     * @param auth   用户认证信息
     * @param userId 用户id
     */
    fun bindWeChat(auth: AuthorizationResp, userId: String): Observable<Boolean> {
        // Only status 0 reaches BindWeChatFunction; any other status ends the stream with a
        // localized error before any request. Unlike bindQQ, no scheduler is set, so the
        // subscriber's thread is used.
        return (when (auth.status) {
            0 -> Observable.just(auth)
            else -> Observable.error(
                RuntimeException(getApplicationContext().getString(R.string.loginrepository_kt_str_3))
            )
        })
            .flatMap(BindWeChatFunction(userId))

    }

    /**
     * QQ登录
     */
    fun authQQ(): Observable<AuthorizationResp> = QQAuthObservable(
        "YOUR_QQ_APP_ID"
    )
        .map {
            // The QQ result is parsed from its string form into QQResp; if JsonUtils returns null,
            // the !! throws and the stream errors instead of emitting.
            JsonUtils.toBean(it.toString(), QQResp::class.java)!!
        }
        .flatMap {
            apiService(UserApiService::class.java).qqAuthorization(
                AuthorizationReq(
                    accessToken = it.access_token
                )
            )
                .map(HttpResultFunction())
        }


    /**
     * 绑定QQ
     */
    fun bindQQ(auth: AuthorizationResp, userId: String): Observable<Boolean> =
        (when (auth.status) {
            // Uses the same status-0 gate as bindWeChat, but the whole chain is subscribed on the
            // IO scheduler.
            0 -> Observable.just(auth)
            else -> Observable.error(
                RuntimeException(getApplicationContext().getString(R.string.loginrepository_kt_str_4))
            )
        }).flatMap(BindQqFunction(userId))
            .subscribeOn(Schedulers.io())

    /**
     * 检查邮箱是否注册
     */
    fun checkEmail(email: String): Observable<CheckUserDto> = Observable.just(email)
        .flatMap(CheckEmailFunction)
        .map(HttpResultFunction())

    /**
     * 邮箱验证码
     */
    fun emailCaptcha(email: String, type: CaptchaType = CaptchaType.BIND_NEW): Observable<Boolean> =
        apiService(UserApiService::class.java).emailCaptcha(EmailEntity(email, null, type))
            .map(HttpResultFunction())

    /**
     * 绑定邮箱
     */
    fun bindEmail(
        email: String, captcha: String, userId: String
    ): Observable<Boolean> {
        // Runs three steps in sequence: the captcha check yields an authorization code, that code
        // binds the email to userId, and then the local logged-in user is updated. A failure at
        // any step stops the later ones.
        return apiService(UserApiService::class.java).emailAuthorization(
            EmailEntity(
                email,
                captcha, CaptchaType.BIND_NEW
            )
        )
            .map(HttpResultFunction())
            .flatMap {
                apiService(UserApiService::class.java).bindThirdAccount(
                    BindingThirdEntity(
                        ThirdType.EMAIL,
                        it.authorizationCode
                    ), userId
                ).map(HttpResultFunction())
            }
            .flatMap {
                // The new email entry uses the address as both its email and its id, and an ext is
                // attached first if the user has none.
                UserProvider.getInstance().loginUser.flatMap {
                    (it.ext ?: UserExtDTO().also { ext ->
                        it.ext = ext
                    }).apply {
                        this.email = AuthorizationUserInfo().apply {
                            this.email = email
                            id = email
                        }
                    }
                    // The Boolean that bindEmail emits comes from this user update, not from the
                    // bind request.
                    UserRepository.updateUser(it)
                }
            }
    }

    /**
     * 邮箱登录
     */
    fun signupEmail(email: String, captcha: String): Observable<AuthorizationResp> {
        // Hits the same endpoint as bindEmail, but with the SIGNUP captcha type, and returns the
        // authorization response without binding anything.
        return apiService(UserApiService::class.java).emailAuthorization(
            EmailEntity(
                email,
                captcha, CaptchaType.SIGNUP
            )
        )
            .map(HttpResultFunction())
    }

    /**
     * 邮件重置密码
     */
    fun resetByEmail(email: String, captcha: String, password: String): Observable<Boolean> =
        apiService(UserApiService::class.java).resetByEmail(
            CaptchaPassword(
                email,
                captcha, password.withSalt().md5()
            )
        )
            .map(HttpResultFunction())
            .flatMap(ResetByEmailFunction)

    /**
     * 通过旧密码重置密码
     */
    fun resetByOldPassword(
        userId: String,
        old: String,
        new: String
    ): Observable<Boolean> {
        // Old and new passwords go through the same salt-and-hash step. Among the reset methods,
        // only this one is moved to the IO scheduler.
        return apiService(UserApiService::class.java).resetByOldPassword(
            Old2NewPassword(old.withSalt().md5(), new.withSalt().md5()), userId
        )
            .map(HttpResultFunction()).subscribeOn(Schedulers.io())
    }

    /**
     * 通过手机重置密码
     */
    fun resetByPhone(phone: String, captcha: String, password: String): Observable<Boolean> {
        // The email slot of CaptchaPassword stays null, and the phone number is sent as a separate
        // argument.
        return apiService(UserApiService::class.java)
            .resetByPhone(CaptchaPassword(null, captcha, password.withSalt().md5()), phone)
            .map(HttpResultFunction())
            .flatMap(ResetByPhoneFunction)

    }

    /**
     * 解绑
     */
    fun unBind(userId: String, type: ThirdType): Observable<Boolean> {
        // Only the third-party type goes in the body, and UnBindFunction gets the same type for
        // its follow-up step.
        return apiService(UserApiService::class.java).unbind(BindingThirdEntity(type), userId)
            .map(HttpResultFunction())
            .flatMap(UnBindFunction(type))
    }

    /**
     * 安全验证 通过手机
     */
    fun authByPhone(phone: String, code: String): Observable<AuthorizationResp> {
        return apiService(UserApiService::class.java)
            .phoneAuthorization(PhoneAuthReq(phone, code, CaptchaType.CHANGE_PHONE))
            .map(HttpResultFunction())
    }

    /**
     * 安全验证 通过密码
     */
    fun authByPassword(password: String): Observable<AuthorizationResp> {
        // With no login id, this returns Observable.empty(), which completes without a value or an
        // error.
        return UserRepository.getLoginId()
            ?.let {
                apiService(UserApiService::class.java)
                    .passwordAuthorization(PasswordAuthReq(it, password.withSalt().md5()))
                    .map(HttpResultFunction())

            } ?: Observable.empty()

    }

    /**
     * 修改绑定手机
     */
    fun changeBindPhone(
        phone: String,
        verifyCode: String,
        authType: UserAuthorizationType,
        authCode: String
    ): Observable<Boolean> {
        // A missing login id emits false here, while authByPassword completes empty; otherwise the
        // result passes through ChangeBindPhoneFunction.
        return UserRepository.getLoginId()?.let {
            apiService(UserApiService::class.java)
                .changeBindPhone(PhoneBindReq(phone, verifyCode, authType, authCode), it)
                .map(HttpResultFunction())
                .flatMap(ChangeBindPhoneFunction)

        } ?: Observable.just(false)
    }
}
