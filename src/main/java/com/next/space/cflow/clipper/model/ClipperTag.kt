/*
 * Lists the tags a clip can carry, each with a display name read from application resources when
 * the enum first loads and a fixed uuid string.
 */
package com.next.space.cflow.clipper.model

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext

enum class ClipperTag(val tagName: String, val uuid: String) {

    TEXT(getApplicationContext().getString(R.string.text), "ef90fa1d-7348-41e0-b413-c5d3a616f069"),
    URL(getApplicationContext().getString(R.string.iconselectdialogfragment_kt_str_1), "cc4df1e4-d4ed-47d9-b267-bc6bd0df226d"),
    IMAGE(getApplicationContext().getString(R.string.image), "264c0e77-d5d9-4528-8dbb-deb7ed01f5cd"),
    FILE(getApplicationContext().getString(R.string.file), "ff562cf8-5832-439d-a329-c2713559f9eb")

}
