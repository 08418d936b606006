/*
 * Tracks the logged-in user and their selected workspace in two subjects, then answers security
 * questions from them. The init block feeds the user subject first, and for each distinct user
 * uuid it switches to that user's workspace stream, which feeds the space subject. Each flag
 * getter reads the current workspace's setting, but only when the plan passes
 * isEnableSecuritySettings; otherwise it returns false. The watermark text and its observable read
 * both subjects.
 */
package com.next.space.cflow.user.provider

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.user.provider.model.isForRealTeam
import com.next.space.cflow.user.provider.model.isFree
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

object SpaceSecuritySettings {
    /**
     * Seeded with empty DTOs so the value!! reads below never meet null before the first real
     * emission.
     */
    private val spaceSub=BehaviorSubject.createDefault<BlockDTO>(BlockDTO())
    private val userSub=BehaviorSubject.createDefault<UserDTO>(UserDTO())
    init {
        // Emits the current login user first (an empty optional if there is none), then later
        // login changes.
        Observable.concatArrayDelayError(
            UserProvider.getInstance().loginUser.map { OptionalX.of(it) }.defaultIfEmpty(OptionalX.empty()),
            UserProvider.getInstance().observeLoginUserChanges()
        )
            .mapOptionalX { it }
            .map {
                // Pushed before distinctUntilChanged, so the user subject is updated even when the
                // uuid repeats.
                userSub.onNext(it)
                it.uuid?:""
            }
            .distinctUntilChanged()
            .switchMap {
                Observable.concatArrayDelayError(
                    UserProvider.getInstance().getSelectWorkspace().onErrorComplete(),
                    UserProvider.getInstance().observeWorkSpaceSelectChange()
                ).onErrorComplete()
                .doOnNext { spaceSub.onNext(it) }

            }
            .subscribe({ }) { }
    }
    val disablePublicShare:Boolean
    get() {
        return if (isEnableSecuritySettings()){
            currentSpace.setting?.abandonedPublicShare==true
        }else{
            false
        }
    }
    val disableGuest:Boolean
        get() {
            return if (isEnableSecuritySettings()){
                currentSpace.setting?.abandonedGuest==true
            }else{
                false
            }
        }
    val disableExport:Boolean
        get() {
            return if (isEnableSecuritySettings()){
                currentSpace.setting?.abandonedExport==true
            }else{
                false
            }
        }
    val openWatermark:Boolean
        get() {
            return if (isEnableSecuritySettings()){
                currentSpace.setting?.openWatermark==true
            }else{
                false
            }
        }
    val openImageWatermark:Boolean
        get() {
            return if (isEnableSecuritySettings()){
                currentSpace.setting?.openImageWatermark==true
            }else{
                false
            }
        }

    private val currentSpace:BlockDTO
        get() = spaceSub.value!!
    private val currentUser:UserDTO
        get() = userSub.value!!
    fun isEnableSecuritySettings():Boolean{
        return currentSpace.planType.isForRealTeam() && !currentSpace.planType.isFree()
    }
    /**
     * Same check for a given workspace instead of the current one.
     */
    fun isEnableSecuritySettings(workspace:BlockDTO?):Boolean{
        return workspace?.planType.isForRealTeam() && !workspace?.planType.isFree()
    }
    val watermarkText:String
        get() {
            // Empty whenever the watermark is off or security settings are disabled.
            if (openWatermark.not()) return ""
            val user:UserDTO = currentUser
            var phoneLast:String?=null
            user.phone?.let {
                // Example: phone "13800001234" gives "1234", so nickname "Ann" yields "Ann1234"; a
                // phone of four or fewer characters falls through to the email.
                phoneLast=if (it.length>4) it.substring(it.length-4) else null
            }
            if (phoneLast.isNullOrEmpty()){
                phoneLast= user.email
            }
            return "${user.nickname}${phoneLast?: ""}"
        }
    fun observeWatermarkText():Observable<String>{
        // Both subjects replay their current value on subscribe, and distinctUntilChanged folds
        // identical results into one emission.
        return Observable.merge(userSub,spaceSub)
            .map { watermarkText }
            .distinctUntilChanged()
    }

}
