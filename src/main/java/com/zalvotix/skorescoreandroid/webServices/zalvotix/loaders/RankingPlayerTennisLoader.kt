/*
 * Requests a Country object from the tennis players ranking endpoint for one country id and passes
 * it to a Listener. getData creates a lenient Gson and a new Retrofit client on each call, then
 * enqueues the request asynchronously. The Listener is called only for a successful response with
 * a non-null body. Every other outcome is logged and reported to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Country
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class RankingPlayerTennisLoader {

    interface Listener {
        fun onSuccess(id: Int, data: Country)
    }

    companion object {
        fun getData(id: Int, countryId: Int, listener: Listener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            // The second argument is the fixed string "2", not ServiceConfig.sportId as in the
            // other loaders, so this request does not follow the configured sport.
            val call = api.getTennisPlayersRanking(ServiceConfig.getParamsMap(), "2", countryId.toString())
            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<Country> {
                override fun onResponse(call: Call<Country>, response: Response<Country>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // id is the caller's own tag, passed back unchanged; only countryId
                            // shapes the request.
                            listener.onSuccess(id, it)
                        }
                    } else {
                        try {
                            // A missing error body or unparsable JSON throws here and is caught
                            // below.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                override fun onFailure(call: Call<Country>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
