/*
 * Gathers launcher helpers: color luminance and contrast math, analytics reporting that swallows
 * failures, parsing of picture-effect and light-color settings from the default shared
 * preferences, the built-in parallax wallpaper and its cached bitmaps, quiet stream closing, and
 * log, date and scroll formatting. The parallax parts are linked: isInternalParallaxWallpaper
 * gates both internalWallpaperBean and isEnableWallpaper3D. decodeLayer takes its asset paths from
 * internalWallpaperBean, and two synchronized getters keep the decoded bitmaps in file-level
 * fields. The two color-list readers return their built-in defaults when the stored value is
 * missing, empty or unparseable.
 */
@file:JvmName("WallpaperUtils")

package app.util

import android.content.Context
import android.graphics.Color
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import app.wallpaper.PrefsUtil
import com.dravinor.launcher.R
import com.dravinor.launcher.Utilities
import com.umeng.analytics.MobclickAgent
import bean.ImageItem
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.abs
import kotlin.math.pow

private const val TAG = "jdoe"

fun logCaller(message: Any?) {
    var parts: Array<String>? = arrayOf("", "", "")
    val elements = Thread.currentThread().stackTrace
    if (elements.size < 5) {
        Log.e(TAG, "Stack is too shallow!!!")
        parts = null
    } else {
        parts!![0] = elements[4].className.substring(elements[4].className.lastIndexOf(".") + 1)
        parts!![1] = elements[4].methodName + "()"
        parts!![2] = " at (" + elements[4].className + ".java:" + elements[4].lineNumber +
            ")"
    }
    message?.toString()
    val tag = parts!![0]
    val method = parts[1]
    val trace = parts[2]
}

@JvmField
val themeIds = intArrayOf(2130968828, 2130969169)

/**
 * Computes the same linearized, weighted sum as relativeLuminance: white gives 0.2126 + 0.7152 +
 * 0.0722 = 1.0 and black gives 0.0.
 */
fun getLuminance(int: Int): Double {
    var l = 0.0
    // Red
    var r = Color.red(int) / 255.0
    // Channel values below 0.03928 are scaled linearly and the rest go through the 2.4 power
    // curve, so 0 maps to 0 and 1.0 maps to exactly 1.0.
    r = if (r < 0.03928) {
        r / 12.92
    } else {
        ((r + 0.055) / 1.055).pow(2.4)
    }
    // Green
    var g = Color.green(int) / 255.0
    g = if (g < 0.03928) {
        g / 12.92
    } else {
        ((g + 0.055) / 1.055).pow(2.4)
    }
    // Blue
    var b = Color.blue(int) / 255.0
    b = if (b < 0.03928) {
        b / 12.92
    } else {
        ((b + 0.055) / 1.055).pow(2.4)
    }
    l = 0.2126 * r + 0.7152 * g + 0.0722 * b
    return l
}
/**
 * 两个颜色之间的对比度
 */
fun contrastRatio(foreground: Int, background: Int): Double {
    // The background must be fully opaque, and an exception is thrown otherwise; it is the
    // compositing base for a translucent foreground.
    return if (Color.alpha(background) != 255) {
        throw IllegalArgumentException("background can not be translucent")
    } else {
        var foreground = foreground

        if (Color.alpha(foreground) < 255) {
            // If the foreground is translucent, composite the foreground over the background
            val srcFactor = Color.alpha(foreground) / 255f
            // With an opaque background this is 1 - srcFactor, so outAlpha is 1 and the blended
            // foreground ends up opaque; for alpha 128, srcFactor is about 0.502 and dstFactor
            // about 0.498.
            val dstFactor = Color.alpha(background) / 255f * (1f - srcFactor)
            val outAlpha = srcFactor + dstFactor
            val r = (srcFactor * Color.red(foreground) + dstFactor * Color.red(background)).toInt()
            val g = (srcFactor * Color.green(foreground) + dstFactor * Color.green(
                background
            )).toInt()
            val b = (srcFactor * Color.blue(foreground) + dstFactor * Color.blue(
                background
            )).toInt()
            foreground = Color.argb(
                (outAlpha * 255).toInt(),
                r,
                g,
                b
            )
        }
        // Adding 0.05 to both luminances keeps the ratio finite for black, and putting the larger
        // on top keeps it at least 1: white on black gives 1.05 / 0.05 = 21.
        val luminance1 = relativeLuminance(foreground) + 0.05
        val luminance2 = relativeLuminance(background) + 0.05
        Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2)
    }
}

