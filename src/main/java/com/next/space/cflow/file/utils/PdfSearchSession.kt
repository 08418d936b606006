/*
 * Serializes access to one PDF document with a single mutex. search reads the document and runs
 * the search on searchDispatcher while holding the lock, then returns the document paired with its
 * result. updateDocument takes the same lock, so an update waits for any search in progress and a
 * search waits for any pending update.
 */
package com.next.space.cflow.file.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * PdfSearchSession是一个用于保证PDF文档在搜索过程中不被修改或关闭的协调器。
 *
 * 搜索操作在searchDispatcher上异步执行。如果在异步搜索执行期间，PDF文档被关闭或修改，
 * 可能导致不安全的访问或崩溃。PdfSearchSession通过使用互斥锁来防止这种情况。
 * 互斥锁确保在搜索操作执行期间，文档不会被其他修改操作（如删除页面、关闭文档等）干扰。
 *
 * 务必将任何对给定PDF文档的修改都通过相同PdfSearchSession实例的updateDocument执行，
 * 以确保修改操作与正在进行的搜索操作互斥。
 */
class PdfSearchSession<Document>(private val searchDispatcher: CoroutineDispatcher) {

    private val documentMutex = Mutex()
    suspend fun <Result> search(document: () -> Document?, search: suspend (Document) -> Result) : Pair<Document, Result>? {
        return documentMutex.withLock {
            // The document is read inside the lock, so no update can replace it between reading
            // and searching; a null document returns null without switching dispatcher.
            document()?.let { pdfDocument ->
                withContext(searchDispatcher) {
                    Pair(pdfDocument, search(pdfDocument))
                }
            }
        }
    }
    suspend fun updateDocument(update: () -> Unit) {
        documentMutex.withLock { update() }
    }

}
