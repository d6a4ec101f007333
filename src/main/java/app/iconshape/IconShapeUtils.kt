/*
 * Works out which icon shape to use from stored preferences, and also holds unrelated helpers:
 * plain file I/O under a feedback folder, a failure wrapper, progression arithmetic and builders
 * for billing records. getIconShape stores the application context in appContext whenever it is
 * given a non-null context. It then checks the on/off switch through isIconShapeEnabled and reads
 * the shape name that saveIconShape writes under the same key. The file helpers share no state,
 * and each catches its own exceptions, so callers get null or nothing back instead of an
 * exception.
 */
package app.iconshape

import android.content.Context
import android.content.ContextWrapper
import app.icon.IconShape
import app.icon.IconSpec
import app.net.DisplayUtils
import app.result.ApplyThemeRunnable
import com.dravinor.launcher.R
import prefs.PrefsHelper
import com.android.billingclient.api.i_2
import com.google.android.gms.internal.play_billing.zzfa
import com.google.android.gms.internal.play_billing.zzfb
import com.google.android.gms.internal.play_billing.zzfe
import com.google.android.gms.internal.play_billing.zzff
import com.google.android.gms.internal.play_billing.zzfh
import com.google.android.gms.internal.play_billing.zzfj
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStreamWriter

object IconShapeUtils {

    @JvmField
    var appContext: Context? = null

    @JvmField
    var cachePath: String? = null

    @JvmStatic
    fun getIconShape(context: Context?): IconShape {
        // The application context is kept rather than the passed one, so a short-lived caller such
        // as an activity is not held in this object.
        if (context != null) {
            appContext = context.applicationContext
        }

        // Stays SQUIRCLE when the shape switch is off, because the lookup below runs only when it
        // is on.
        var iconShape: IconShape? = IconShape.SQUIRCLE
        val prefs = PrefsHelper.getInstance(appContext!!)
        if (IconShapeUtils.isIconShapeEnabled(appContext!!)) {
            // Read under "internal_icon_shape", the key saveIconShape writes, with the resource
            // string as the fallback when nothing has been saved.
            val shapeValue = prefs.getString(R.string.settings_default_icon_shape, PrefsHelper.getPrefsName(appContext!!), "internal_icon_shape")
            iconShape = when (shapeValue) {
                "squircle" -> {
                    IconShape.SQUIRCLE
                }
                "round_rectangle" -> {
                    IconShape.ROUND_RECTANGLE
                }
                "round_square" -> {
                    IconShape.ROUND_SQUARE
                }
                "round_pentagon" -> {
                    IconShape.ROUND_PENTAGON
                }
                "amber" -> {
                    IconShape.AMBER
                }
                "circle" -> {
                    IconShape.CIRCLE
                }
                "hive" -> {
                    IconShape.HIVE
                }
                "heart" -> {
                    IconShape.HEART
                }
                "lemon" -> {
                    IconShape.LEMON
                }
                "star" -> {
                    IconShape.STAR
                }
                "stamp" -> {
                    IconShape.STAMP
                }
                "hexagon" -> {
                    IconShape.HEXAGON
                }
                "square" -> {
                    IconShape.SQUARE
                }
                "square_small_corner" -> {
                    IconShape.SQUARE_SMALL_CORNER
                }
                "shape1" -> {
                    IconShape.SHAPE_1
                }
                "shape2" -> {
                    IconShape.SHAPE_2
                }
                "shape3" -> {
                    IconShape.SHAPE_3
                }
                "shape4" -> {
                    IconShape.SHAPE_4
                }
                "shape5" -> {
                    IconShape.SHAPE_5
                }
                "shape6" -> {
                    IconShape.SHAPE_6
                }
                "shape7" -> {
                    IconShape.SHAPE_7
                }
                "shape8" -> {
                    IconShape.SHAPE_8
                }
                "shape9" -> {
                    IconShape.SHAPE_9
                }
                "shape10" -> {
                    IconShape.SHAPE_10
                }
                "shape11" -> {
                    IconShape.SHAPE_11
                }
                "shape12" -> {
                    IconShape.SHAPE_12
                }

                "shape13" -> {
                    IconShape.SHAPE_13
                }
                "shape14" -> {
                    IconShape.SHAPE_14
                }
                "shape15" -> {
                    IconShape.SHAPE_15
                }
                "flower_1" -> {
                    IconShape.FLOWER_1
                }
                "flower_2" -> {
                    IconShape.FLOWER_2
                }
                "flower_3" -> {
                    IconShape.FLOWER_3
                }
                "flower_4" -> {
                    IconShape.FLOWER_4
                }
                "flower_5" -> {
                    IconShape.FLOWER_5
                }
                "flower_6" -> {
                    IconShape.FLOWER_6
                }
                "flower_7" -> {
                    IconShape.FLOWER_7
                }
                "flower_8" -> {
                    IconShape.FLOWER_8
                }
                "flower_9" -> {
                    IconShape.FLOWER_9
                }
                "flower_10" -> {
                    IconShape.FLOWER_10
                }
                "flower_11" -> {
                    IconShape.FLOWER_11
                }
                "flower_12" -> {
                    IconShape.FLOWER_12
                }

                "ios_square" -> {
                    IconShape.IOS_SQUARE
                }

                "teardrop" -> {
                    IconShape.TEARDROP
                }
                "octagon" -> {
                    IconShape.OCTAGON
                }
                "customize" -> {
                    IconShape.SQUIRCLE
                }
                else -> {
                    // Any name not matched above, for example "shape16" or an empty value, gives
                    // THEME rather than the SQUIRCLE default.
                    IconShape.THEME
                }
            }
        }
        // A "customize" value uses the default shape, the same one used when the option is off.
        iconShape!!.load()
        DisplayUtils.enabled
        return iconShape
    }

