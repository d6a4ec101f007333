/*
 * Downloads a zip from a URL to "<destPath>.zip" and unpacks it into a sibling folder named after
 * the zip, with copyStream doing the byte copying for both steps. Other helpers read and write a
 * saved request file under the app's external "res" folder and keep its version in shared
 * preferences. They also delete file trees and turn a scrambled byte payload into input for
 * RawAesCipher. The download, extract and file helpers block on I/O.
 */
package app.preview

import android.content.Context
import android.util.Base64
import androidx.annotation.WorkerThread
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.InputStream
import java.net.URL
import java.util.zip.ZipFile
import kotlin.experimental.inv

@Deprecated("")
object FileUtils2 {
  /**
   * Download preview resources
   */
  @WorkerThread
  fun downloadZip(zip: String, destPath: String) {
    // The whole body is written to disk before extraction starts. Any exception reaches the caller
    // and may leave a partial zip behind.
    val connection = URL(zip).openConnection()
    val inputStream = connection.getInputStream()
    // An older zip at the same path is deleted first so the copy starts from an empty file. The
    // results of mkdirs and createNewFile are not checked.
    val zipFile = File(destPath + ".zip")
    zipFile.takeIf { it.exists() }?.apply { delete() }
    val mk = zipFile.parentFile!!.mkdirs()
    val cnew = zipFile.createNewFile()
    val outFStream = FileOutputStream(zipFile)
    copyStream(inputStream, outFStream)
    outFStream.close()
    // For example, destPath "/x/preview/bv=12345" is saved as "/x/preview/bv=12345.zip" and
    // unpacked into "/x/preview/bv=12345".
    extractZip(zipFile)
  }

  /**
   * Read or write errors are passed on to the caller, so a partial copy is not mistaken for a
   * full one.
   */
  fun copyStream(input: InputStream, output: FileOutputStream) {
    val BUFFER_SIZE = 8192
    val data = ByteArray(BUFFER_SIZE)
    try {
      val bufferedInputStream = BufferedInputStream(input, BUFFER_SIZE)
      val bufferedOutputStream = BufferedOutputStream(output, BUFFER_SIZE)
      while (true) {
        // read returns -1 only at end of stream, and a short read is written using read as the
        // byte count.
        val read = bufferedInputStream.read(data, 0, BUFFER_SIZE)
        if (read == -1) {
          break
        }
        bufferedOutputStream.write(data, 0, read)
      }
      // flush pushes the buffered tail into output; neither stream is closed here, so callers
      // close output themselves.
      bufferedOutputStream.flush()
    } catch (e: Exception) {
      throw e
    }
  }

  @Throws(Exception::class)
  fun decryptData(encryptedData: ByteArray): ByteArray? {
    // The first 24 bytes, each bit-inverted, make the key text, and the rest, also inverted, make
    // the cipher text. For example, a 100-byte input gives a 24-byte key part and 76 data bytes.
    // Input shorter than 24 bytes throws here, outside the try.
    val decreasedKey = ByteArray(24)
    for (i in 0..23) decreasedKey[i] = encryptedData[i].inv()
    val keyLength = encryptedData.size - 24
    val byteData = ByteArray(keyLength)
    for (i in 0 until keyLength) {
      if (i + 24 < encryptedData.size) {
        byteData[i] = (encryptedData[i + 24].inv())
      } else break
    }
    val byteString = String(byteData)
    val stringKey = String(decreasedKey)
    // The key text is reversed and then Base64-decoded with flags 0 (DEFAULT).
    val finalKey = String(Base64.decode(StringBuffer(stringKey).reverse().toString(), 0))

    // Only cipher errors are caught; they are printed and give a null result.
    try {
      return RawAesCipher(finalKey).decryptBytes(byteString)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return null
  }

  fun deleteRecursively(file: File) {
    // Children go first because delete fails on a non-empty directory. A failure at one level,
    // such as listFiles returning null, is swallowed there and leaves that entry, while the
    // parent's loop continues.
    runCatching {
      if (file.exists()) {
        if (file.isDirectory) {
          val children = file.listFiles()!!
          for (child in children) deleteRecursively(child)
        }
        file.delete()
      }
    }
  }

  fun readFileText(file: File): String {
    var reader: BufferedReader? = null
    var str = ""
    try {
      reader = BufferedReader(FileReader(file))
      val readLines = reader.readLines()
      // Lines are joined with no separator, so "a\nb" reads back as "ab".
      for (line in readLines) str += line
    } catch (e: Throwable) {
      reader?.close()
      throw e
    }
    reader?.close()
    return str
  }

  fun saveRequestFile(context: Context, reqName: String, json: String) {
    var fileWriter: BufferedWriter? = null;
    val externalFilesDir = context.getExternalFilesDir(null)
    val resourceDir = File(externalFilesDir, "res")
    resourceDir.mkdirs()
    // The file is deleted and recreated, so new text fully replaces the old one.
    val previewReqFile = File(File(externalFilesDir, "res"), reqName)
    previewReqFile.takeIf { it.exists() }?.apply { delete() }
    previewReqFile.createNewFile()
    try {
      fileWriter = BufferedWriter(FileWriter(previewReqFile))
      fileWriter.write(json)
      fileWriter.flush()
    } catch (_: Exception) {
      fileWriter?.close()
    }
  }

  fun saveVersion(context: Context, version: Int, reqName: String) {
    val pref = context.getSharedPreferences("req_pref_name", 0)
    // The key is reqName followed by "version", for example "magic_fingerversion", which is the
    // same key and preference file that fetchNodes reads; commit writes synchronously.
    pref.edit().putInt("${reqName}version", version).commit()
  }

  /**
   * Only file entries are written. Parent folders are made for each file, so directory entries
   * need no handling.
   */
  fun extractZip(file: File) {
    val open = ZipFile(file)
    val entries = open.entries()
    val parentFile = file.parentFile
    // Every match of the regex ".zip", where "." matches any character, is removed from the name,
    // so "abc.zip" gives the folder "abc".
    val encoded = Regex(".zip").replace(file.name, "")
    val outputDir = File(parentFile, encoded)
    while (entries.hasMoreElements()) {
      val next = entries.nextElement()
      if (!next.isDirectory) {
        val file2 = File(outputDir, next.name)
        val canonicalPath = file2.canonicalPath
        val canonicalPath2 = outputDir.canonicalPath
        // entries resolving outside the output folder are skipped before any file is touched
        if (canonicalPath.startsWith(canonicalPath2 + File.separator)) {
          // An existing file is replaced rather than appended to.
          if (file2.exists()) {
            file2.delete()
          }
          file2.parentFile!!.mkdirs()
          file2.createNewFile()
          val inputStream = open.getInputStream(next)
          val outputStream = FileOutputStream(file2)
          copyStream(inputStream, outputStream)
          outputStream.close()
        }
      }
    }
  }
}
