/*
 * Turns OkHttp responses whose Za-Res-Type header is zip into plain-text responses; every other
 * response passes through unchanged. The body is written to an archive under the app's external
 * files res folder, its entry paths are checked, and then it is extracted. The new body is the
 * text of the archive's first entry. The archive and the extraction folder share one generated
 * name, so the later read finds the files the extraction wrote, and the archive is deleted in the
 * finally block.
 */
package com.lib.request.interceptor

import android.content.Context
import com.lib.request.PrefUtils
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.util.UUID
import java.util.zip.ZipFile
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class UnzipInterceptor : Interceptor {
    /**
     * Must be assigned before the first call to intercept, because reading an unset lateinit
     * property throws.
     */
    lateinit var context: Context
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        val body = response.body
        if (body != null) {
            val resType = response.header("Za-Res-Type")
            if (resType != "zip") return response
            // Requesting Long.MAX_VALUE buffers the whole body, so readByteArray returns all of it
            // at once.
            val bytes = body.source().apply { request(Long.MAX_VALUE) }.readByteArray()
            val inputStream = bytes.inputStream()
            val rootPath = context.getExternalFilesDir(null)
            // The current time plus a random suffix doubles as the archive name and as the folder
            // name used for the extracted files, so each response gets its own path.
            val fileName = DateFormat.getTimeInstance().format(System.currentTimeMillis()) + "-" + UUID.randomUUID()
            val zipFile = File(File(rootPath, "res"), "$fileName.zip")
            if (zipFile.exists()) zipFile.delete()
            zipFile.parentFile?.mkdirs()
            zipFile.createNewFile()
            var result = ""
            var openZip: ZipFile? = null
            try {
                val outputStream = zipFile.outputStream()
                PrefUtils.copyStream(inputStream, outputStream)
                outputStream.close()
                val zip = ZipFile(zipFile).also { openZip = it }
                // Runs before extraction: an entry such as ../x resolves outside the folder and
                // aborts with IOException, which the catch turns into an empty body.
                checkEntriesInside(zip, File(zipFile.parentFile, fileName))
                PrefUtils.unzip(zipFile)
                // Only the first entry's text is kept, and the extracted folder is removed
                // afterwards.
                if(zip.entries().hasMoreElements()) {
                    val firstFileName = zip.entries().nextElement().name
                    val folder = File("${rootPath!!.path}/res/${fileName}")
                    val contentFile = File(folder,firstFileName)
                    result = String(PrefUtils.readFileText(contentFile)!!.toByteArray(Charsets.UTF_8), Charsets.UTF_8)
                    PrefUtils.deleteRecursive(folder)
                }
            } catch (e: Exception) {
                // On failure the response body is replaced with an empty string
            } finally {
                try {
                    openZip?.close()
                } catch (_: Throwable) {
                }
                try {
                    zipFile.delete()
                } catch (_: Throwable) {
                }
            }
            // The original content type is kept; result stays empty if the archive had no entries
            // or any step threw.
            response = response.newBuilder().apply {
                val newType = body.contentType()
                body(ResponseBody.create(
                    newType,
                    result
                ))
            }.build()
            return response
        }
        return response
    }

    private fun checkEntriesInside(zip: ZipFile, folder: File) {
        // Canonical paths resolve .. segments and links, so startsWith compares where each entry
        // would actually land.
        val base = folder.canonicalFile.toPath()
        for (entry in zip.entries()) {
            val target = File(folder, entry.name).canonicalFile.toPath()
            if (!target.startsWith(base)) {
                throw IOException("Zip entry outside target folder: ${entry.name}")
            }
        }
    }

    companion object
}
