/*
 * Reads a file into a single-line Base64 string. It also builds a per-task folder under the app's
 * external "download" files directory, copies files through channels, and sends one or several
 * files to a fixed external share activity. getFile gives the folder that downloadFile creates and
 * then passes, with the caller's file name and listener, to the QxqHttpUtil download builder. Each
 * share path turns a File into a URI. On API 24 and later that is a content URI from the package's
 * ".fileProvider" authority, and below that a file URI. Access is granted through the intent's
 * read and write flags.
 */
package com.jk.pdfconvert.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.util.Base64
import androidx.core.content.FileProvider
import com.ixneren.download.OnDownLoadListener
import com.ixneren.utils.QxqHttpUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

object FileUtils {

    // 将文件转换成Base64字符串
    fun fileToBase64(path: String): String {
        // Declared outside the try so the finally block can close whatever stream was opened.
        var inputFile: FileInputStream? = null

        try {
            inputFile = FileInputStream(path)
            val buffer = ByteArray(inputFile.available())

            inputFile.read(buffer)
            // NO_WRAP keeps the encoding on one line. Any exception is printed and the method
            // falls through to return an empty string.
            return Base64.encodeToString(buffer, Base64.NO_WRAP)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ""
    }

    private fun getMimeType(filePath: String?): String {
        val retriever = MediaMetadataRetriever()
        // This generic type stays the result when the path is null, the source cannot be opened,
        // or no MIME type metadata is found.
        var type = "*/*"
        if (filePath != null) {
            try {
                retriever.setDataSource(filePath)
                type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: type
            } catch (e: RuntimeException) {
                // unreadable media keeps the generic type
            }
        }
        return type
    }

    @JvmStatic
    fun getFile(context: Context, folderName: String, taskId: String): File {
        // For folder "pdf" and task "42" the result is <external files dir>/download/pdf/42. The
        // !! throws when getExternalFilesDir returns null, as it does when shared storage is
        // unavailable.
        return File("${context.getExternalFilesDir("download")!!.path}/$folderName/$taskId")
    }

    fun downloadFile(
        context: Context,
        downloadUrl: String,
        folderName: String,
        fileName: String,
        taskId: String,
        downloadListener: OnDownLoadListener
    ) {
        val file = getFile(context, folderName, taskId)
        // The taskId path itself is made a directory, and the file name is passed separately to
        // the download builder.
        if (!file.exists()) {
            file.mkdirs()
        }
        QxqHttpUtil.getInstance().downloadBuilder()
            .setDownLoadUrl(downloadUrl)
            .setDownLoadFilePath(file.absolutePath)
            .setDownLoadFileName(fileName)
            .setDownLoadListener(downloadListener)
            .startDownload()
    }

    @Throws(IOException::class)
    fun nioTransferCopy(source: File, target: File) {
        var inStream: FileInputStream? = null
        var outStream: FileOutputStream? = null
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        try {
            inStream = FileInputStream(source)
            outStream = FileOutputStream(target)
            inChannel = inStream.getChannel()
            outChannel = outStream.getChannel()
            // Copies from position 0 for the source size at call time. Open and transfer errors
            // are printed and thrown on to the caller, as are errors from the close calls below.
            inChannel.transferTo(0, inChannel.size(), outChannel)
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        } finally {
            inStream?.close()
            inChannel?.close()
            outStream?.close()
            outChannel?.close()
        }
    }

    fun shareFile(activity: Context, file: File) {
        val intent = Intent()
        // The explicit component sends the intent only to this one activity. startActivity throws
        // ActivityNotFoundException if that package is not installed.
        val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        intent.component = comp
        intent.action = Intent.ACTION_SEND
        intent.type = "*/*"
        intent.putExtra(
            Intent.EXTRA_STREAM, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                FileProvider.getUriForFile(activity,
                    "${activity.packageName}.fileProvider",
                    file)
            else
                Uri.fromFile(file)
        )
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    fun getFileProvider(context: Context, file: File?): Uri {
        val authority = "${context.packageName}.fileProvider"
        // A null file throws here before any provider lookup.
        if (file == null) throw NullPointerException()
        val uriForFile = FileProvider.getUriForFile(context, authority, file)
        // Read access is granted directly to the fixed package, because the returned URI travels
        // without an intent carrying grant flags.
        context.grantUriPermission(
            "com.tencent.mm",
            uriForFile,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        return uriForFile
    }

    fun shareFileToPath(activity: Activity, paths: ArrayList<String>) {
        val list = ArrayList<File>()
        // Keeps the path order and does no existence check here. The overload below drops missing
        // files.
        paths.forEachIndexed { index, s ->
            list.add(File(s))
        }
        shareFile(activity, list)
    }

    fun shareFile(activity: Activity, files: ArrayList<File>) {
        // An empty list does nothing. Missing files are skipped, so the intent can carry fewer
        // URIs than files, even none.
        if (files.size > 0) {
            val arrayList = ArrayList<Uri>()
            files.forEachIndexed { index, file ->
                if (file != null && file.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        arrayList.add(
                            FileProvider.getUriForFile(activity,
                                "${activity.packageName}.fileProvider",
                                file)
                        )
                    } else {
                        arrayList.add(Uri.fromFile(file))
                    }
                }
            }
            val localIntent = Intent()
            val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            localIntent.component = comp
            localIntent.action = Intent.ACTION_SEND_MULTIPLE
            // A generic binary type is used because the list may mix file kinds.
            localIntent.type = "application/octet-stream"
            localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
            localIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(localIntent)
        }
    }
}