/** Returns the relative luminance of a color. */
fun relativeLuminance(color: Int): Double {
    // Red
    var red = Color.red(color) / 255.0
    red = if (red < 0.03928) {
        red / 12.92
    } else {
        ((red + 0.055) / 1.055).pow(2.4)
    }

    // Green
    var green = Color.green(color) / 255.0
    green = if (green < 0.03928) {
        green / 12.92
    } else {
        ((green + 0.055) / 1.055).pow(2.4)
    }

    // Blue
    var blue = Color.blue(color) / 255.0
    blue = if (blue < 0.03928) {
        blue / 12.92
    } else {
        ((blue + 0.055) / 1.055).pow(2.4)
    }
    // The weights sum to 1.0, so the result is in the range 0.0 to 1.0, and green dominates; pure
    // green gives 0.7152.
    return 0.2126 * red + 0.7152 * green + 0.0722 * blue
}

/** Adds [exception] as suppressed unless it is this same throwable. */
fun Throwable.addSuppressedSafely(exception: Throwable) {
    // Throwable.addSuppressed throws IllegalArgumentException when given itself, so the self case
    // is skipped.
    if (this !== exception) {
        this.addSuppressed(exception)
    }
}

fun getCountryCode(): String {
    val currentLocale = Locale.getDefault()
    return if (TextUtils.isEmpty(null)) currentLocale!!.country.lowercase(Locale.getDefault()) else "error"
}
fun reportEvent(ctx: Context?, eventId: String?) {
    // A null context is ignored, and any Throwable from the analytics call is swallowed so that
    // reporting never breaks the caller.
    if (ctx == null) {
        return
    }
    try {
        MobclickAgent.onEvent(ctx, eventId)
    } catch (ignored: Throwable) {
    }
}

fun reportEventWithType(ctx: Context, eventId: String, type: String) {
    // The type is sent as the single attribute under the key "type".
    val map: MutableMap<String, String?> = HashMap()
    map["type"] = type
    try {
        MobclickAgent.onEvent(ctx, eventId, map)
    } catch (ignored: Throwable) {
    }
}

fun Context.saveWallpaper3d() {
    // Only one of the two branches adds entries; a list is saved even when neither build flag is
    // set, and in that case it is empty.
    val list = ArrayList<String>()
    if (Utilities.IS_GALAXY_NOTE) {
        list.add("data")
        list.add("data/wallpaper_Note20_01_0.3_0.4.png")
        list.add("data/wallpaper_Note20_02_0.3_0.4.png")
        list.add("data/wallpaper_Note20_03_0.4_0.5.png")
    } else if (Utilities.IS_4D_LAUNCHER) {
        list.add("data")
        list.add("data/cfg.txt")
        list.add("data/wallpaper_shui1_01.png")
    }
    PrefsUtil.saveList(list, PreferenceManager.getDefaultSharedPreferences(this), "picPreURL")
}

fun isInternalParallaxWallpaper(): Boolean {
    return Utilities.IS_GALAXY_NOTE || Utilities.IS_4D_LAUNCHER
}

fun Context.isEnableWallpaper3D(): Boolean {
    // The built-in wallpaper counts as enabled only on the flagged builds and only when the int
    // stored under "picPreURL_size" is above 0, with a missing key read as 0.
    return isInternalParallaxWallpaper() && PreferenceManager.getDefaultSharedPreferences(this)
        .getInt("picPreURL_size", 0) > 0
}

var cachedIndex = -1

fun getPictureEffectPaths(context: Context, type: String): Array<String>? {
    val s = PreferenceManager.getDefaultSharedPreferences(context)
        .getString("pref_picture_effect_picture_path_" + type, "")
    if (!TextUtils.isEmpty(s)) {
        // Trims the string, splits it on ';' and drops trailing empty entries, so "a;b;" gives
        // ["a", "b"] while "a;;b" keeps its middle empty entry.
        return s!!.trim { it <= ' ' }.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }
    return null
}

fun getPictureEffectSize(context: Context, type: String): Int {
    // The key joins "paper" and the type with no separator, and 2 is used when nothing is stored.
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(
        "pref_picture_effect_size_paper$type",
        2
    )
}

fun getPictureEffectDisplayScreen(context: Context, type: String): Int {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt(
        "pref_picture_effect_display_screen_$type",
        context.resources.getInteger(R.integer.pref_paper_display_screen_default)
    )
}

