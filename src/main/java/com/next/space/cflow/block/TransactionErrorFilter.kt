/*
 * An Rx predicate that returns true only when the Throwable is a TransactionException.
 */
package com.next.space.cflow.block

import io.reactivex.rxjava3.functions.Predicate

class TransactionErrorFilter : Predicate<Throwable> {
    override fun test(t: Throwable): Boolean {
        if(t is TransactionException){
            return  true
        }
        return  false
    }
}
