/*
 * Loads the agent chat's startup data for one space. It starts the model-catalog and balance
 * requests in parallel, shows cached capability flags, then fetches live capabilities, applies the
 * models, and sets up or clears connections. Each state write first checks that current still
 * equals model.bootstrapGeneration, so a run replaced by a newer one stops changing state. A
 * failed capability or model step sets loadFailed but does not stop the later steps, while
 * cancellation is rethrown.
 */
package com.next.space.cflow.editor.ui.aiagent

import android.app.Application

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentCapabilities
import com.next.space.cflow.editor.ui.aiagent.model.AgentMediaCapability

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update

internal class AgentChatViewModelBootstrapRun(
    private val current: Int,
    private val model: AgentChatViewModel,
    private val spaceId: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Both requests start before the capability call so they run alongside it, and they are
        // awaited further down.
        val modelsDeferred = scope.async { modelsRequest() }
        val balanceDeferred = scope.async(block = AgentChatViewModelBootstrapBalanceRequest(model))

        // Show cached capability flags until the server answers.
        runCatching {
            val cachedModern = AgentCaches.loadModernEnabled(model.getApplication<Application>(), spaceId)
            if (cachedModern != null && current == model.bootstrapGeneration) {
                model._state.update {
                    // If no media capability exists yet, a default is decoded from null so that
                    // only videoEnabled is taken from the cache.
                    val media = it.mediaCapability ?: AgentMediaCapability.decode(null)
                    it.copy(
                        modern = cachedModern,
                        mediaCapability = media.copy(
                            videoEnabled = AgentCaches.loadVideoEnabled(model.getApplication<Application>(), spaceId),
                        ),
                    )
                }
            }
        }

        var modern = false
        runCatching {
            val response = AgentChatRepo.capabilities()
            val capabilities = AgentCapabilities.decode(response)
            // A newer bootstrap has started; abandon this one.
            if (current != model.bootstrapGeneration) return
            modern = capabilities.modern
            model._state.update {
                it.copy(
                    modern = capabilities.modern,
                    capabilityLoaded = true,
                    attachments = capabilities.attachments,
                    taskShare = capabilities.taskShare,
                    skills = capabilities.skills,
                    composerSkills = capabilities.composerSkills,
                    mediaCapability = capabilities.media,
                    supportsPptx = capabilities.supportsPptx,
                    slideOutputFormat = if (capabilities.supportsPptx) it.slideOutputFormat else "html",
                )
            }
            AgentCaches.saveCapabilities(
                model.getApplication<Application>(),
                spaceId,
                modern,
                model._state.value.mediaCapability?.videoEnabled == true,
            )
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            if (current == model.bootstrapGeneration) model._state.update { it.copy(loadFailed = true) }
        }

        runCatching {
            val models = modelsDeferred.await().getOrThrow()
            if (current != model.bootstrapGeneration) return
            // An empty catalog counts as a failure and sets loadFailed, the same as a request
            // error.
            check(models.isNotEmpty()) { "Empty Agent model catalog" }
            // An existing selection survives a reload, and only when none is set does the first
            // model become selected.
            model._state.update { state ->
                state.copy(models = models, selectedModel = state.selectedModel ?: models.firstOrNull()?.value)
            }
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            if (current == model.bootstrapGeneration) model._state.update { it.copy(loadFailed = true) }
        }
        if (current != model.bootstrapGeneration) return
        if (modern) {
            model.loadConnections()
        } else if (model._state.value.capabilityLoaded) {
            // Non-modern capabilities that did load wipe connection and tool state; if
            // capabilities never loaded, that state is left as it was.
            model._state.update {
                it.copy(
                    connections = emptyList(),
                    connectionsError = null,
                    connectingId = null,
                    tools = emptyList(),
                    toolGroups = emptyList(),
                    toolSet = emptySet(),
                    selectedTool = null,
                )
            }
        }
        // Loading stays true until the balance request has finished.
        balanceDeferred.await()
        if (current != model.bootstrapGeneration) return
        model._state.update { it.copy(loading = false) }
        model.startRecoveryTimer()
    }
}
