/*
 * Retrofit GET to whatever full URL the caller passes, sent with a fixed Api-Key header; the body
 * is parsed as BelrotroSearch.
 */
package com.example.miniatureiran.Utils;

import org.belrotro.servicessdk.search.BelrotroSearch;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface GetDataService {

    @Headers("Api-Key: YOUR_BELROTRO_API_KEY")
    @GET
    Call<BelrotroSearch> getBelrotroSearch(@Url String Query);
}
