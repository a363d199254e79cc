/*
 * Loads the country list used for rankings for the current sport and, for sport 1 only, keeps a
 * JSON copy in memory for quicker answers. getData first serves that cached copy to the listener
 * when it exists, then always starts a network request. A successful reply refreshes the cache and
 * calls the listener again. So for sport 1, after a first load, the listener can get onSuccess
 * twice per call, first with cached data and then with fresh data. Error replies and transport
 * failures are logged and reported without calling the listener.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Country
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import java.util.Arrays
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class RankingCountryListLoader {

    interface Listener {
        fun onSuccess(id: Int, data: List<Country>)
    }

    companion object {

        /**
         * Holds the last successful sport-1 list as JSON. Because it lives in the companion
         * object, every caller shares it, and it is lost when the process ends. Only the response
         * callback below writes it.
         */
        private var mDataWSTournamentsList: String? = null

        fun getData(id: Int, listener: Listener) {
            // The cache is read only for sport 1, the only case in which it is written.
            if (com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig.sportId == 1) {
                // On teste si l'on a un cache local
                if (mDataWSTournamentsList != null) {
                    try {
                        val gson = Gson()
                        // The cache is read with a default, non-lenient Gson, although the lenient
                        // one wrote it.
                        val countries = gson.fromJson(mDataWSTournamentsList, Array<Country>::class.java)
                        // Arrays.asList gives a fixed-size list backed by the array, so receivers
                        // cannot add or remove items.
                        val data = Arrays.asList(*countries)
                        listener.onSuccess(id, data)
                    } catch (e: Exception) {
                        // On a parse failure the raw cached JSON is attached to the Crashlytics
                        // log before the exception is recorded. The network request below still
                        // runs.
                        FirebaseCrashlytics.getInstance().log("WS TournamentsList : " + mDataWSTournamentsList)
                        FirebaseCrashlytics.getInstance().recordException(e)
                        Log.e("ZALVOTIX", "", e)
                    }

                }
            }
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit = Retrofit.Builder()
                .baseUrl(com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            val call = api.getTournamentsList(com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig.paramsMap, com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig.sportId.toString())
            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<List<Country>> {

                override fun onResponse(call: Call<List<Country>>, response: Response<List<Country>>) {
                    if (response.isSuccessful) {
                        val data: List<Country>? = response.body()
                        if (data != null) {
                            // ServiceConfig.sportId is read again here, so if it changes while the
                            // request is in flight, the caching decision follows the new value.
                            if (com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig.sportId == 1) {
                                // On sauvegarde les données en cache local
                                mDataWSTournamentsList = gson.toJson(data)
                            }
                            listener.onSuccess(id, data)
                        }
                    } else {
                        try {

                            // A non-2xx reply is decoded as WSError with its HTTP status. A null
                            // error body or malformed JSON is caught and reported, and the cache
                            // is left as it was.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }
                }

                // A failed request leaves any cached copy in place, so a sport-1 caller that
                // already got cached data sees no second callback.
                override fun onFailure(call: Call<List<Country>>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
