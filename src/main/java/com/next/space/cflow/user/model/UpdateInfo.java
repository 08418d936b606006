/*
 * Holds a JSON object that Gson fills by the names in @SerializedName: a code, plus a data block
 * with an update description, build version number, download URL and a force-update version
 * number.
 */
package com.next.space.cflow.user.model;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {

        @SerializedName("buildUpdateDescription")
        public String buildUpdateDescription;
        @SerializedName("buildVersionNo")
        public int buildVersionNo;
        @SerializedName("downloadURL")
        public String downloadURL;
        @SerializedName("forceUpdateVersionNo")
        public int forceUpdateVersionNo;

    }
}
