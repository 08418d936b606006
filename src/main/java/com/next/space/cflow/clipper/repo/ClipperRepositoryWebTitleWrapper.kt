/*
 * Maps link info to an OptionalX holding its title, matching the optional title type that the row
 * title steps take.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.LinkInfoDTO
import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryWebTitleWrapper : Function<LinkInfoDTO, OptionalX<String>> {
    override fun apply(info: LinkInfoDTO): OptionalX<String> {
        return OptionalX.of(info.title)
    }
}
