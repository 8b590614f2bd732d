/*
 * Maps conversion job codes to their display labels.
 */
package com.jk.pdfconvert.utils

/**
 * Labels of the conversion jobs, as the job filter shows them.
 */
object Constants {

    private val TYPE_NAMES = mapOf(
        "file2word" to "PDF转Word",
        "file2ppt" to "PDF转PPT",
        "file2excel" to "PDF转Excel",
        "file2img" to "PDF转图片",
        "file2html" to "PDF转Html",
        "file2txt" to "PDF转TXT",
        "word2pdf" to "Word转PDF",
        "ppt2pdf" to "PPT转PDF",
        "excel2pdf" to "Excel转PDF",
        "img2pdf" to "图片转PDF",
        "pdfmerge" to "PDF合并",
        "pdfcompress" to "PDF压缩",
        "pdfsplit" to "PDF拆分",
        "pdfgetimg" to "PDF页面提取"
    )

    /** The label of a job code; any other value is returned as it is. */
    @JvmStatic
    fun getTypeName(type: String?): String {
        // A known code gives its label, as "pdfmerge" gives "PDF合并". An unknown code comes back
        // unchanged, and null gives "", so the result is never null.
        return TYPE_NAMES[type] ?: (type ?: "")
    }
}
