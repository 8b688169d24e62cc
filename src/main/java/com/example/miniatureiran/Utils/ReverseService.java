/*
 * Retrofit GET to the fixed path /v2/reverse with lat and lng as query parameters and a fixed
 * Api-Key header; the body is parsed as BelrotroAddress.
 */
package com.example.miniatureiran.Utils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface ReverseService {

    @Headers("Api-Key: YOUR_BELROTRO_API_KEY")
    @GET("/v2/reverse")
    Call<BelrotroAddress> getReverse(
            @Query("lat") Double lat,
            @Query("lng") Double lng
    );

}
