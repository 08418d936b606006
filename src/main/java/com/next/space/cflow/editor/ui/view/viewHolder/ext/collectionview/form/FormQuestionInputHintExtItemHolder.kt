/*
 * Draws the placeholder answer field that a form question shows for its schema type. A checkbox
 * question gets a bare unchecked box with no background or text. Every other type gets a rounded,
 * skinned box with horizontal padding. The box's text, gravity and icon are chosen per type: a
 * dropdown arrow for person and date types, centered text for files, and a type icon for number,
 * phone, email and URL.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form

import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.model.BlockResponse
import android.view.Gravity
import android.view.ViewGroup
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.databinding.LayoutCollectionViewFormQuestionInputHintBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.getDp
import skin.support.content.res.SkinCompatResources

/**
 * Form View 问题输入提示项
 */
class FormQuestionInputHintExtItemHolder(adapter: BlockAdapter, parent: ViewGroup) :
    BaseFormExtItemHolder(adapter, parent) {

    private val binding = LayoutCollectionViewFormQuestionInputHintBinding
        .inflate(rootViewGroup.layoutInflater, rootViewGroup, true)
    val viewBinding get() = binding

    /**
     * Converted to pixels once per holder and reused on every bind.
     */
    private val horizontalPadding = 8.getDp()

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)

        // Items whose ext data is not a CollectionSchemaType are skipped, leaving the view as it
        // was.
        val schemaType = item.blockExtData as? CollectionSchemaType ?: return
        binding.hintView.apply {
            // Both branches set background, padding, drawable, gravity and text, so nothing from a
            // previous bind of this view carries over.
            if (schemaType == CollectionSchemaType.CHECKBOX) {
                setBackground(null)
                setPadding(0, 0, 0, 0)
                setDrawable(DrawableInSkin(R.drawable.checkbox_un_checked))
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setText(null)
            } else {
                val context = binding.root.context
                // The background is passed as a builder, and its fill and border colors are read
                // through SkinCompatResources inside it.
                setBackground(DrawableInSkin {
                    GradientDrawable().apply {
                        cornerRadius = 2.0f.getDp()
                        setColor(SkinCompatResources.getColor(context, R.color.bg_color_1))
                        // file questions get a dashed border, others a solid one
                        val strokeBorderTopRadius =
                            if (schemaType == CollectionSchemaType.FILE) {
                                // This value is passed as both dash width and dash gap, so a FILE
                                // border alternates 3dp dashes with 3dp gaps, while a width of 0
                                // draws a solid line.
                                3.0f.getDp()
                            } else {
                                0.0f
                            }
                        setStroke(
                            1.getDp(), SkinCompatResources.getColor(
                                context,
                                R.color.divider_color_1
                            ), strokeBorderTopRadius, strokeBorderTopRadius
                        )
                    }
                })
                setPadding(horizontalPadding, 0, horizontalPadding, 0)
                // Each branch of the when sets gravity and the drawable as a side effect, then
                // yields the string that becomes the text.
                setText(
                    when (schemaType) {
                        // Person, date and datetime questions look like a picker: left-aligned
                        // text with a down arrow on the right.
                        CollectionSchemaType.PERSON,
                        CollectionSchemaType.DATE,
                        CollectionSchemaType.DATETIME -> {
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            setDrawable(
                                right = DrawableInSkin(R.drawable.ic_line_directory_tree_down)
                            )
                            getApplicationContext().getString(R.string.formlogicdialog_kt_str_3)
                        }
                        // File questions show centered text with no icon inside the dashed box.
                        CollectionSchemaType.FILE -> {
                            gravity = Gravity.CENTER
                            setDrawable(null)
                            getApplicationContext().getString(R.string.formquestioninputhintextitemholder_kt_str_0)
                        }
                        else -> {
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            // Only number, phone, email and URL get a leading icon; any other type
                            // gets null, which clears the drawable.
                            setDrawable(
                                when (schemaType) {
                                    CollectionSchemaType.NUMBER -> R.drawable.ic_number_format
                                    CollectionSchemaType.PHONE -> R.drawable.ic_title_phone
                                    CollectionSchemaType.EMAIL -> R.drawable.ic_title_email
                                    CollectionSchemaType.URL -> R.drawable.ic_title_url
                                    else -> null
                                }?.let { iconRes ->
                                    DrawableInSkin {
                                        SkinCompatResources.getDrawable(context, iconRes).apply {
                                            // mutate() gives this drawable its own state, so the
                                            // tint does not carry over to other users of the same
                                            // resource.
                                            mutate()
                                            setTint(
                                                SkinCompatResources.getColor(
                                                    context,
                                                    R.color.text_color_4
                                                )
                                            )
                                        }
                                    }
                                }
                            )
                            // All types not matched above share this same hint text.
                            getApplicationContext().getString(R.string.formquestioninputhintextitemholder_kt_str_1)
                        }
                    }
                )
            }
        }
    }
}
