/*
 * Saves an agent reply's file products to a page in two phases: it reserves each ready product and
 * creates the page, releasing those reservations if either step fails, then saves each product not
 * yet saved, retrying while the page is reported not ready. An Attempt carries state across calls,
 * so a rerun skips page creation and already saved products. run returns the ids that still
 * failed.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentApiException
import com.next.space.cflow.editor.ui.aiagent.model.AgentFileProduct
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 服务端 fileProduct 保存的创建后补偿语义：页面创建后错误码、重试和失败原子化固化。
 */
internal object AgentReplySaveWorkflow {
    class Attempt(
        val pageId: String,
        val title: String,
        val parentId: String?,
        val markdown: String,
        products: List<AgentFileProduct>
    ) {
        /**
         * Keeps only products in state "ready" with a non-blank id, and the first entry for each
         * id.
         */
        val products: List<AgentFileProduct> =
            products.filter { it.state == "ready" && it.id.isNotBlank() }.distinctBy(AgentFileProduct::id)
        var pageCreated: Boolean = false
        var commitPage: (suspend () -> Unit)? = null
        val savedProducts: MutableSet<String> = mutableSetOf()
    }

    data class Reservation(
        val id: String,
        val state: String
    )

    /**
     * A null or whitespace-only title, such as "  ", falls back to untitled.
     */
    fun title(taskTitle: String?, untitled: String): String =
        taskTitle?.trim()?.ifEmpty { null } ?: untitled

    suspend fun run(
        attempt: Attempt,
        prepare: suspend (String) -> Reservation,
        release: suspend (String) -> Unit,
        createPage: suspend () -> Unit,
        save: suspend (String) -> Unit,
        wait: suspend (Long) -> Unit = { delay(it) }
    ): Set<String> {
        if (!attempt.pageCreated) {
            val reservations = mutableListOf<Reservation>()
            try {
                // pageCreated is set only after every reservation and the page creation succeed,
                // so a failure repeats both phases on the next run.
                attempt.products.forEach { reservations += prepare(it.id) }
                createPage()
                attempt.pageCreated = true
            } catch (error: Throwable) {
                // Release the reservations made so far, even if the caller was cancelled
                withContext(NonCancellable) { reservations.forEach { release(it.id) } }
                throw error
            }
        }

        val failures = linkedSetOf<String>()
        // Allows four retries, waiting 250 + 500 + 1000 + 2000 = 3750 ms in total before one
        // product counts as failed.
        val delays = longArrayOf(250, 500, 1_000, 2_000)
        attempt.products.filterNot { it.id in attempt.savedProducts }.forEach { product ->
            var retry = 0
            try {
                while (true) {
                    try {
                        save(product.id)
                        break
                    } catch (error: AgentApiException) {
                        if (error.publicCode == "AGENT_RESOURCE_TARGET_PAGE_NOT_READY" && retry < delays.size) {
                            wait(delays[retry])
                            retry += 1
                        } else {
                            throw error
                        }
                    }
                }
                attempt.savedProducts += product.id
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                // Any other error, including exhausted retries, records the id and moves on to the
                // next product.
                failures += product.id
            }
        }
        return failures
    }
}
