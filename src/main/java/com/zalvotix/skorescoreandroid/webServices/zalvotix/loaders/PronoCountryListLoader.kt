/*
 * Loads the countries that have tips for the current sport, optionally for one day, and wraps each
 * one with its tip count. getData first turns the optional LocalDate into a yyyy-MM-dd string,
 * then builds a lenient Gson and Retrofit client, logs the URL and enqueues the call. On a 2xx
 * reply each Country is copied into a Container, and the whole list goes to the listener with the
 * caller's id. Error replies and transport failures are logged and reported to Crashlytics without
 * calling the listener.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Country
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Parameters
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class PronoCountryListLoader {

    interface Listener {
        fun onSuccess(id: Int, data: ArrayList<Container>)
    }

    /**
     * Holds a Country together with a separate mutable count that the loader fills from the
     * country's nbTips. Callers can change the count without touching the Country.
     */
    class Container(var country: Country) {
        var nbEventsPronostics: Int = 0

    }

    companion object {
        /**
         * context is only used to pick the date locale and may be null. The sport comes from
         * ServiceConfig.sportId rather than from a parameter.
         */
        fun getData(context: Context?, id: Int, date: LocalDate?, listener: Listener) {
            var dateStr: String? = null
            // Without a date the request is built with a null date string.
            if (date != null) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale(Parameters.getLanguageCodeForDate(context)))
                // toDate() turns the LocalDate into a Date at the start of that day in the device
                // time zone. The pattern then gives a four-digit year followed by a two-digit
                // month and day.
                dateStr = simpleDateFormat.format(date.toDate())
            }

            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            val call = api.getCountriesWithTipsList(ServiceConfig.paramsMap, ServiceConfig.sportId.toString(), dateStr)
            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<List<Country>> {
                override fun onResponse(call: Call<List<Country>>, response: Response<List<Country>>) {
                    if (response.isSuccessful) {
                        val list = ArrayList<Container>()
                        val body = response.body()
                        // A null body still leads to onSuccess, with an empty list.
                        if (body != null) {
                            for (c in body) {
                                val container = Container(c)
                                container.nbEventsPronostics = c.nbTips
                                list.add(container)
                            }
                        }
                        listener.onSuccess(id, list)
                    } else {
                        try {

                            // A non-2xx reply is decoded as WSError with its HTTP status. A null
                            // error body or unreadable JSON falls into the catch.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }
                }

                // Network and conversion failures end here and never reach the listener.
                override fun onFailure(call: Call<List<Country>>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
