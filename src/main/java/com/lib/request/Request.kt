/*
 * Loads locally stored preview images. showLocalPreview hands a file to Glide, optionally
 * center-cropped with rounded corners, and shows it as a view background through
 * LocalPreviewTarget. loadLocalBitmap turns a package URL into a folder name under res/preview,
 * looks there for an image with the given name by extension, and decodes it, rasterizing SVG files
 * onto a new bitmap. Callback is how parsed node lists reach listeners.
 */
package com.lib.request

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import com.caverock.androidsvg.RenderOptions
import com.caverock.androidsvg.SVG

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.io.FileInputStream
import java.util.regex.Pattern

/**
 * 网络请求处理
 */
class Request {
    companion object {
        val requestCache: HashMap<Any, Any> = HashMap()
        fun showLocalPreview(context: Context, view: View, file: File?, radius: Int, placeholder: Drawable?) {
            val requestOptions = Glide.with(context).load(file).placeholder(placeholder)
            // A radius of 0 or less skips the transform; otherwise CenterCrop runs before
            // RoundedCorners, so the corners are cut from the cropped image.
            if (radius > 0) {
                requestOptions.apply(
                    RequestOptions().transform(
                        MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(radius)
                    )))
            }
            requestOptions.into(LocalPreviewTarget(view))
        }
        fun loadLocalBitmap(context: Context, name: String, urlZip: String): Bitmap? {
            var file: File?
            file = if (urlZip.isNotEmpty() && urlZip != "null") {
                val folder = context.getExternalFilesDir(null)
                val resFolder = File(folder, "res")
                // The query string is kept out of the base name; with no question mark the name
                // runs to the end of the URL.
                var zipIndex = urlZip.indexOf("?")
                if (zipIndex == -1) zipIndex = urlZip.length
                // The name starts after the first slash, or at index 0 when there is none; e.g.
                // res/pkg.zip?v=12345678 gives pkg, then the next step appends v=12345 to give
                // pkgv=12345.
                var unzipPkgName: String = Pattern.compile(".zip")
                    .matcher(urlZip.subSequence(urlZip.indexOf("/") + 1, zipIndex))
                    .replaceAll("")
                //当URL加上版本号后
                if (zipIndex < urlZip.length) {
                    unzipPkgName += urlZip.subSequence(
                        zipIndex+1,
                        if (zipIndex + 8 > urlZip.length) urlZip.length else zipIndex + 8
                    ) // 取问号后最多7个字符
                }
                val resPkgFolder = File(
                    File(resFolder, PrefUtils.previewDirName),
                    unzipPkgName
                )
                // 以png结尾的文件
                var tmp = File(resPkgFolder, name + ".png")
                // Extensions are tried in the order png, .9.png, jpg, jpeg, svg, and the first
                // file that exists wins; when none exists the result is null.
                if (!tmp.exists()) tmp = File(resPkgFolder,  name + ".9.png")
                if (!tmp.exists()) tmp = File(resPkgFolder,  name + ".jpg")
                if (!tmp.exists()) tmp = File(resPkgFolder,  name + ".jpeg")
                if (!tmp.exists()) tmp = File(resPkgFolder,  name + ".svg")
                if (tmp.exists()) tmp else null
            } else {
                null
            }
            if (file == null) {
                return null
            }
            var bitmap: Bitmap
            //加载 svg
            bitmap = if (file.name.endsWith("svg")) {
                val inputStream = FileInputStream(file)
                val svg = SVG.getFromInputStream(inputStream)
                // An empty SVG throws IllegalArgumentException("SVG document is empty") at its
                // first size read instead of returning null.
                // Width and height fall back to 400 when the document box has no positive size.
                // Fractional sizes are truncated, e.g. 120.7 gives 120.
                var width = 400 // 确保宽度和高度足够大
                if (svg.documentWidth > 0) {
                    width = svg.documentWidth.toInt()
                }
                var height = 400 // 确保宽度和高度足够大
                if (svg.documentHeight > 0) {
                    height = svg.documentHeight.toInt()
                }
                val bmp = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bmp)
                // The viewport matches the bitmap, so the document is scaled to fill it; e.g. a
                // 120 by 80 document fills a 120 by 80 bitmap, and a document without a size is
                // fitted into 400 by 400.
                val renderOptions = RenderOptions().apply {
                    viewPort(
                        0f, 0f, canvas.width.toFloat(),  canvas.height.toFloat()
                    )
                }
                svg.renderToCanvas(canvas, renderOptions)
                bmp
            }else {
                BitmapFactory.decodeStream(FileInputStream(file))
            }
            return bitmap
        }
    }

    interface DownloadCallback {

    }

    /**
     * RetrofitReqCallback casts its listener to Callback of NodeBean of Any, so T is treated as
     * that type when nodes arrive there.
     */
    interface Callback<T> {
        fun onNodesLoaded(nodes: ArrayList<T>)
    }
}
