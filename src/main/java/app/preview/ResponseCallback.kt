/*
 * Handles the reply to the request fetchNodes sends. A non-empty body other than "[]" is parsed,
 * its nodes go to onNetwork, and the raw text and its version are saved for the next fetchNodes.
 */
package app.preview

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.lib.request.JsonResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import okhttp3.ResponseBody
import java.lang.reflect.Type

class ResponseCallback(
  private val type: Type,
  private val context: Context,
  private val callback: PreviewCache.NodeCallback<Any>
) : Callback<ResponseBody> {
  private val reqName = "magic_finger"
  @Suppress("UNCHECKED_CAST")
  override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
    val body = response.body()
    if (body != null) {
      val t = type
      val ctx = context
      val name = reqName
      val cb = callback
      val responseText = body.string()
      // Errors, including parse errors and a missing version, are swallowed. Saving happens only
      // after a successful parse.
      if (responseText.isNotEmpty() && !TextUtils.equals("[]", responseText)) {
        runCatching {
          val jsonResult = (Gson().fromJson(responseText, t) as JsonResult<Any>)
          jsonResult.nodes?.let {
            cb.onNetwork(it)
          }
          FileUtils2.saveRequestFile(ctx, name, responseText)
          FileUtils2.saveVersion(ctx, jsonResult.version!!.toInt(), name)
        }
      }
    }
  }

  override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
  }
}
