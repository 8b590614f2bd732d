/*
 * Resolves a file or content Uri in three tries: the Uri's own path, then the provider's DATA
 * column, then a copy into cacheDir/share. An exception at any step gives "".
 */
package com.jk.pdfconvert.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns

import java.io.File

/**
 * A readable file path for a file: or content: Uri, "" when there is none. A content Uri without
 * a readable file behind it is copied into the cache under its display name.
 */
object Uri2PathUtil {

    @JvmStatic
    fun getFileFromUri(context: Context, uri: Uri): String {
        try {
            if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
                return uri.path ?: ""
            }
            if (uri.scheme != ContentResolver.SCHEME_CONTENT) {
                return ""
            }
            var name: String? = null
            // use closes the cursor on every path, including the early return.
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    val path = if (dataIndex >= 0) cursor.getString(dataIndex) else null
                    // A DATA path is used only if this app can read it; otherwise the display name
                    // is kept for the copy.
                    if (!path.isNullOrEmpty() && File(path).canRead()) {
                        return path
                    }
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex >= 0) {
                        name = cursor.getString(nameIndex)
                    }
                }
            }
            // Only the last path element is kept, so "docs/a.pdf" is written as "a.pdf". With
            // neither a display name nor a last segment, the result is "".
            val fileName = File(name ?: uri.lastPathSegment ?: return "").name
            val dir = File(context.cacheDir, "share")
            dir.mkdirs()
            // A file of the same name already in share is overwritten.
            val file = File(dir, fileName)
            val input = context.contentResolver.openInputStream(uri) ?: return ""
            input.use { i -> file.outputStream().use { o -> i.copyTo(o) } }
            return file.absolutePath
        } catch (e: Exception) {
            return ""
        }
    }
}
