/*
 * Pairs a file with a string id; the constructor's id replaces the "0" default.
 */
package com.jk.pdfconvert.bean

import java.io.File

class FileAdapterBean(id: String,
                      var file: File) {
    var id = "0"

    init {
        this.id = id
    }

}
