package app.net.service;

import g.e0;
import g.x;

import java.util.List;
import java.util.Map;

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
    Call<e0> upload(@Url String baseUrl, @Part List<x.b_2> multipartBody);

    @GET
    Call<e0> getRequest(@Url String url, @QueryMap Map<String, String> params);
}
