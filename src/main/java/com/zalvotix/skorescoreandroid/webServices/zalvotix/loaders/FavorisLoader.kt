/*
 * Posts favourite data to the service under ServiceConfig.baseFavURLRetrofit, using a new lenient
 * Gson and Retrofit client per call. It does no handling of its own: the caller's Callback
 * receives every success, HTTP error and failure.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class FavorisLoader {

    companion object {
        /**
         * params go out as given, and sendData returns before the enqueued request completes.
         */
        fun sendData(params: Map<String, String>, callback: Callback<String>) {

            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseFavURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val service = retrofit.create(ZalvotixAPI::class.java)
            val call = service.sendFavData(params)
            Log.d("ZALVOTIX", "url : " + call.request().url)
            call.enqueue(callback)
        }
    }


}
