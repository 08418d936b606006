package com.next.space.cflow.file.fragment

import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function

internal class FilePdfFragmentAiChatEntryPermissionCheck(private val blockId: String) :
    Function<Boolean, ObservableSource<out Pair<Boolean, Boolean>>> {
        /**
         * The first flag reports whether the space allows the entry; the second whether this user
         * may use it on this block.
         */
        override fun apply(spaceEnable: Boolean): ObservableSource<out Pair<Boolean, Boolean>> {
            // When the space is off, user and permission lookups are skipped entirely and both
            // flags are false.
            return if (!spaceEnable) {
                (false to false).toObservable()
            } else {
                // zip waits for one value from each source, so if either source never emits,
                // nothing is emitted here. The entry needs AI enabled for the user and write
                // permission on the block.
                Observable.zip(
                    UserProvider.instance.aiEnable(),
                    BlockRepository.getSelfMaxPermission(blockId),
                    BiFunction<Pair<Boolean, Int>, MaxPermission, Boolean> { aiEnable, permission ->
                        aiEnable.first && permission.canWrite
                    },
                ).map { true to it }
            }
        }
    }
