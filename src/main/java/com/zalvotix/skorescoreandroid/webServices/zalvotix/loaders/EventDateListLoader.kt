/*
 * Loads the list of days that have events, for a sport and an optional country and competition
 * filter, and turns it into a map keyed by calendar date. getData builds and enqueues a Retrofit
 * call. On success it parses each day's date string with a locale taken from Parameters, packs
 * that day's counts and country ids into a Container, and delivers the whole map to the Listener
 * with the caller's id. Errors and network failures are only logged and recorded in Crashlytics;
 * the Listener gets no call for them.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.EventDay
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Parameters
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import org.joda.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

abstract class EventDateListLoader {

    /**
     * Per-day summary holding the event count, the user count reported by the server, and the
     * country ids the server listed for that day.
     */
    class Container {
        var nbEvent = 0
        var nbFav = 0
        val countriesList = mutableListOf<Int>()
    }

    companion object {

        /**
         * Values a caller can pass as the type argument of getData, which sends it to the server
         * as a string.
         */
        const val TYPE_MATCH = 1
        const val TYPE_VIDEO = 4
        const val TYPE_PRONO = 3
        const val TYPE_PRONO_DETAIL = 5

        private const val NB_EVENT_KEY = "nbEvents"
        private const val NB_FAV_KEY = "nbEventsUser"
        private const val NB_COUNTRIES_LIST_KEY = "countriesList"
        private const val DATE_KEY = "date"


        fun getData(context: Context?, id: Int, countryId: Int, competitionId: Int, type: Int, token: String?, listener: Listener) {

            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(ZalvotixAPI::class.java)

            // A countryId or competitionId of zero or below is sent as null. For example,
            // countryId 0 with competitionId 12 passes null for the country and "12" for the
            // competition.
            val call = api.getMatchDaysList(ServiceConfig.paramsMap, ServiceConfig.sportId.toString(),
                if(countryId > 0) countryId.toString() else null,
                if(competitionId > 0) competitionId.toString() else null,
                type.toString(),
                token)

            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<List<EventDay>> {

                override fun onResponse(call: Call<List<EventDay>>, response: Response<List<EventDay>>) {

                    // response body
                    if (response.isSuccessful) {

                        response.body()?.let { data ->

                            var sdf = SimpleDateFormat("yyyy-MM-dd", Locale(Parameters.getLanguageCodeForDate(context)));
                            // HashMap keeps no order, so callers get the days unsorted. If two
                            // entries share a date, the later one replaces the earlier.
                            var itemsMap = HashMap<LocalDate, Container>()

                            data.map {

                                // An entry with a null date is skipped by returning from the map
                                // lambda. Otherwise the string is parsed as year-month-day and
                                // wrapped in a Joda LocalDate.
                                val date = LocalDate(sdf.parse(it.date ?: return@map))
                                val cont = Container()
                                // Missing counts default to 0, and a missing countries list leaves
                                // the Container's list empty.
                                cont.nbEvent = it.nbEvents ?: 0
                                cont.nbFav = it.nbEventsUser ?: 0
                                it.countriesList?.let { list -> cont.countriesList.addAll(list) }

                                itemsMap[date] = cont
                            }

                            // onSuccess is called even when the body is an empty list, in which
                            // case it receives an empty map.
                            listener.onSuccess(id, itemsMap)
                        }
                    }
                    else {
                        try {
                            val errorBody = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            errorBody.statusCode = response.code()
                        }
                        catch (e : Exception) {
                            Log.e("ZALVOTIX","",e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                override fun onFailure(call: Call<List<EventDay>>, t: Throwable) {
                    Log.e("ZALVOTIX","",t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })

        }



    }

    interface Listener {
        fun onSuccess(id: Int, data: Map<LocalDate, Container>)
    }
}
