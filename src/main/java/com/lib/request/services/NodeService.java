package com.lib.request.services;

import com.lib.request.JsonResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Requests the Retrofit base URL itself, adding type and version as query parameters.
 */
public interface NodeService {

  /**
   * Fetches the nodes of the given type and version.
   *
   * @return {@link Call} {@link JsonResult}
   */
  @GET(".")
  Call<JsonResult<Object>> fetchNodes(
      @Query("type") String type,
      @Query("version") String version);
}