fun getPrefixBeforeDot(originalString: String?): String {
    // The argument must not be null. "a.b.c" gives "a" and ".png" gives "", while "abc" and "abc."
    // each leave a single part and return "-1".
    val parts = originalString!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
    return if (parts.size > 1) {
        parts[0]
    } else {
        "-1"
    }
}

fun getBreathLightColors(context: Context): IntArray {
    val breathLightColors = IntArray(6)
    // Six built-in ARGB ints are used whenever the stored list is absent or unusable.
    breathLightColors[0] = -39579
    breathLightColors[1] = -255
    breathLightColors[2] = -16646399
    breathLightColors[3] = -16646145
    breathLightColors[4] = -10133506
    breathLightColors[5] = -65026
    val cs =
        PreferenceManager.getDefaultSharedPreferences(context).getString("pref_breath_light_colors", "")
    if (TextUtils.isEmpty(cs)) {
        return breathLightColors
    } else {
        // Entries are signed decimal ints separated by ';', so "-1;-16777216" gives two colors. A
        // single bad entry discards the whole list rather than part of it, and a value of only
        // spaces trims to nothing and also falls back.
        val trim = cs!!.trim { it <= ' ' }
        val split = trim.split(";").dropLastWhile { it.isEmpty() }
        if (split.isNotEmpty()) {
            val colors = IntArray(split.size)
            for (i in split.indices) {
                try {
                    colors[i] = split[i].toInt()
                } catch (e: Exception) {
                    return breathLightColors
                }
            }
            return colors
        } else {
            return breathLightColors
        }
    }
}

fun getMarqueeColors(context: Context): IntArray {
    // Entries 0 and 6 hold the same value; parsing below follows the same rules as
    // getBreathLightColors.
    val marqueeColors = IntArray(7)
    marqueeColors[0] = -196608
    marqueeColors[1] = -255
    marqueeColors[2] = -16646399
    marqueeColors[3] = -16646145
    marqueeColors[4] = -16711170
    marqueeColors[5] = -65026
    marqueeColors[6] = -196608
    val cs =
        PreferenceManager.getDefaultSharedPreferences(context).getString("pref_marquee_colors", "")
    if (TextUtils.isEmpty(cs)) {
        return marqueeColors
    } else {
        val trim = cs!!.trim { it <= ' ' }
        val split = trim.split(";").dropLastWhile { it.isEmpty() }
        if (split.isNotEmpty()) {
            val colors = IntArray(split.size)
            for (i in split.indices) {
                try {
                    colors[i] = split[i].toInt()
                } catch (e: Exception) {
                    return marqueeColors
                }
            }
            return colors
        } else {
            return marqueeColors
        }
    }
}

val internalWallpaperBean: ImageItem?
    get() {
        // Each read builds a new ImageItem, and it is null on builds without the internal parallax
        // wallpaper.
        if (!isInternalParallaxWallpaper()) {
            return null
        }
        val imageBean = ImageItem()
        if (Utilities.IS_GALAXY_NOTE) {
            imageBean.paths.add("data/wallpaper_Note20_01_0.3_0.4.png")
            imageBean.paths.add("data/wallpaper_Note20_02_0.3_0.4.png")
            imageBean.paths.add("data/wallpaper_Note20_03_0.4_0.5.png")
        } else if (Utilities.IS_4D_LAUNCHER) {
            // Unlike saveWallpaper3d, the "data" directory entry is not added here, only the asset
            // files.
            imageBean.paths.add("data/cfg.txt")
            imageBean.paths.add("data/wallpaper_shui1_01.png")
        }
        imageBean.setType(1001)
        imageBean.prepare()
        return imageBean
    }

fun formatLogLine(timestamp: Long, logInfo: String?, response: Int, cost: Long): String {
    // A zero or negative cost leaves out the last column. The date is formatted in the default
    // time zone with a new formatter on each call, so the output looks like "<ms>  (yyyy-MM-dd
    // HH:mm:ss)  info  200  15\n".
    return if (cost > 0L) {
        (timestamp.toString() + "  (" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
            Date(timestamp)
        )) + ")  " + logInfo + "  " + response + "  " + cost + "\n"
    } else {
        (timestamp.toString() + "  (" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
            Date(timestamp)
        )) + ")  " + logInfo + "  " + response + "\n"
    }
}

fun closeReaderQuietly(reader: BufferedReader?) {
    if (reader != null) {
        // Only IOException is swallowed; other exceptions from close still propagate. The same
        // holds for the two stream variants below.
        try {
            reader.close()
        } catch (ignored: IOException) {
        }
    }
}

