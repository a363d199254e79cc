/*
 * Fetches a CompetitionDetail for one competition detail id and an optional league, and hands it
 * to a Listener. getData builds a new lenient Gson and Retrofit client on every call, creates the
 * ZalvotixAPI proxy, and enqueues the request so the network work runs off the caller's thread.
 * Only a successful response with a non-null body reaches the Listener. HTTP errors and transport
 * failures are logged and reported to Crashlytics, and no callback follows.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.CompetitionDetail
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class RankingEventListLoader {

    interface Listener {
        /**
         * Gets back the caller's id unchanged along with the parsed data, so one listener can tell
         * several requests in flight apart.
         */
        fun onSuccess(id: Int, data: CompetitionDetail)
    }

    companion object {
        fun getData(id: Int, competitionDetailId: Int, leagueId: Int?, listener: Listener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            // A null leagueId stays null instead of becoming the string "null". The common params
            // map and ServiceConfig.sportId are read when the call is made.
            val call = api.getCompetitionSchedule(ServiceConfig.getParamsMap(), ServiceConfig.sportId.toString(), competitionDetailId.toString(), leagueId?.toString())
            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<CompetitionDetail> {
                override fun onResponse(call: Call<CompetitionDetail>, response: Response<CompetitionDetail>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            listener.onSuccess(id, it)
                        }
                    } else {
                        try {
                            // errorBody() can be null, and then the !! throws; that and any Gson
                            // parse error end in the catch below.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                override fun onFailure(call: Call<CompetitionDetail>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