    @JvmStatic
    fun isIconShapeEnabled(context: Context): Boolean {
        // The default for the switch comes from a boolean resource, and the value is read from the
        // same named preferences file that getIconShape uses.
        return PrefsHelper.getInstance(context).getBoolean(R.bool.settings_default_use_icon_shape, PrefsHelper.getPrefsName(context), "use_icon_shape")
    }

    @JvmStatic
    fun getFeedbackDir(context: Context): String {
        // The path is built as a string only; nothing here creates the directory. ensureFile does
        // that.
        return "${context.getExternalFilesDir(null)}/FeedBack"
    }

    @JvmStatic
    fun getFeedbackFile(activity: ContextWrapper, type: String): String {
        // The type string is used as the file name inside the feedback directory.
        return "${getFeedbackDir(activity)}/$type"
    }

    // attribute resource ids
    val shapeAttrs: IntArray =
        intArrayOf(2130969059, 2130969062, 2130969283, 2130969422)

    @JvmStatic
    fun formatKey(spec: IconSpec): String {
        // Produces a key such as "<first>:<name>" by joining the spec's first value and the name
        // returned for its second value with a colon.
        return "" + spec.first + ":" + androidx.concurrent.futures.a_2.cornerTypeName(spec.second)
    }

    @JvmStatic
    fun saveIconShape(context: Context, value: String) {
        // Pairs with the read in getIconShape; the saved value takes effect on the next
        // getIconShape call, and only while the switch is on.
        PrefsHelper.getInstance(context).putString(PrefsHelper.getPrefsName(context), "internal_icon_shape", value)
    }

    @JvmStatic
    fun writeFile(content: String, filePath: String, fileName: String) {
        try {
            val file = File(filePath, fileName)
            // FileOutputStream is not opened in append mode, so any existing content is replaced,
            // and the text is encoded as UTF-8.
            val write = OutputStreamWriter(FileOutputStream(file), "utf-8")
            val bfw = BufferedWriter(write)
            bfw.write(content)
            bfw.flush()
            bfw.close()
        } catch (e: IOException) {
            e.printStackTrace()
            e.toString()
        }
    }