fun closeInputQuietly(stream: InputStream?) {
    if (stream != null) {
        try {
            stream.close()
        } catch (ignored: IOException) {
        }
    }
}

fun closeOutputQuietly(stream: OutputStream?) {
    if (stream != null) {
        try {
            stream.close()
        } catch (ignored: IOException) {
        }
    }
}

fun formatDateLabel(context: Context, time: Long): String {
    val now = Calendar.getInstance()
    now.setTime(Date())
    val other = Calendar.getInstance()
    other.timeInMillis = time
    // Checks go from narrowest to widest, so a time from today returns the day label even though
    // it also matches the week and month; all three checks require the same year.
    if (now[Calendar.YEAR] == other[Calendar.YEAR] &&
        now[Calendar.DAY_OF_YEAR] == other[Calendar.DAY_OF_YEAR]
    ) {
        return context.getResources().getString(R.string.daily_usage_day)
    }
    if (now[Calendar.YEAR] == other[Calendar.YEAR] &&
        now[Calendar.WEEK_OF_YEAR] == other[Calendar.WEEK_OF_YEAR]
    ) {
        return context.getResources().getString(R.string.daily_usage_week)
    }
    if (now[Calendar.YEAR] == other[Calendar.YEAR] &&
        now[Calendar.MONTH] == other[Calendar.MONTH]
    ) {
        return context.getResources().getString(R.string.daily_usage_month)
    }
    // Anything older, or in another year, is shown as year and month, such as "2020/03".
    return SimpleDateFormat("yyyy/MM").format(Date(time))
}

fun dampedScroll(distance: Float, consumed: Int): Int {
    if (distance == 0f) {
        return 0
    }

    // f is the drag relative to the consumed amount, and h keeps its sign. Cubic easing (|f| -
    // 1)^3 + 1 is then applied and capped at magnitude 1. For distance 50 and consumed 100, f =
    // 0.5 becomes 0.875 and the result is round(0.875 * 7) = 6. For |f| of 2 or more the result is
    // the cap, 7.
    var f = distance / consumed
    // With consumed 0, f is infinite and h becomes NaN, so the result rounds to 0.
    val h = f / abs(f)
    f = (abs(f) - 1.0f).let { it * it * it } + 1.0f
    f *= h
    if (abs(f) >= 1f) {
        f /= abs(f)
    }
    return Math.round(f * 0.07f * (consumed.toFloat()))
}

fun closeQuietly(closeable: java.io.Closeable?) {
    try {
        // A null argument is skipped by the safe call.
        closeable?.close()
    } catch (ignored: IOException) {
    }
}

fun closeInput(stream: InputStream?) = closeInputQuietly(stream)

fun closeOutput(stream: OutputStream?) = closeOutputQuietly(stream)

/**
 * Decoded layer caches are read and written only inside the synchronized getters below; a failed
 * decode leaves them null, so a later call retries it.
 */
private var lowWallpaper: android.graphics.Bitmap? = null
private var foregroundWallpaper: android.graphics.Bitmap? = null

private fun decodeLayer(first: Boolean, sampleSize: Int): android.graphics.Bitmap? {
    // The paths come from a freshly built bean, and only PNG assets count. On the 4D build there
    // is a single PNG, so the first and last layers are the same asset.
    val layers = internalWallpaperBean?.paths?.filter { it.endsWith(".png") } ?: return null
    if (layers.isEmpty()) {
        return null
    }
    val options = android.graphics.BitmapFactory.Options()
    // A sample size of 2 halves the width and height of the decoded bitmap, and 1 decodes at full
    // size.
    options.inSampleSize = sampleSize
    return try {
        com.dravinor.launcher.LauncherApplication.getContext().assets
            .open(if (first) layers.first() else layers.last())
            .use { android.graphics.BitmapFactory.decodeStream(it, null, options) }
    } catch (e: IOException) {
        // A missing asset gives null instead of an exception; `use` closes the stream in both
        // cases.
        null
    }
}

/** The built-in parallax wallpaper's back layer at half size, decoded once. */
@Synchronized
fun getWallpaper_low_Bitmap(): android.graphics.Bitmap? {
    if (lowWallpaper == null) {
        lowWallpaper = decodeLayer(true, 2)
    }
    return lowWallpaper
}

/** The built-in parallax wallpaper's front layer, decoded once. */
@Synchronized
fun getForegroundWallpaper(): android.graphics.Bitmap? {
    if (foregroundWallpaper == null) {
        foregroundWallpaper = decodeLayer(false, 1)
    }
    return foregroundWallpaper
}
