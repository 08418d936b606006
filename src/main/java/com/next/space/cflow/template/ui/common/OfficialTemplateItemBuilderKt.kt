/*
 * Loads the template table and wraps each emitted version in an OfficialTemplateItemBuilder. The
 * fallback id is used when the config's template id is missing or empty. concatArrayDelayError
 * emits every local-database result before the getTable results, and it holds back errors until
 * both sources finish. A subscriber can therefore receive several builders.
 */
@file:JvmName("OfficialTemplateItemBuilderKt")

package com.next.space.cflow.template.ui.common

import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.Observable

// Used when the app config provides no template id
private const val TEMPLATE_CENTER_DATA_VIEW_ID = "6a4efea1-e023-4e99-bb69-d69af5909412"

internal fun createBuilder(): Observable<OfficialTemplateItemBuilder> =
    UserProvider.getInstance()
        .getAppConfig()
        .flatMap { appConfig ->
            val templateId =  appConfig.page?.templateId ?: ""
            Observable.concatArrayDelayError(
                TableRepository.getTableInDb(if (templateId.isEmpty()) TEMPLATE_CENTER_DATA_VIEW_ID else templateId),
                TableRepository.getTable(
                    if (templateId.isEmpty()) TEMPLATE_CENTER_DATA_VIEW_ID else templateId,
                    ""
                ),
            )
        }
        .map { table -> OfficialTemplateItemBuilder(table) }
