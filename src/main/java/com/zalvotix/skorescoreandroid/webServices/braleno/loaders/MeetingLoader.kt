/*
 * Fetches the races of one meeting, or the meetings of a date, from the remote web service and
 * reports the outcome to a listener supplied by the caller. Each function builds its own lenient
 * Gson and Retrofit client, gets a call from the WebServiceAPI proxy with the current headers,
 * logs its URL and enqueues it. Retrofit later runs onResponse or onFailure, which turn a 2xx body
 * into a success callback and other outcomes into a WSError for the matching listener.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.WebServiceAPI
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Meeting
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state: the class only groups the companion functions and listener interfaces, which
 * callers reach through the class name.
 */
abstract class MeetingLoader {

    companion object {

        private const val TAG = "MeetingLoader"

        /**
         * meetingId is sent as its decimal text, so 1234 becomes "1234". The function returns at
         * once, and the listener is called later from the enqueued callback.
         */
        fun getRacesMeeting(meetingId: Long, listener: RacesMeetingListener) {
            // The callback uses this same gson, so the manual parse of error bodies below is
            // lenient as well.
            val gson = GsonBuilder().setLenient().create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            // A fresh client and proxy are built on every request, so no connection setup or state
            // is shared between requests.
            val service = retrofit.create(WebServiceAPI::class.java)
            val callService = service.getRacesMeeting(ServiceConfig.getHeaders(), meetingId.toString())

            // request() builds the HTTP request without sending it, so the full URL, including
            // meetingId, can be logged before enqueue.
            Log.d("BRALENO", "url : " + callService.request().url())

            callService.enqueue(object : Callback<List<Race>> {
                // Transport and conversion failures are logged and recorded, then passed to the
                // listener.
                override fun onFailure(call: Call<List<Race>>, t: Throwable) {
                    Log.e("BRALENO", "", t);
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSRacesMeeting(WSError().apply { detail = t.toString() })
                }

                override fun onResponse(
                    call: Call<List<Race>>,
                    response: Response<List<Race>>
                ) {
                    // isSuccessful covers HTTP codes 200 to 299. A successful response whose body
                    // is null calls neither listener method.
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessRacesMeeting(it) }
                        return
                    }
                    // A missing error body, unparsable JSON or an exception thrown by the listener
                    // is caught here, recorded and passed on as an error carrying the HTTP status.
                    try {
                        // string() consumes the error body, so it can be read only once. A missing
                        // body makes !! throw into the catch.
                        val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                        error.statusCode = response.code()
                        listener.onErrorWSRacesMeeting(error)
                    } catch (e: Exception) {
                        Log.e("BRALENO", "", e);
                        FirebaseCrashlytics.getInstance().recordException(e)
                        // This fallback error holds the HTTP status and the exception text instead
                        // of any fields from the server.
                        listener.onErrorWSRacesMeeting(WSError().apply { statusCode = response.code(); detail = e.toString() })
                    }
                }
            })


        }

        /**
         * Follows the same flow as getRacesMeeting. The date text is passed on unchanged, with no
         * format check here.
         */
        fun getMeetingsFromDate(date: String, listener: MeetingsFromDateListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(WebServiceAPI::class.java)
            val callService = service.getMeetingsFromDate(ServiceConfig.getHeaders(), date)

            Log.d("BRALENO", "url : " + callService.request().url())

            callService.enqueue(object : Callback<List<Meeting>> {
                // As above, a transport failure is passed to the listener.
                override fun onFailure(call: Call<List<Meeting>>, t: Throwable) {
                    Log.e("BRALENO", "", t);
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSMeetingsFromDate(WSError().apply { detail = t.toString() })
                }

                override fun onResponse(
                    call: Call<List<Meeting>>,
                    response: Response<List<Meeting>>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessMeetingsFromDate(it) }
                        return
                    }
                    try {
                        val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                        error.statusCode = response.code()
                        listener.onErrorWSMeetingsFromDate(error)
                    } catch (e: Exception) {
                        Log.e("BRALENO", "", e);
                        FirebaseCrashlytics.getInstance().recordException(e)
                        listener.onErrorWSMeetingsFromDate(WSError().apply { statusCode = response.code(); detail = e.toString() })
                    }
                }
            })


        }

    }

    /**
     * For one request, onSuccessRacesMeeting runs at most once, and a failed request reaches only
     * onErrorWSRacesMeeting.
     */
    interface RacesMeetingListener{
        fun onSuccessRacesMeeting(raceList: List<Race>)
        fun onErrorWSRacesMeeting(error: WSError)
    }

    interface MeetingsFromDateListener{
        fun onSuccessMeetingsFromDate(meetingList: List<Meeting>)
        fun onErrorWSMeetingsFromDate(error: WSError)
    }

}
