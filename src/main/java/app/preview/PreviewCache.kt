/*
 * Shows preview images for items whose resources arrive as a zip. showPreview looks for an
 * unpacked image under the app's external "res/preview" folder. If none is there, it records the
 * view in pendingViews under the zip URL and queues ApplyWallpaperTask on ThreadPools.
 * applyDownloadedPreview downloads and unpacks the zip, then, under the same lock, draws into each
 * still-waiting view and clears the entry. loadPreviewBitmap reads the same files synchronously,
 * and fetchNodes delivers a saved node list before asking the network for a fresh one.
 */
package app.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import app.api.ConfigService
import com.lib.request.interceptor.DecryptInterceptor
import com.lib.request.interceptor.NetInterceptor
import com.lib.request.interceptor.NoNetInterceptor
import com.lib.request.interceptor.UnzipInterceptor
import app.pool.ThreadPools
import com.dravinor.launcher.R
import com.dravinor.launcher.WallpaperSetTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.caverock.androidsvg.SVG
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lib.request.JsonResult
import com.lib.request.NodeBean
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

object PreviewCache {
    /** The "no value" marker Java callers read while the preview bitmaps load. */
    const val NO_VALUE = 0

    /**
     * onCache runs synchronously inside fetchNodes when saved JSON parses with non-null nodes.
     * onNetwork runs later from Retrofit's callback when a fresh response parses. Either call can
     * be skipped.
     */
    interface NodeCallback<T> {
        fun onNetwork(value: ArrayList<NodeBean<T>>)
        fun onCache(value: ArrayList<NodeBean<T>>)
    }

