package com.next.space.cflow.template.ui.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.cflow.template.model.TemplateCustomItem
import com.next.space.cflow.template.model.TemplateCustomKey
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The custom template list: each template is filed under "mine" or "others" by who made it a
 * template (else by who created the page), and each group is shown under its header, mine first.
 */
class CustomTemplateItemBuilderTest {

    private fun template(id: String, templateBy: String? = null, createdBy: String? = null) = BlockDTO().apply {
        uuid = id
        this.createdBy = createdBy
        data = BlockDataDTO().apply { createdTemplateBy = templateBy }
    }

    @Test
    fun templatesAreGroupedUnderTheirHeadersMineFirst() {
        val builder = CustomTemplateItemBuilder.newInstance()
        val pairs = listOf(
            template("t1", templateBy = "other"),
            template("t2", templateBy = "me"),
            template("t3", createdBy = "me"),
            template("t4"),
        ).map { builder.pairWithCategory(TemplateCustomItem(it, null), "me") }

        val list = builder.addCategoryHeader(pairs)
        assertEquals(
            listOf(null to TemplateCustomKey.MINE, "t2" to TemplateCustomKey.MINE, "t3" to TemplateCustomKey.MINE,
                null to TemplateCustomKey.OTHERS, "t1" to TemplateCustomKey.OTHERS, "t4" to TemplateCustomKey.OTHERS),
            list.map { it.first?.block?.uuid to it.second }
        )
    }
}
