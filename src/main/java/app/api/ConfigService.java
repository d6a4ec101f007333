/*
 * Declares a Retrofit GET on the base URL itself, passing type and version as query parameters.
 */
package app.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigService {
    @GET(".")
    Call<ResponseBody> getConfig(
            @Query("type") String type,
            @Query("version") String version
    );
}
