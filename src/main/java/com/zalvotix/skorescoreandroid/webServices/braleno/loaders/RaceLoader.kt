/*
 * Fetches races from the web service asynchronously, either one race by id or the list for a date,
 * and reports each outcome through a listener matched to the request. Each function builds its own
 * lenient Gson and Retrofit client, takes the base URL and headers from ServiceConfig, logs the
 * URL and enqueues the call. A decoded body goes to the success method. An HTTP error body becomes
 * a WSError with the status code added, and transport or decoding failures become a WSError
 * holding only the exception text.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.WebServiceAPI
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class RaceLoader {

    interface RaceListener {
        fun onSuccessRace(race: Race)
        fun onErrorWSRace(error: WSError)
    }

    interface RacesFromDateListener {
        fun onSuccessRacesFromDate(raceList: List<Race>)
        fun onErrorWSRacesFromDate(error: WSError)
    }

    companion object {
        private val TAG = "RaceLoader"

        fun getRace(raceId: Long, listener: RaceListener) {
            // The client is built fresh on every call and nothing is cached between calls. The
            // same lenient gson also parses error bodies below, so both paths accept loosely
            // formed JSON.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(WebServiceAPI::class.java)

            // The id goes out as its decimal string, so raceId 42 is sent as "42".
            val callRace = api.getRace(ServiceConfig.getHeaders(), raceId.toString())
            Log.d("BRALENO", "url : " + callRace.request().url())
            // enqueue returns at once, and on Android Retrofit runs onResponse and onFailure on
            // the main thread, so listener code runs there.
            callRace.enqueue(object : Callback<Race> {
                override fun onResponse(call: Call<Race>, response: Response<Race>) {
                    if (response.isSuccessful()) {
                        val race = response.body()
                        // A successful reply with a null body, such as a 204, calls neither
                        // listener method.
                        if (race != null) {
                            listener.onSuccessRace(race)
                        }
                    } else {
                        try {
                            // The error body is a one-shot stream and is read once here. A null
                            // error body throws at !! and lands in the catch, so the listener gets
                            // an error carrying the HTTP status.
                            val jsonErr = response.errorBody()!!.string()
                            // Gson returns null for an empty body, so the next line throws a
                            // NullPointerException and the catch sends the fallback error.
                            // Non-JSON text throws here and ends the same way.
                            val error = gson.fromJson(jsonErr, WSError::class.java)
                            error.statusCode = response.code()
                            // The listener call sits inside the try, so an exception thrown by the
                            // listener is also caught and causes a second onErrorWSRace call with
                            // the fallback error.
                            listener.onErrorWSRace(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            // The fallback keeps the HTTP status, for example 500, and puts the
                            // exception text in detail.
                            listener.onErrorWSRace(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }

                    }
                }

                // Network errors and success bodies that fail to decode arrive here. They are
                // logged and recorded, then passed to the listener.
                override fun onFailure(call: Call<Race>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // statusCode is not set on this path, unlike the HTTP error path, so it keeps
                    // whatever default WSError gives it.
                    listener.onErrorWSRace(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * Follows the same flow as getRace for a list of races. The date string is passed on
         * unchanged, so callers must format it the way WebServiceAPI.getRacesFromDate expects.
         */
        fun getRacesFromDate(date: String, listener: RacesFromDateListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(WebServiceAPI::class.java)

            val callRace = api.getRacesFromDate(ServiceConfig.getHeaders(), date)
            Log.d("BRALENO", "url : " + callRace.request().url())
            callRace.enqueue(object : Callback<List<Race>> {
                override fun onResponse(call: Call<List<Race>>, response: Response<List<Race>>) {
                    if (response.isSuccessful()) {
                        val list = response.body()
                        // An empty list is non-null and still reaches onSuccessRacesFromDate. Only
                        // a null body is dropped.
                        if (list != null) {
                            listener.onSuccessRacesFromDate(list)
                        }
                    } else {
                        try {
                            val jsonErr = response.errorBody()!!.string()
                            val error = gson.fromJson(jsonErr, WSError::class.java)
                            error.statusCode = response.code()
                            // As in getRace, an exception thrown by the listener here is caught
                            // and leads to a second error callback.
                            listener.onErrorWSRacesFromDate(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSRacesFromDate(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }

                    }
                }

                override fun onFailure(call: Call<List<Race>>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSRacesFromDate(WSError().apply { detail = t.toString() })
                }
            })
        }

    }
}
