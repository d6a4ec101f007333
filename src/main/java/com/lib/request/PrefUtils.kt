/*
 * Helpers for resource packages on disk: downloadZip saves a URL's content as localPath plus .zip,
 * and unzip extracts that archive into a sibling folder named after it, both moving bytes through
 * copyStream. readFileText and saveResFile read and write whole text files, saveResFile under the
 * app's external files res folder. saveVersion records a version per resource in shared
 * preferences, and deleteRecursive removes a file tree.
 */
package com.lib.request

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.regex.Pattern
import java.util.zip.ZipFile

class PrefUtils {
    companion object {
        const val prefName = "req_pref_name"
        const val versionKey = "version"
        const val previewDirName = "preview"
        
        /**
         * Throws IOException from the connection, file creation or unzip, but not from the copy,
         * because copyStream swallows its own errors.
         */
        @Throws(IOException::class)
        fun downloadZip(urlStr: String, localPath: String) {
            // 下载文件
            val url = URL(urlStr)
            val inputStream = url.openConnection().getInputStream()
            // An old archive at the same path is deleted first so the download starts from an
            // empty file; e.g. localPath /a/b/pkg writes /a/b/pkg.zip, which unzip extracts into
            // /a/b/pkg.
            val out = File("$localPath.zip")
            if (out.exists()) out.delete()
            out.parentFile.mkdirs()
            out.createNewFile()
            val outputStream = FileOutputStream(out)
            PrefUtils.copyStream(inputStream, outputStream)
            outputStream.close()
            // 解压资源包
            PrefUtils.unzip(out)
        }

        /**
         * 读取文件
         * @param file 需要读取的文件
         * @return String
         */
        fun readFileText(file: File?): String? {
            val mReader = BufferedReader(
                FileReader(
                    file
                )
            )
            // Lines are joined without separators, so line breaks are dropped; a file holding a,
            // newline, b reads back as ab.
            var text = ""
            try {
                for (line in mReader.lineSequence()) {
                    text += line
                }
            } finally {
                // Closing in finally releases the file even when reading throws, and the exception
                // still propagates to the caller.
                mReader.close()
            }
            return text
        }

        @Throws(IOException::class)
        fun saveResFile(context: Context, reqName: String, content: String?) {
            val folder = context.getExternalFilesDir(null)
            File(folder, "res").mkdirs()
            // The file is recreated on each call, so content replaces any previous text rather
            // than appending to it.
            val file = File(File(folder, "res"), reqName)
            if (file.exists()) file.delete()
            file.createNewFile()
            var writer: BufferedWriter? = null
            try {
                writer = BufferedWriter(
                    FileWriter(file)
                )
                writer.write(content)
                writer.flush()
                writer.close()
            } catch (e: Exception) {
                writer?.close()
            }
        }

        /**删除指定的文件或文件夹*/
        fun deleteRecursive(file: File?) {
            // Children are deleted before their directory, because File.delete fails on a
            // non-empty directory; errors such as a null listFiles result are absorbed by
            // runCatching at that level.
            runCatching {
                if (file != null && file.exists()) {
                    if (file.isDirectory) {
                        for (child in file.listFiles()) deleteRecursive(child)
                    }
                    file.delete()
                }
            }
        }

        /**存储版本号*/
        fun saveVersion(context: Context, version: Int, resName: String?) {
            val pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            val edit = pref.edit()
            // The key is resName followed by version, e.g. magic_finger gives magic_fingerversion,
            // and a null resName gives nullversion; commit writes synchronously.
            edit.putInt(resName + versionKey, version).commit()
        }

        @Throws(IOException::class)
        fun unzip(zipFile: File) {
            val zip = ZipFile(zipFile)
            val entries = zip.entries()
            // The folder sits beside the archive and is named after it with the .zip pattern
            // removed, e.g. pkg.zip becomes pkg; the pattern is a regex, so its dot matches any
            // character.
            val resPkgFolder = File(
                zipFile.parentFile,
                Pattern.compile(".zip").matcher(zipFile.name).replaceAll("")
            )
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val filePath = entry.name
                entry.isDirectory
                // Directory entries are skipped; the folders each file needs are created from its
                // parent path instead.
                if (!entry.isDirectory) {
                    val unzipedFile = File(resPkgFolder, entry.name)

                    /*--------------防止压缩包漏洞Start-------------*/
                    val uPath: String = unzipedFile.canonicalPath
                    val rPath = resPkgFolder.canonicalPath
                    // An entry whose canonical path falls outside resPkgFolder, e.g. one named
                    // ../x, is skipped and nothing is written for it.
                    if (!uPath.startsWith(rPath + File.separator)) continue
                    /*--------------防止压缩包漏洞End-------------*/

                    if (unzipedFile.exists()) unzipedFile.delete()
                    unzipedFile.parentFile.mkdirs()
                    unzipedFile.createNewFile()

                    val inputStream = zip.getInputStream(entry)
                    val outputStream = FileOutputStream(unzipedFile)
                    copyStream(inputStream, outputStream)
                    outputStream.close()
                }
            }
            // The archive is closed only after every entry has been read, since entry streams are
            // served from the open ZipFile.
            zip.close()
        }

        /**
         * Both streams are wrapped in 8 KiB buffers and copied until read returns -1; flush pushes
         * the last partial buffer to out, which the caller closes, and any I/O error is swallowed
         * so the method returns normally.
         */
        fun copyStream(input: InputStream?, out: FileOutputStream?) {
            val BUFFER: Int = 8 * 1024 // 8k
            val buffer = ByteArray(BUFFER)
            val bis = BufferedInputStream(input, BUFFER)
            val bos = BufferedOutputStream(out, BUFFER)
            var n: Int = 0
            try {
                while (bis.read(buffer, 0, BUFFER).also { n = it } != -1) {
                    bos.write(buffer, 0, n)
                }
                bos.flush()
            } catch (e: Exception) {
            }
        }
    }

}
