/*
 * Retrofit callback that parses a response into a JsonResult with Gson, using the supplied type,
 * and passes any nodes to the listener. It then saves the raw body and its version under resName.
 * An empty body or one equal to [] returns early, before anything is parsed or stored.
 */
package com.lib.request

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson

import okhttp3.ResponseBody

import java.lang.reflect.Type

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitReqCallback(
    private val responseType: Type,
    private val context: Context,
    private val callback: Request.Callback<*>
) : Callback<ResponseBody> {
    val resName = "magic_finger"

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val content = response.body()
        if (content != null) {
            val body = content.string()
            if (body.isEmpty() || TextUtils.equals("[]", body)) return
            runCatching {
                JSONObject(body).toString(2)
            }
            runCatching {
                // Any failure in this block, including a null version at !!, is absorbed by
                // runCatching; when it happens after onNodesLoaded, listeners have already been
                // notified but the body or version may not be saved.
                val result = Gson().fromJson<JsonResult<Any>>(body, responseType)
                result.getNodes()?.apply {
                    @Suppress("UNCHECKED_CAST")
                    (callback as Request.Callback<NodeBean<Any>>).onNodesLoaded(this)
                }
                //存储原始内容
                PrefUtils.saveResFile(context, resName, body)
                PrefUtils.saveVersion(context, result.getVersion()!!.toInt(), resName)
            }
        } else {
            Throwable("response is null")
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

    }
}
