/*
 * Fetches races from the web service, either one race by id or the list for a date, and hands each
 * outcome to a caller-supplied listener. Each function builds its own lenient Gson, a Retrofit
 * instance on ServiceConfig.baseURL and a WebServiceAPI proxy, then enqueues the call so the
 * result arrives later through Retrofit's Callback. A successful response with a body goes to the
 * listener's success method. An HTTP error body is parsed into WSError and stamped with the status
 * code. Failures to parse that body, and transport failures, are logged, sent to Crashlytics and
 * still delivered to the error method.
 */
package fr.braleno.common.webServices.loaders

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
    companion object {
        private const val TAG = "RaceLoader"

        /**
         * This returns at once, and the listener is called later from Retrofit's callback, which
         * on Android runs on the main thread. The id is sent as its decimal string, so 42L becomes
         * "42".
         */
        fun getRace(raceId: Long, listener: RaceListener) {
            // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted
            // names; the same instance also parses error bodies in the callback.
            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)
            val call = service.getRace(ServiceConfig.getHeaders(), raceId.toString())
            // Calling request() builds the request without sending it, so the final URL with the
            // id can be logged before enqueue.
            Log.d("BRALENO", "url : " + call.request().url())

            call.enqueue(object : Callback<Race> {
                override fun onResponse(call: Call<Race>, response: Response<Race>) {

                    if (response.isSuccessful) {
                        val race = response.body()
                        if (race != null) {
                            listener.onSuccessRace(race)
                        }

                    } else {
                        // Any exception here, such as a missing error body or one that isn't
                        // WSError JSON, falls to the catch, which still reports the HTTP code to
                        // the listener.
                        try {
                            val error =
                                gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            // The status code is not taken from the body: it is overwritten with
                            // the HTTP code, so a 404 reply gives statusCode 404.
                            error.statusCode = response.code()
                            listener.onErrorWSRace(error)
                        } catch (exception: Exception) {
                            Log.e("BRALENO", "", exception)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            // The fallback WSError carries the HTTP code and the exception text as
                            // detail, so the caller still gets an error call.
                            listener.onErrorWSRace(WSError().apply { statusCode = response.code(); detail = exception.toString() })
                        }
                    }

                }

                // Network and conversion failures are logged and reported, then passed to the
                // listener's error method.
                override fun onFailure(call: Call<Race>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // No HTTP reply exists on this path, so statusCode stays at WSError's default
                    // and only detail is filled.
                    listener.onErrorWSRace(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * The date string is passed to the service unchanged, with no checking here; the flow
         * otherwise matches getRace, with a list body.
         */
        fun getRacesFromDate(date: String, listener: RacesFromDateListener) {
            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)
            val call = service.getRacesFromDate(ServiceConfig.getHeaders(), date)
            Log.d("BRALENO", "url : " + call.request().url())

            call.enqueue(object : Callback<List<Race>> {
                override fun onResponse(call: Call<List<Race>>, response: Response<List<Race>>) {

                    if (response.isSuccessful) {
                        val races = response.body()
                        if (races != null) {
                            listener.onSuccessRacesFromDate(races)
                        }

                    } else {
                        try {
                            val error =
                                gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSRacesFromDate(error)
                        } catch (exception: Exception) {
                            Log.e("BRALENO", "", exception)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            listener.onErrorWSRacesFromDate(WSError().apply { statusCode = response.code(); detail = exception.toString() })
                        }
                    }

                }

                // As in getRace, a transport failure carries only detail and no status code.
                override fun onFailure(call: Call<List<Race>>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSRacesFromDate(WSError().apply { detail = t.toString() })
                }
            })
        }
    }

    /**
     * This is the callback pair for getRacesFromDate: one method for a parsed list, and one that
     * receives HTTP, parse and transport failures alike.
     */
    interface RacesFromDateListener {
        fun onSuccessRacesFromDate(raceList: List<Race>)
        fun onErrorWSRacesFromDate(error: WSError)
    }

    /**
     * This is the callback pair for getRace, fed the same way as the list listener.
     */
    interface RaceListener {
        fun onSuccessRace(race: Race)
        fun onErrorWSRace(error: WSError)
    }
}
