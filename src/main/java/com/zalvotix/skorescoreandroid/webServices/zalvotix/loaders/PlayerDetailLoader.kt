/*
 * Fetches one player's details for a given sport over HTTP and hands the decoded Player to a
 * listener. getData builds a lenient Gson, a Retrofit client on it and the API proxy, then logs
 * the request URL. It then enqueues the call, so the result arrives asynchronously in the
 * callback. The caller's id is passed back untouched, so one listener can tell several requests
 * apart.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Player
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class PlayerDetailLoader {

    interface Listener {
        fun onSuccess(id: Int, data: Player)
    }

    companion object {
        /**
         * Both ids are sent as decimal strings, so playerId 42 becomes "42", and a new Retrofit
         * client is built on every call.
         */
        fun getData(id: Int, playerId: Int, sportId: Int, listener: Listener) {

            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit = Retrofit.Builder()
                .baseUrl(com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            val call = api.getPlayer(com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig.paramsMap, sportId.toString(), playerId.toString())
            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<Player> {

                override fun onResponse(call: Call<Player>, response: Response<Player>) {
                    if (response.isSuccessful) {

                        val data: Player? = response.body()
                        // A successful reply with an empty body reaches no listener method.
                        if (data != null) {
                            listener.onSuccess(id, data)
                        }
                    } else {
                        try {
                            // A non-2xx reply is decoded as WSError and given the HTTP status. A
                            // missing error body throws at the !! and, like malformed JSON, lands
                            // in the catch, which logs the error and reports it to Crashlytics.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }
                }

                // Transport and conversion failures are only logged and reported, since the
                // listener has no failure method.
                override fun onFailure(call: Call<Player>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
