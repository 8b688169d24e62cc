package org.belrotro.common.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the map SDK's Retrofit client (outside code that can't be had here): one Retrofit
 * on the map service's host, which stubs/hosts points at the stub server, reading JSON with Gson and
 * answering on the main thread, as Retrofit does on Android.
 */
public class RetrofitClientInstance {
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.belrotro.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .build();
        }
        return retrofit;
    }
}
