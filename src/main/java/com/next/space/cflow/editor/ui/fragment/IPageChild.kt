/*
 * Contract for a page's content: anchor location, data loading, socket linking, screenshots and
 * shared files as Observables, navigation binding, and select, done and PDF action clicks. Members
 * with bodies are optional no-ops; the rest must be implemented.
 */
package com.next.space.cflow.editor.ui.fragment

import android.graphics.Bitmap
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import io.reactivex.rxjava3.core.Observable
import java.io.File

interface IPageChild {
    fun dispatchLocationAnchor(anchorId: String,isComment:Boolean?) {}

    fun linkToSocket()

    fun loadData()

    fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap>
    /**
     * fromCallable defers creating the File until the Observable is subscribed.
     */
    fun dispatchShareFile(flag: Int): Observable<File> = Observable.fromCallable { File("") }

    fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>)

    fun subscribeToLocalChange()

    fun dispatchSelectAllClick(toSelectAll:Boolean){}

    fun dispatchSelectCancelClick(){}

    fun dispatchDoneClick(){}

    fun dispatchCompleteClick(){}

    fun pdfOptionActionClick(action:String){}
}
