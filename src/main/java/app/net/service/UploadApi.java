/*
 * Retrofit interface in which each @Url argument gives the request URL, resolved against the base
 * URL: a multipart POST of a list of parts, and a GET with the map sent as query parameters.
 */
package app.net.service;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface UploadApi {
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String baseUrl, @Part List<MultipartBody.Part> multipartBody);

    @GET
    Call<ResponseBody> getRequest(@Url String url, @QueryMap Map<String, String> params);
}
