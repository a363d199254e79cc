/*
 * Loads the FIFA team ranking for ServiceConfig.sportId and reports it to a Listener with
 * zero-point teams removed. getData builds a new lenient Gson and Retrofit client per call,
 * creates the ZalvotixAPI proxy and enqueues the request asynchronously. Only a successful
 * response with a non-null body reaches the Listener. HTTP errors and transport failures are
 * logged and sent to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.common.base.Strings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.TeamFifa
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class RankingFifaListLoader {

    interface Listener {
        fun onSuccess(id: Int, data: List<TeamFifa>)
    }

    companion object {
        fun getData(context: Context?, id: Int, token: String?, listener: Listener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            // An empty token is sent as null, so an empty string and null give the same request.
            val call = api.getRankingFifa(ServiceConfig.getParamsMap(), ServiceConfig.sportId.toString(),
                    if (Strings.isNullOrEmpty(token)) null else token)
            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<List<TeamFifa>> {
                override fun onResponse(call: Call<List<TeamFifa>>, response: Response<List<TeamFifa>>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Copies the teams into a new list in their order and skips any whose
                            // points equal exactly 0.0. For points 12.5, 0.0 and 3.0, the listener
                            // gets the two teams with 12.5 and 3.0. An empty list in the body
                            // still leads to onSuccess with an empty list.
                            val teams = ArrayList<TeamFifa>()
                            for (teamFifa in it) {
                                if (teamFifa.points == 0.0) {
                                    continue
                                }
                                teams.add(teamFifa)
                            }
                            listener.onSuccess(id, teams)
                        }
                    } else {
                        try {
                            // A null error body makes the !! throw, and the same catch handles
                            // that and a Gson parse failure.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                override fun onFailure(call: Call<List<TeamFifa>>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
