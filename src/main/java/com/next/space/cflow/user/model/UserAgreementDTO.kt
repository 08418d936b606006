/*
 * Holds one agreement entry whose type says how its data string is shown, plus a selection flag
 * that the SelectableEntity methods read and change. Gson maps type to and from the serialized
 * name on each constant.
 */
package com.next.space.cflow.user.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zenrorel.view.model.SelectableEntity
import java.io.Serializable

class UserAgreementDTO : Serializable, SelectableEntity {
    var type: Type? = null

    enum class Type(value: String) : Serializable {
        @SerializedName("text")
        TEXT("text"),

        @SerializedName("unordered_list")
        UNORDERED_LIST("unordered_list"),

        @SerializedName("chekbox")
        CHEK_BOX("chekbox");
    }

    var data: String? = null

    override fun isItemSelected(): Boolean = mItemSelected

    override fun setItemSelect(selected: Boolean) {
        mItemSelected = selected
    }

    override fun toggleItemSelect() {
        mItemSelected = !mItemSelected
    }

    /**
     * Gson ignores this annotation unless it is built with excludeFieldsWithoutExposeAnnotation.
     */
    @Expose(deserialize = false, serialize = false)
    private var mItemSelected = false

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is UserAgreementDTO) return false

        // The selection flag takes part in equality, so toggling an item changes what its equals
        // and hashCode return.
        if (mItemSelected != o.mItemSelected) return false
        if (type != o.type) return false
        if (data != o.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mItemSelected.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }
}
