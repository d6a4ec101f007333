/*
 * Retrofit callback that reads a raw response body as text inside a ThreadPoolUtils.execute block
 * and parses it as JSON, rendering it with two-space indentation; a failed call only prints its
 * stack trace.
 */
package com.lib.request

import com.dravinor.launcher.asynchttp.ThreadPoolUtils

import okhttp3.ResponseBody as HttpBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadResourceCallback : Callback<HttpBody> {

    override fun onResponse(call: Call<HttpBody>, response: Response<HttpBody>) {
        val body: HttpBody? = response.body()
        body?.let {
            ThreadPoolUtils.execute {
                // runCatching absorbs read and parse errors, such as a body that is not JSON text.
                runCatching {
                    val str = it.string()
                    if (str.isEmpty()) return@execute
                    val jSONObject = JSONObject(str)
                    jSONObject.toString(2)
                }
            }
        }
    }

    override fun onFailure(call: Call<HttpBody>, t: Throwable) {
        t.printStackTrace()
    }
}
