/*
 * Check kinds, appeal or complain; Gson serializes each as its lowercase value.
 */
package com.next.space.cflow.editor.bean

import com.google.gson.annotations.SerializedName

enum class CheckType(val value: String) {
    @SerializedName("appeal")
    APPEAL("appeal"),

    @SerializedName("complain")
    COMPLAIN("complain")
}
