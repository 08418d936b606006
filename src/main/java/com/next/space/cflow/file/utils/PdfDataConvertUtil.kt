/*
 * Converts PDF annotations both ways between the editor's model, with EditTextData for highlights
 * and EditGraphData for shapes, and the PDFAnnotationDTO transfer model. Colors travel as the
 * string form of PdfEditColor and are mapped back through getColorByName. Rectangles are kept in a
 * map keyed by page number that holds only the annotation's own page. Reading back needs a
 * non-null key, which is copied onto the result, and returns null for annotation types the editor
 * cannot show.
 */
package com.next.space.cflow.file.utils

import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.module.EditGraphData
import com.example.pdflibrary.edit.module.EditPdfData
import com.example.pdflibrary.edit.module.EditTextData
import com.example.pdflibrary.edit.module.RectFData
import com.next.space.PDFAnnotationType
import com.next.space.block.model.PDFAnnotationDTO
import com.next.space.block.model.PDFCoordinate

class PdfDataConvertUtil {
    companion object {

        /**
         * Page and color are set for every input; type, rectangles and the other fields are set
         * only in the text and graph branches, so any other EditPdfData yields a DTO with just
         * those two.
         */
        fun getPdfAnnotationByEditData(data: EditPdfData): PDFAnnotationDTO {
            val model = PDFAnnotationDTO()
            model.pageNumber = data.page
            model.color = data.color.stringColor
            when(data) {
                is EditTextData -> {
                    model.type = PDFAnnotationType.Highlight
                    val rects = ArrayList<PDFCoordinate>()
                    // Each editor rect maps one-to-one (left to x, right to xMax, top to y, bottom
                    // to yMax) with no reordering.
                    data.rectFDataList.forEach {
                        rects.add(
                            PDFCoordinate().also { coord ->
                                coord.x = it.left
                                coord.xMax = it.right
                                coord.y = it.top
                                coord.yMax = it.bottom
                            }
                        )
                    }
                    model.pdfRects = mutableMapOf(data.page to rects)
                    // Line breaks are removed without inserting a space, so "foo\r\nbar" is stored
                    // as "foobar".
                    model.text = data.text?.replace(LINE_BREAK_REGEX, "")
                }
                is EditGraphData -> {
                    // Graph shapes other than Circle and Rectangle leave the DTO type unset.
                    when (data.editGraph) {
                        PdfEditGraph.Circle -> {
                            model.type = PDFAnnotationType.Ellipse
                        }
                        PdfEditGraph.Rectangle -> {
                            model.type = PDFAnnotationType.Rectangle
                        }
                        else -> {}
                    }
                    val rects = ArrayList<PDFCoordinate>()
                    data.rectFDataList.forEach {
                        rects.add(
                            PDFCoordinate().also { coord ->
                                coord.x = it.left
                                coord.xMax = it.right
                                coord.y = it.top
                                coord.yMax = it.bottom
                            }
                        )
                    }

                    model.pdfRects = mutableMapOf(data.page to rects)
                    model.ossName = data.ossName
                    // The size is widened to Long here and narrowed back with toInt when read.
                    model.size = data.size.toLong()
                    model.height = data.height
                    model.width = data.width
                }
            }
            return model
        }

        fun getEditDataByPdfAnnotation(
            pdfAnnotationDTO: PDFAnnotationDTO?,
            key: String?
        ): EditPdfData? {
            // Both the DTO and the key are required; either one null gives no edit data.
            if (pdfAnnotationDTO == null || key == null) return null
            var editData: EditPdfData? = null
            if (pdfAnnotationDTO.type == PDFAnnotationType.Highlight) {
                editData = EditTextData().also {
                    it.text = pdfAnnotationDTO.text
                }
            } else {
                editData = EditGraphData().also {
                    it.ossName = pdfAnnotationDTO.ossName
                    // A missing size, width or height in the DTO becomes 0.
                    it.size = pdfAnnotationDTO.size?.toInt() ?: 0
                    it.width = pdfAnnotationDTO.width ?: 0
                    it.height = pdfAnnotationDTO.height ?: 0
                }
                when (pdfAnnotationDTO.type) {
                    PDFAnnotationType.Rectangle -> {
                        (editData as EditGraphData).editGraph = PdfEditGraph.Rectangle
                    }

                    PDFAnnotationType.Ellipse -> {
                        (editData as EditGraphData).editGraph = PdfEditGraph.Circle
                    }

                    PDFAnnotationType.Polygon -> {
                        // Polygon annotations are not rebuilt and end the conversion at once.
                        return null
                    }

                    else -> {
                        // Any other non-highlight type clears editData, so every following safe
                        // call is skipped and the method returns null.
                        editData = null
                    }
                }
            }

            editData?.rectFDataList = ArrayList()
            // Only rectangles stored under the annotation's own page number are read; a missing
            // map or entry leaves the list empty.
            pdfAnnotationDTO.pdfRects?.takeIf { it[pdfAnnotationDTO.pageNumber] != null }
                ?.get(pdfAnnotationDTO.pageNumber)?.forEach {
                    val dataRect = RectFData().also { dataRect ->
                        dataRect.left = it.x ?: 0f
                        dataRect.right = it.xMax ?: 0f
                        // y and yMax are ordered so that top holds the larger value: y=120 with
                        // yMax=80 gives top 120 and bottom 80, and a missing value counts as 0.
                        dataRect.top =  maxOf(it.y ?: 0f, it.yMax ?: 0f)
                        dataRect.bottom =  minOf(it.y ?: 0f, it.yMax ?: 0f)
                    }
                    editData?.rectFDataList?.add(dataRect)
                }

            // A null page number becomes page 0 on the edit data.
            editData?.page = pdfAnnotationDTO.pageNumber ?: 0
            editData?.key = key
            editData?.color = getColorByName(pdfAnnotationDTO.color)

            return editData
        }

        /**
         * Compares the stored string with six colors in order and falls back to YELLOW for null or
         * unknown names, so an unmatched color reads back as yellow.
         */
        fun getColorByName(colorName: String?): PdfEditColor {
            return when(colorName) {
                PdfEditColor.BLUE.stringColor -> {
                    PdfEditColor.BLUE
                }
                PdfEditColor.GREEN.stringColor -> {
                    PdfEditColor.GREEN
                }
                PdfEditColor.YELLOW.stringColor -> {
                    PdfEditColor.YELLOW
                }
                PdfEditColor.ORANGE.stringColor -> {
                    PdfEditColor.ORANGE
                }
                PdfEditColor.PINK.stringColor -> {
                    PdfEditColor.PINK
                }
                PdfEditColor.PINK_LILAC.stringColor -> {
                    PdfEditColor.PINK_LILAC
                }
                else -> {
                    PdfEditColor.YELLOW
                }
            }
        }
        /**
         * Matches "\n" and "\r\n"; a lone "\r" stays in the text.
         */
        val LINE_BREAK_REGEX = Regex("\r?\n")
    }
}