    @JvmStatic
    fun ensureFile(path: String, filename: String) {
        try {
            // Missing parent directories are created first, so the file can then be created inside
            // them.
            val dir = File(path)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File("$path/$filename")
            // An existing file is left unchanged; only a missing one is created empty.
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun readFile(path: String, fileName: String): String? {
        var content: String? = null
        try {
            val file = File(path, fileName)
            val read = FileReader(file)
            val fileReader = BufferedReader(read)
            // Lines are appended without their line breaks, so "a\nb" is read back as "ab".
            val stringBuffer = StringBuffer()
            var line: String?
            while (fileReader.readLine()
                    .also { line = it } != null
            ) {
                stringBuffer.append(line)
            }
            // An empty file gives "", while a missing or unreadable file leaves content null.
            content = stringBuffer.toString()
            fileReader.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return content
    }

    @JvmStatic
    fun fileExists(path: String?): Boolean {
        // A null path counts as absent instead of throwing.
        return if (path == null) false else File(path).exists()
    }

    @JvmStatic
    fun deleteFile(path: String) {
        try {
            val file = File(path)
            // Any exception is swallowed, and the boolean result of delete is ignored, so a failed
            // delete goes unreported.
            file.delete()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun deleteRecursively(path: String) {
        try {
            val file = File(path)
            if (!file.exists()) return
            try {
                // listFiles returns null for a path that is a plain file, so a file path skips the
                // loop and is deleted directly below.
                val files = File(path).listFiles()
                if (files != null) {
                    for (f in files) {
                        // Goes depth first, so each subdirectory is emptied before its own delete,
                        // since File.delete does not remove a directory that still has entries.
                        if (f.isFile) f.delete() else deleteRecursively(f.absolutePath)
                    }
                }
            } catch (ignore: java.lang.Exception) {
            }
            // Runs after the children are gone; if any child could not be deleted, this delete
            // also fails and nothing reports it.
            file.delete()
        } catch (e: java.lang.Exception) {
        }
    }

    fun Failure(exception: Throwable): ApplyThemeRunnable.Failure = ApplyThemeRunnable.Failure(exception)

    @JvmStatic
    fun throwOnFailure(result: Any?) {
        // Any value other than a Failure, including null, passes through with no effect.
        if (result is ApplyThemeRunnable.Failure) throw result.exception
    }

    // the sign of the step determines the direction
    @JvmStatic
    fun progressionLastElement(start: Int, end: Int, step: Int): Int = when {
        // For step 3 from 1 to 10 the mod is 0, giving 10 (1, 4, 7, 10); from 0 to 10 the mod is
        // 1, giving 9.
        step > 0 -> if (start >= end) end else end - progressionMod(end, start, step)
        // For step -3 from 10 down to 0 the mod is (10 mod 3 - 0) = 1, so the last element is 0 +
        // 1 = 1 (10, 7, 4, 1).
        step < 0 -> if (start <= end) end else end + progressionMod(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }

    // (first mod modulus - second mod modulus) mod modulus, always non-negative
    private fun progressionMod(first: Int, second: Int, modulus: Int): Int {
        val firstMod = first % modulus
        val secondMod = second % modulus
        // Each remainder is first moved into 0 until modulus, because Kotlin's % keeps the sign of
        // the dividend; for 1 and 2 with modulus 3 the difference is -1, which becomes 2.
        val diff = ((if (firstMod < 0) firstMod + modulus else firstMod) -
                (if (secondMod < 0) secondMod + modulus else secondMod)) % modulus
        return if (diff < 0) diff + modulus else diff
    }

    @JvmStatic
    fun buildBillingRecord(billingResult: Int, responseCode: Int, result: i_2): zzfb {
        val recordBuilder: zzfa = zzfb.zzv()
        val failureBuilder: zzfh = zzfj.zzv()

        // The inner builder gets both values from result plus billingResult, and is then attached
        // to the outer record together with responseCode.
        failureBuilder.zzj(result.b())
        failureBuilder.zzi(result.a())
        failureBuilder.zzk(billingResult)
        recordBuilder.zzi(failureBuilder)
        recordBuilder.zzk(responseCode)

        // The cast narrows the built message to the record type that callers receive.
        return recordBuilder.zzc() as zzfb
    }

    @JvmStatic
    fun buildResponseCode(responseCode: Int): zzff {
        val builder: zzfe = zzff.zzv()

        // Only the response code is set before the build.
        builder.zzj(responseCode)

        return builder.zzc() as zzff
    }
}
