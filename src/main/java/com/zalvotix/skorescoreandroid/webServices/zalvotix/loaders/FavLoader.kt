/*
 * Fetches a user's favourites for one sport and hands them to a listener as three optional lists.
 * getData builds a new lenient Gson and Retrofit client on every call and enqueues the request
 * asynchronously. When the response succeeds and has a body, it copies the teams, events and
 * competitions into a FavContainer and then calls onSuccess. HTTP errors and transport failures
 * are logged and sent to Crashlytics. The listener is not told about those errors, and it hears
 * nothing when the body is null.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.CompetitionData
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.EventFav
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Favorites
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.TeamFav
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Only holds nested types and the companion entry point getData; nothing here needs an instance.
 */
abstract class FavLoader {


    class FavContainer {

        /**
         * Each list stays null when the response left out that section; otherwise it is a new
         * ArrayList holding the server's items, so an empty list means the server sent an empty
         * section.
         */
        var teamList: ArrayList<TeamFav>? = null
        var competitionList: ArrayList<CompetitionData>? = null
        var eventList: ArrayList<EventFav>? = null
    }

    interface Listener {
        /**
         * id and sportId come back exactly as passed to getData, including a sportId of 0, so
         * callers can match a result to its request.
         */
        fun onSuccess(id: Int, sportId: Int, data: FavContainer)
    }

    companion object {

        fun getData(id: Int, sportId: Int, email: String?, token: String?, listener: Listener) {

            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val service = retrofit.create(ZalvotixAPI::class.java)
            // A sportId of 0 falls back to ServiceConfig.sportId; for example, 5 sends "5", while
            // 0 sends the configured sport id converted to a string.
            val call = service.getFavList(ServiceConfig.getParamsMap(), if (sportId != 0) sportId.toString() else "" + ServiceConfig.sportId, token)
            Log.d("ZALVOTIX", "url : " + call.request().url)
            // The call runs asynchronously, and getData returns before any response; Retrofit on
            // Android delivers these callbacks on the main thread.
            call.enqueue(object : Callback<Favorites> {
                override fun onResponse(call: Call<Favorites>, response: Response<Favorites>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            val favContainer = FavContainer()
                            if (data.getTeams() != null) {
                                favContainer.teamList = ArrayList()
                                favContainer.teamList!!.addAll(data.getTeams()!!)
                            }
                            if (data.getEvents() != null) {
                                favContainer.eventList = ArrayList()
                                favContainer.eventList!!.addAll(data.getEvents()!!)
                            }
                            if (data.getCompetitions() != null) {
                                favContainer.competitionList = ArrayList()
                                favContainer.competitionList!!.addAll(data.getCompetitions()!!)
                            }

                            // Called only once all present sections have been copied, so the
                            // container is complete when the listener sees it.
                            listener.onSuccess(id, sportId, favContainer)
                        }

                    } else {
                        try {
                            // A null error body (through !!) or a body that is not JSON throws
                            // here and lands in the catch; the parsed error is not forwarded
                            // anywhere.
                            val error = gson.fromJson<WSError>(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }
                }

                // Network and conversion failures are only logged and reported; the listener is
                // never called.
                override fun onFailure(call: Call<Favorites>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