    object PreviewLoader {
        /**
         * The ready drawable is not set directly: it is handed to WallpaperSetTask posted on the
         * view. A failed load leaves the view as it is.
         */
        private fun displayImage(context: Context, imageView: View, previewFile: File, cornerRadius: Int, placeholder: android.graphics.drawable.Drawable?) {
            val req = Glide.with(context).load(previewFile).placeholder(placeholder)
            if (cornerRadius > 0) {
                val options = RequestOptions()
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius)))
                req.apply(options)
            }
            req.into(object : CustomViewTarget<View, android.graphics.drawable.Drawable>(imageView) {
                override fun onResourceReady(resource: android.graphics.drawable.Drawable, transition: Transition<in android.graphics.drawable.Drawable>?) {
                    val v = imageView
                    v.post(WallpaperSetTask(3, v, resource))
                }

                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {}

                override fun onResourceCleared(placeholder: android.graphics.drawable.Drawable?) {}
            })
        }

        /**
         * Shows the image at once when its file exists. Otherwise it clears the view and joins or
         * starts a download keyed by the full zipUrl.
         */
        @JvmStatic
        fun showPreview(context: Context, imageView: ImageView, previewName: String, zipUrl: String) {
            // The literal text "null" counts as no URL, the same as an empty string.
            if (zipUrl.isEmpty() || zipUrl == "null") {
                imageView.setImageDrawable(null)
                return
            }

            val root = File(context.getExternalFilesDir(null), "res")

            // The folder name is the part after the first "/" up to "?", with ".zip" matches
            // removed, plus at most the first seven characters of the query. For example,
            // "x/b.zip?v=12345678" gives "b" plus "v=12345", so the folder is "bv=12345".
            val splitIndex = zipUrl.indexOf("?").let { if (it == -1) zipUrl.length else it }
            val encodedZip = zipUrl.subSequence(zipUrl.indexOf("/") + 1, splitIndex)
            val safeZip = Regex(".zip").replace(encodedZip, "")
            val folderName = if (splitIndex < zipUrl.length) {
                val start = splitIndex + 1
                val length = zipUrl.length
                val endExclusive = if ((start + 7) > length) length else (start + 7)
                safeZip + zipUrl.subSequence(start, endExclusive).toString()
            } else safeZip

            val previewDir = File(File(root, "preview"), folderName)
            // Extensions are tried in the order png, jpg, jpeg, svg. If none exists, previewFile
            // ends as the .svg path, which is then stored only in the view tag as a base path.
            var previewFile = File(previewDir, "$previewName.png")
            if (!previewFile.exists()) {
                previewFile = File(previewDir, "$previewName.jpg")
                if (!previewFile.exists()) {
                    previewFile = File(previewDir, "$previewName.jpeg")
                    if (!previewFile.exists()) {
                        previewFile = File(previewDir, "$previewName.svg")
                    }
                }
            }
            if (previewFile.exists()) {
                // Clearing the tags means a pending download for an earlier URL will skip this
                // view, because applyDownloadedPreview only draws where the tag matches its URL.
                imageView.setTag(R.id.tag_preview_url, null)
                imageView.setTag(R.id.tag_preview_file, null)
                displayImage(context, imageView, previewFile, 0, null)
                return
            }

            // delete the preview entries accepted by the name filter before downloading again
            val files = File(root, "preview").listFiles(MatchingNameFilter(safeZip))
            if (files != null) {
                for (small in files.iterator()) {
                    runCatching {
                        if (small.exists()) {
                            // A directory's children are removed before the directory itself, and
                            // errors are swallowed entry by entry.
                            if (small.isDirectory) {
                                for (each in small.listFiles()!!.iterator())
                                    FileUtils2.deleteRecursively(each)
                            }
                            small.delete()
                        }
                    }
                }
            }
            imageView.setImageDrawable(null)
            // A URL already pending only gains this view, so requests for the same zip share one
            // download. Views are held weakly so a waiting entry does not keep a detached view
            // alive.
            synchronized(pendingViews) {
                if (pendingViews.containsKey(zipUrl)) {
                    val list = pendingViews[zipUrl]!!
                    imageView.setTag(R.id.tag_preview_url, zipUrl)
                    imageView.setTag(R.id.tag_preview_file, previewFile.path)
                    list.add(WeakReference(imageView))
                    return
                }
                val list = ArrayList<WeakReference<View>>()
                imageView.setTag(R.id.tag_preview_url, zipUrl)
                imageView.setTag(R.id.tag_preview_file, previewFile.path)
                list.add(WeakReference(imageView))
                pendingViews[zipUrl] = list
            }
            // Only the request that created the entry gets here, so a single task is queued per
            // pending URL.
            ThreadPools.execute(ApplyWallpaperTask(zipUrl, previewDir, context))
        }

        /**
         * Runs on the worker thread and blocks for the whole download and unzip. cornerRadius and
         * placeholder apply only to views drawn here.
         */
        @JvmStatic
        fun applyDownloadedPreview(zipUrl: String, previewDir: File, context: Context, cornerRadius: Int, placeholder: android.graphics.drawable.Drawable?) {
            var downloadedOk = false
            try {
                // Any throwable from download or extraction counts as failure and is dropped.
                FileUtils2.downloadZip(zipUrl, previewDir.path)
                downloadedOk = true
            } catch (ex: Throwable) {
            }
            if (downloadedOk) {
                synchronized(pendingViews) {
                    val views = pendingViews[zipUrl]
                    if (views != null) {
                        for (weak in views) {
                            val view = weak.get()
                            // A view that was collected, or that was reused for another URL since
                            // it was queued, is skipped.
                            if (view != null && view.getTag(R.id.tag_preview_url) == zipUrl) {
                                val filePath = view.getTag(R.id.tag_preview_file) as? String
                                // filePath is the .svg fallback stored by showPreview, and
                                // indexOf(".") > 0 needs a dot after the first character. For
                                // example, ".../bv=12345/icon.svg" gives the base
                                // ".../bv=12345/icon".
                                if (filePath != null && filePath.indexOf(".") > 0) {
                                    // The base name is cut at the last '.', and each extension is
                                    // then tried again.
                                    val lastPeriod = filePath.lastIndexOf(".")
                                    val base = filePath.subSequence(0, lastPeriod)
                                    val previewFile = File("$base.png")
                                    var previewFile2 = previewFile
                                    if (!previewFile.exists()) {
                                        previewFile2 = File("$base.jpg")
                                        if (!previewFile2.exists()) {
                                            previewFile2 = File("$base.jpeg")
                                            if (!previewFile2.exists()) {
                                                previewFile2 = File("$base.svg")
                                            }
                                        }
                                    }
                                    if (previewFile2.exists()) {
                                        // Drawing is started while the lock is still held, so no
                                        // new view can join this entry while it is being served.
                                        PreviewCache.PreviewLoader.run {
                                            displayImage(context, view, previewFile2, cornerRadius, placeholder)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The entry is dropped whether or not any view was drawn, so a later
                    // showPreview whose file is still missing starts a new download.
                    pendingViews.remove(zipUrl)
                }
            }
            if (!downloadedOk) {
                // On failure the entry is removed under the lock, so the next request can retry.
                synchronized(pendingViews) {
                    pendingViews.remove(zipUrl)
                }
            }
        }

        @JvmStatic
        fun loadPreviewBitmap(context: Context, previewName: String, zipUrl: String): Bitmap? {
            // Unlike showPreview, this never downloads. It returns null for an empty or "null"
            // URL, or when no image file exists.
            if (zipUrl.isEmpty() || zipUrl == "null") {
                return null
            }
            val previewRoot = File(context.getExternalFilesDir(null), "res")
            // This uses the same folder derivation as showPreview, so both read the directory the
            // download fills.
            val splitIndex = zipUrl.indexOf("?").let { if (it == -1) zipUrl.length else it }
            val encodedZip = zipUrl.subSequence(zipUrl.indexOf("/") + 1, splitIndex)
            val safeZip = Regex(".zip").replace(encodedZip, "")
            val folderName = if (splitIndex < zipUrl.length) {
                val start = splitIndex + 1
                val length = zipUrl.length
                val endExclusive = if ((start + 7) > length) length else (start + 7)
                safeZip + zipUrl.subSequence(start, endExclusive).toString()
            } else safeZip
            val previewDir = File(File(previewRoot, "preview"), folderName)

            var previewFile: File? = File(previewDir, "$previewName.png")
            if (!previewFile!!.exists()) {
                previewFile = File(previewDir, "$previewName.jpg")
                if (!previewFile.exists()) {
                    previewFile = File(previewDir, "$previewName.jpeg")
                    if (!previewFile.exists()) {
                        previewFile = File(previewDir, "$previewName.svg")
                        if (!previewFile.exists()) {
                            previewFile = null
                        }
                    }
                }
            }
            if (previewFile == null) {
                return null
            }
            var retBmp: Bitmap? = null
            val debugMsg = previewFile.name
            // An SVG is rendered at its document size, with 400 used for any non-positive side.
            // For example, width -1 and height 120 give a 400x120 ARGB_8888 bitmap.
            if (debugMsg.endsWith("svg")) {
                val svg = SVG.getFromInputStream(FileInputStream(previewFile))
                var width = if (svg.documentWidth > 0) svg.documentWidth.toInt() else 400
                var height = if (svg.documentHeight > 0) svg.documentHeight.toInt() else 400
                retBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val retCanvas = Canvas(retBmp)
                svg.renderToCanvas(retCanvas)
            } else {
                // decodeStream returns null for data it cannot decode, and that null is returned
                // as is.
                retBmp = BitmapFactory.decodeStream(FileInputStream(previewFile))
            }
            return retBmp
        }

        /**
         * Sends saved nodes to the callback at once on the caller's thread, then queues the
         * network request, whose result goes through ResponseCallback.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> fetchNodes(context: Context, requestUrl: String, callback: NodeCallback<T>, bizType: Type) {
            // Responses are cached in "request_cache" under the app cache directory, capped at 10
            // MiB (10 * 1024 * 1024 bytes).
            val cacheDir = Cache(File(context.cacheDir, "request_cache"), 10L * 1024 * 1024)
            // Application interceptors run in the order added, outermost first, around the network
            // interceptor.
            val client = OkHttpClient().newBuilder()
                .cache(cacheDir)
                .connectTimeout(10_000, TimeUnit.MILLISECONDS)
                .readTimeout(10_000, TimeUnit.MILLISECONDS)
                .writeTimeout(10_000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(NetInterceptor().also { it.context = context })
                .addInterceptor(NoNetInterceptor().also { it.context = context })
                .addInterceptor(UnzipInterceptor().also { it.context = context })
                .addInterceptor(DecryptInterceptor())
                .build()
            // Retrofit rejects a baseUrl that does not end in "/", so requestUrl must end with
            // one.
            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(requestUrl)
                .addConverterFactory(GsonConverterFactory.create()).build()
            val root = context.getExternalFilesDir(null)
            // "magic_finger" links the saved file res/magic_finger, the preference key
            // "magic_fingerversion" and ResponseCallback's reqName. The stored version defaults to
            // 0 and is sent with the request.
            val previewReqName = "magic_finger"
            val cacheFile = File(File(root, "res"), previewReqName)
            val cachedJson = if (cacheFile.exists()) FileUtils2.readFileText(cacheFile) else ""
            val pref = context.getSharedPreferences("req_pref_name", 0)
            val currentVersion = pref.getInt("${previewReqName}version", 0)
            // The generic type is built at runtime so Gson can parse nodes of bizType; for
            // example, bizType Foo gives JsonResult<Foo>.
            val jsonType = TypeToken.getParameterized(JsonResult::class.java, bizType).type
            // Parse errors in the saved text are swallowed, so a corrupt file only skips onCache.
            if (cachedJson.isNotEmpty()) {
                runCatching {
                    val list = (Gson().fromJson(cachedJson, jsonType) as JsonResult<T>).nodes
                    if (list != null) {
                        callback.onCache(list)
                    }
                }
            }
            val api = retrofit.create(ConfigService::class.java)
            // The cast is needed because ResponseCallback takes a NodeCallback<Any>; enqueue
            // returns at once.
            api.getConfig(previewReqName, "$currentVersion").enqueue(ResponseCallback(jsonType, context, callback as NodeCallback<Any>))
        }
    }

    /**
     * Keyed by the full zip URL, query included, and read or changed only inside
     * synchronized(pendingViews).
     */
    private val pendingViews = HashMap<String, ArrayList<WeakReference<View>>>()
}
