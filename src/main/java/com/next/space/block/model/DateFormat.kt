/*
 * Lists the date display styles. Each constant's @SerializedName matches its value, so the JSON
 * text Gson reads and writes is always the same string as the value property.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * desc   :
 *
 *  "LL"对应"YYYY年MM月DD日"
 *  "YYYY/MM/DD"对应yyyy/MM/dd
 * "DD/MM/YYYY"对应dd/MM/yyyy
 * "MM/DD/YYYY"对应MM/dd/yyyy
 * "relative"对应相对日期,如2天前等
 *
 */
enum class DateFormat(val value: String) : Serializable {
    @SerializedName("LL")
    LL("LL"),  //年月日 yyyy年MM月dd日

    @SerializedName("YYYY/MM/DD")
    YYYY_MM_DD("YYYY/MM/DD"),  //yyyy/MM/dd

    @SerializedName("DD/MM/YYYY")
    DD_MM_YYYY("DD/MM/YYYY"),  //dd/MM/yyyy

    @SerializedName("MM/DD/YYYY")
    MM_DD_YYYY("MM/DD/YYYY"),  //MM/dd/yyyy

    @SerializedName("relative")
    RELATIVE("relative");  //相对数据

}
