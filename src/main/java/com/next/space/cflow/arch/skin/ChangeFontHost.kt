/*
 * Contract for objects whose font can change: setFont stores the new format and pushes it to
 * changeObservable.
 */
package com.next.space.cflow.arch.skin

import com.next.space.block.model.FontFormat
import io.reactivex.rxjava3.subjects.PublishSubject

interface ChangeFontHost {

    interface FontListener{
        fun onFontChange(fontFormat: FontFormat)
    }
    var currentFontFormat : FontFormat?
    val changeObservable : PublishSubject<FontFormat>

    fun setFont(fontFormat: FontFormat?){
        if(currentFontFormat != fontFormat){
            currentFontFormat = fontFormat
        }
        // Emits even when the format is unchanged, and sends FontFormat.DEFAULT in place of null.
        changeObservable.onNext(fontFormat ?: FontFormat.DEFAULT)
    }
}
