package com.next.space.cflow.user.repo

import com.next.space.block.model.UserPO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UserRepositoryMultiUserInfoSaver :
    Function<List<UserPO>, ObservableSource<out List<UserPO>>> {
    override fun apply(userList: List<UserPO>): ObservableSource<out List<UserPO>> {
        // Emits the original list only after putUsers emits, so downstream code runs once the
        // users are stored.
        return UserRepository.putUsers(userList).map { userList }
    }

}
