/*
 * Judges two page blocks the same when they are the same instance, or when uuid, status,
 * permissions and the icon, cover and segments of their data all compare equal; a null data on
 * both sides leaves those three equal.
 */
package com.next.space.cflow.editor.common.predicate

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiPredicate

class PageSamePredicate : BiPredicate<BlockDTO,BlockDTO> {
    override fun test(t1: BlockDTO, t2: BlockDTO): Boolean {
        if(t1 === t2){
            return true
        }
        if(t1.uuid != t2.uuid){
            return false
        }
        if(t1.status != t2.status){
            return false
        }
        if(t1.permissions != t2.permissions){
            return false
        }

        if(t1.data?.icon != t2.data?.icon){
            return false
        }

        if(t1.data?.cover != t2.data?.cover){
            return false
        }
        if(t1.data?.segments != t2.data?.segments){
            return false
        }
        return true
    }
}
