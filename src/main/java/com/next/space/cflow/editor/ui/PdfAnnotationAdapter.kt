/*
 * Binds PDF annotations into list rows. Each row gets a page label, a swatch colored from the
 * item's color, and either the annotation's text or an image loaded by Glide from an authenticated
 * URL. onCreateBinding inflates one row binding and onBindHolder fills it per item, choosing the
 * text or image path by the item's subtype.
 */
package com.next.space.cflow.editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.example.pdflibrary.edit.module.EditGraphData
import com.example.pdflibrary.edit.module.EditPdfData
import com.example.pdflibrary.edit.module.EditTextData
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import com.next.space.cflow.editor.databinding.AdapterPdfAnnotationBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class PdfAnnotationAdapter :
    XXFRecyclerAdapter<AdapterPdfAnnotationBinding, EditPdfData>() {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int,
    ) = AdapterPdfAnnotationBinding.inflate(inflater, viewGroup, false)

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterPdfAnnotationBinding?, EditPdfData?>?,
        item: EditPdfData?,
        index: Int,
    ) {
        // A missing binding or item returns early and leaves the row as it was last bound.
        val binding = holder?.binding ?: return
        item ?: return
        binding.tvPage.text = "${applicationContext.getString(R.string.pdfannotationadapter_kt_str_0)}${item.page}"
        binding.viewColor.setBackgroundColor(item.color.getColor(0.5f))
        // Both branches set both views' visibility because recycled rows keep whatever the
        // previous item left. An item that is neither EditTextData nor EditGraphData keeps the old
        // views and content.
        if (item is EditTextData) {
            binding.ivAnnotation.visibility = View.GONE
            binding.tvAnnotation.visibility = View.VISIBLE
            binding.tvAnnotation.text = item.text
        } else if (item is EditGraphData) {
            binding.ivAnnotation.visibility = View.VISIBLE
            binding.tvAnnotation.visibility = View.GONE
            // A null key becomes an empty string before the authenticated URL is built from it and
            // ossName.
            val authenticationUrl = getAuthenticationUrl(item.key ?: "", item.ossName)
            Glide.with(binding.ivAnnotation)
                .load(authenticationUrl).into(binding.ivAnnotation)
        }
    }
}
