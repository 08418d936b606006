package com.next.space.cflow.user.router

import com.next.space.cflow.arch.utils.SignUtils
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.next.space.cflow.user.provider.model.WarningEntity
import io.reactivex.rxjava3.functions.Function

internal class UserProviderImplWarningCardBuilder(
    private val title: String,
    private val message: String,
) : Function<AppConfigDTO, WarningEntity> {

    override fun apply(it: AppConfigDTO): WarningEntity {
        // A fixed key is used when the app config has no user or no webhook sign.
        val key = it.user?.webhookSign ?: "YOUR_WEBHOOK_SIGN"
        // The timestamp is in seconds. For example, 1700000000123 ms becomes 1700000000, which
        // still fits the Int passed to genSign.
        val timestamp = System.currentTimeMillis() / 1000

        // This builds an interactive card with a plain-text title and a lark_md body holding the
        // message.
        return WarningEntity().apply {
            msgType = "interactive"
            this.timestamp = timestamp
            sign = SignUtils.genSign(key, timestamp.toInt())
            card = WarningEntity.CardBean().apply {
                config = WarningEntity.ConfigBean(true)
                header = WarningEntity.HeaderBean(
                    "indigo",
                    WarningEntity.TextBean(title, "plain_text")
                )
                elements = mutableListOf(
                    WarningEntity.ElementsBean(
                        "div",
                        WarningEntity.TextBean(message, "lark_md")
                    )
                )
            }
        }
    }
}
