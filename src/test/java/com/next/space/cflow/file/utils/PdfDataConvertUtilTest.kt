package com.next.space.cflow.file.utils

import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.module.EditGraphData
import com.example.pdflibrary.edit.module.EditTextData
import com.example.pdflibrary.edit.module.RectFData
import com.next.space.PDFAnnotationType
import com.next.space.block.model.PDFAnnotationDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * PDF annotations: what the viewer draws (EditPdfData) is saved as a PDF_ANNOTATION block
 * (PDFAnnotationDTO) and drawn again from it when the file is opened.
 */
class PdfDataConvertUtilTest {

    @Test
    fun aHighlightIsSavedAndReadBack() {
        val drawn = EditTextData().apply {
            page = 3
            color = PdfEditColor.GREEN
            text = "two\r\nlines"
            rectFDataList.add(RectFData(10f, 700f, 200f, 688f))
        }
        val saved = PdfDataConvertUtil.getPdfAnnotationByEditData(drawn)
        assertEquals(PDFAnnotationType.Highlight, saved.type)
        assertEquals("twolines", saved.text)

        val read = PdfDataConvertUtil.getEditDataByPdfAnnotation(saved, "block-1") as EditTextData
        assertEquals(listOf(3, "block-1", PdfEditColor.GREEN, "twolines"), listOf(read.page, read.key, read.color, read.text))
        val rect = read.rectFDataList.single()
        assertEquals(listOf(10f, 700f, 200f, 688f), listOf(rect.left, rect.top, rect.right, rect.bottom))
    }

    @Test
    fun aShapeKeepsItsKindAndImage() {
        val drawn = EditGraphData().apply {
            page = 1
            editGraph = PdfEditGraph.Circle
            ossName = "oss/shape.png"
            size = 2048
            rectFDataList.add(RectFData(5f, 50f, 40f, 20f))
        }
        val saved = PdfDataConvertUtil.getPdfAnnotationByEditData(drawn)
        assertEquals(PDFAnnotationType.Ellipse, saved.type)
        val read = PdfDataConvertUtil.getEditDataByPdfAnnotation(saved, "block-2") as EditGraphData
        assertEquals(listOf(PdfEditGraph.Circle, "oss/shape.png", 2048), listOf(read.editGraph, read.ossName, read.size))
    }

    @Test
    fun unknownColoursAndPolygonsAreHandled() {
        assertEquals(PdfEditColor.YELLOW, PdfDataConvertUtil.getColorByName("#000000"))
        val polygon = PDFAnnotationDTO().apply { type = PDFAnnotationType.Polygon; pageNumber = 1 }
        assertNull(PdfDataConvertUtil.getEditDataByPdfAnnotation(polygon, "block-3"))
    }
}
