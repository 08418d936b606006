package com.next.space.cflow.editor.ui.repo

import com.next.space.cflow.arch.utils.SignUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.model.AppConfigDTO
import com.next.space.cflow.user.provider.model.WarningEntity
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Function

/**
 * Builds an interactive card warning about a template failure, signed with the user's webhook key.
 */
internal class EditorRepositoryTemplateWarningBuilder(
    private val title: String,
    private val templateName: String,
    private val templateId: String,
    private val errorMessage: String?
) : Function<AppConfigDTO, WarningEntity> {
    override fun apply(t: AppConfigDTO): WarningEntity {
        // Seconds rather than milliseconds; the same value goes into the card and, narrowed to
        // Int, into the signature.
        val timestamp: Long = System.currentTimeMillis() / 1000
        // Without a logged-in user's webhookSign the placeholder key is used, so the signature
        // will not match a real key.
        val webhookSign = t.user?.webhookSign ?: "YOUR_WEBHOOK_SIGN_KEY"  // 默认的签名密钥
        // Signature and timestamp must come from the same value, or the receiving end cannot check
        // them.
        val sign = SignUtils.genSign(webhookSign, timestamp.toInt())
        return WarningEntity().apply {
            msgType = "interactive"
            this.timestamp = timestamp
            this.sign = sign
            card = WarningEntity.CardBean().apply {
                config = WarningEntity.ConfigBean(true)
                header =
                    WarningEntity.HeaderBean("red", WarningEntity.TextBean(title, "plain_text"))
                // The element text mentions everyone in the chat.
                elements = mutableListOf(
                    WarningEntity.ElementsBean(
                        "div",
                        WarningEntity.TextBean("<at id=all ></at>", "lark_md"),
                        mutableListOf<WarningEntity.FieldBean>().apply {
                            add(
                                WarningEntity.FieldBean(
                                    text = WarningEntity.TextBean(
                                        applicationContext
                                            .getString(R.string.editorrepository_kt_text_0)
                                    )
                                )
                            )
                            // The version and environment lines are fixed text and do not follow
                            // the running build.
                            add(
                                WarningEntity.FieldBean(
                                    text = WarningEntity.TextBean("**版本号      :  2.8.6**")
                                )
                            )
                            add(
                                WarningEntity.FieldBean(
                                    text = WarningEntity.TextBean("**环    境      :  release**")
                                )
                            )
                            add(
                                WarningEntity.FieldBean(
                                    text = WarningEntity.TextBean("**模板名称  :  ${templateName}**")
                                )
                            )
                            add(
                                WarningEntity.FieldBean(
                                    text = WarningEntity.TextBean("**模板id      :  ${templateId}**")
                                )
                            )
                            // The error field is added only when there is an error message.
                            if (null != errorMessage) {
                                add(
                                    WarningEntity.FieldBean(
                                        text = WarningEntity.TextBean("**错误信息  :  **\n${errorMessage}")
                                    )
                                )
                            }
                        }
                    )
                )
            }
        }
    }

}
