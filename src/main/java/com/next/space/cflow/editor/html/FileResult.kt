/*
 * An RxJava mapping function that ignores the TransactionResult it receives and returns the
 * DocumentFile given at construction.
 */
package com.next.space.cflow.editor.html

import androidx.documentfile.provider.DocumentFile
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

internal class FileResult(val file: DocumentFile) :
    Function<TransactionResult<Unit>, DocumentFile> {
    override fun apply(it: TransactionResult<Unit>): DocumentFile {
        return file
    }

}
