package com.next.space.cflow.user.ui.fragment

import com.bumptech.glide.Glide
import com.next.space.cflow.resources.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Property delegate holding the uploaded image URL; each assignment refreshes the upload preview
 * image.
 */
class UserAuthByTeacherImagePathDelegate(
    defaultValue: String?,
    private val teacher: UserAuthByTeacher,
) : ObservableProperty<String?>(defaultValue) {
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {

        // Null or empty URL skips Glide and shows the placeholder directly.
        if(newValue.isNullOrEmpty()){
            teacher.binding.imageUploadIv.setImageResource(R.drawable.ic_line_space_new)
        }else{
            // Glide is bound to the image view, and a failed load falls back to the same
            // placeholder.
            Glide.with(teacher.binding.imageUploadIv)
                .load(newValue)
                .error(R.drawable.ic_line_space_new)
                .into(teacher.binding.imageUploadIv)
        }
    }
}
