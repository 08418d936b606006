package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.auth.MajorDTO
import com.next.space.block.model.user.auth.SchoolMajorDataDTO
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import io.reactivex.rxjava3.functions.Function

internal object UserAuthByStudentMajorListMapper: Function<SchoolMajorDataDTO, List<MajorDTO>> {
    override fun apply(it: SchoolMajorDataDTO): List<MajorDTO> {
        // A missing major list becomes an empty list, so the picker never receives null and shows
        // no options.
        return it.majorList ?: mutableListOfExpectedSize(0)
    }
}
