/*
 * Enumerates four annotation shapes; Gson reads and writes each one by the lowercase string it
 * also exposes as value.
 */
package com.next.space

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class PDFAnnotationType(val value: String) : Serializable {
    @SerializedName("rectangle") Rectangle("rectangle"),
    @SerializedName("ellipse") Ellipse("ellipse"),
    @SerializedName("polygon") Polygon("polygon"),
    @SerializedName("highlight") Highlight("highlight");

}
