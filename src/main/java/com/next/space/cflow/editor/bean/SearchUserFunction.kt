package com.next.space.cflow.editor.bean

import com.next.space.block.model.PermissionDTO.PermissionType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Narrows a list of permission candidates to those matching [keyword]: a user by display name,
 * nickname, email or phone, a group by its name, a space by its title (case-insensitive). A blank
 * keyword keeps every candidate. The result is a new mutable list in the same order.
 */
class SearchUserFunction(private val keyword: String = "") :
    Function<List<PermissionsCategory>, ObservableSource<MutableList<PermissionsCategory>>> {

    override fun apply(categories: List<PermissionsCategory>): ObservableSource<MutableList<PermissionsCategory>> {
        val key = keyword.trim()
        if (key.isEmpty()) {
            return Observable.just(categories.toMutableList())
        }
        return Observable.just(categories.filterTo(mutableListOf()) { matches(it, key) })
    }

    private fun matches(category: PermissionsCategory, key: String): Boolean {
        val texts = when (category.type) {
            PermissionType.USER -> category.userEntity?.let { user ->
                listOf(category.getDisplayName(), user.nickname, user.email, user.phone)
            }
            else -> listOf(category.getDisplayName())
        } ?: return false
        return texts.any { it != null && it.contains(key, ignoreCase = true) }
    }
}
