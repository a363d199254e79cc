/*
 * Fetches a meeting's races, or the meetings of a date, from the web service and reports each
 * outcome through a listener. Each companion function builds its own lenient Gson and Retrofit
 * client on ServiceConfig.baseURL, creates the WebServiceAPI call with headers read from
 * ServiceConfig at that moment, logs the request URL and enqueues it. The callback then routes a
 * successful body to the success method, and both an HTTP error with its parsed WSError and a
 * transport failure to the error method.
 */
package fr.braleno.common.webServices.loaders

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
 * Used only through the companion functions. Each request calls its listener at most once (a
 * second time if its error method throws), and some outcomes call it not at all.
 */
abstract class MeetingLoader {
    companion object {
        private const val TAG = "MeetingLoader"

        /**
         * The id travels as its decimal text, so 1234L is sent as "1234"; no range check is made
         * here.
         */
        fun getRacesMeeting(meetingId: Long, listener: RacesMeetingListener) {
            // Leniency lets the same Gson accept slightly malformed JSON both for the race list
            // and for the error body parsed below.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)
            val call: Call<List<Race>> = service.getRacesMeeting(
                ServiceConfig.getHeaders(), meetingId.toString()
            )
            // call.request() builds the request without sending it, so the logged URL is the one
            // enqueue will use.
            Log.d("BRALENO", "url : ${call.request().url()}")
            // enqueue returns at once and the callbacks run later, on the main thread under
            // Retrofit's default Android executor, so the listener is never called before this
            // function returns.
            call.enqueue(object : Callback<List<Race>> {
                override fun onResponse(call: Call<List<Race>>, response: Response<List<Race>>) {
                    if (response.isSuccessful) {
                        // A successful response with no body, such as a 204, calls no listener
                        // method at all.
                        response.body()?.let {
                            listener.onSuccessRacesMeeting(it)
                        }
                    } else {
                        // A missing error body (the !! throws), a body that doesn't parse as
                        // WSError, or an exception from the listener all land in the catch, and the
                        // listener gets an error carrying the HTTP status.
                        try {
                            response.errorBody()!!.let {
                                // string() reads and closes the error body, so it can be consumed
                                // only once.
                                val error = gson.fromJson(it.string(), WSError::class.java)
                                // The HTTP code overrides any status in the parsed JSON, so a 404
                                // reply is reported with statusCode 404.
                                error.statusCode = response.code()
                                listener.onErrorWSRacesMeeting(error)
                            }
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSRacesMeeting(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Network and conversion failures are logged and recorded, then passed to the
                // listener.
                override fun onFailure(call: Call<List<Race>>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSRacesMeeting(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * The date text is passed to the API exactly as given; its format is left to the caller
         * and the server.
         */
        fun getMeetingsFromDate(date: String, listener: MeetingsFromDateListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)
            val call: Call<List<Meeting>> = service.getMeetingsFromDate(
                ServiceConfig.getHeaders(), date
            )
            Log.d("BRALENO", "url : ${call.request().url()}")
            call.enqueue(object : Callback<List<Meeting>> {
                override fun onResponse(call: Call<List<Meeting>>, response: Response<List<Meeting>>) {
                    if (response.isSuccessful) {
                        // An empty JSON array arrives as an empty list and still counts as
                        // success; only a missing body is dropped.
                        response.body()?.let {
                            listener.onSuccessMeetingsFromDate(it)
                        }
                    } else {
                        try {
                            response.errorBody()!!.let {
                                val error = gson.fromJson(it.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSMeetingsFromDate(error)
                            }
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSMeetingsFromDate(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // No HTTP response exists here, so the WSError carries only the exception text and
                // no status code is set.
                override fun onFailure(call: Call<List<Meeting>>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSMeetingsFromDate(WSError().apply { detail = t.toString() })
                }
            })
        }
    }

    /**
     * At most one of these methods fires per request, or the error one twice if it throws.
     */
    interface RacesMeetingListener {
        /**
         * Receives the decoded, non-null list, which may be empty.
         */
        fun onSuccessRacesMeeting(raceList: List<Race>)
        fun onErrorWSRacesMeeting(error: WSError)
    }

    interface MeetingsFromDateListener {
        fun onSuccessMeetingsFromDate(meetingList: List<Meeting>)
        fun onErrorWSMeetingsFromDate(error: WSError)
    }
}
