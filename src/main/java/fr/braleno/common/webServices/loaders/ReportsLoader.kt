/*
 * Fetches race reports from the web service, either all reports for a race or those for one
 * bookmaker in that race, and delivers them to a ReportsListener. Both functions use that same
 * listener type, so the callback itself doesn't say which request produced a result. Each call
 * builds a new lenient Gson, a Retrofit instance on ServiceConfig.baseURL and a WebServiceAPI
 * proxy, then enqueues the request. A successful body goes to onSuccessReports. HTTP error bodies
 * become a WSError stamped with the response code, while parse failures and transport failures are
 * logged, recorded in Crashlytics and sent to onErrorWSReports.
 */
package fr.braleno.common.webServices.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.WebServiceAPI
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Reports
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class ReportsLoader {
    companion object {
        private const val TAG = "ReportsLoader"

        /**
         * This is asynchronous: it returns before the reply arrives, and the listener hears back
         * later on Retrofit's callback thread, the main thread on Android. The race id goes out as
         * a decimal string.
         */
        fun getReports(raceId: Long, listener: ReportsListener) {
            // Lenient Gson accepts loosely formed JSON; this same instance later parses error
            // bodies.
            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)

            val call = service.getReports(ServiceConfig.getHeaders(), raceId.toString())

            Log.d("BRALENO", "url : " + call.request().url())
            // The URL is logged from the built but unsent request, just before it is enqueued.
            call.enqueue(object : Callback<Reports> {
                override fun onResponse(call: Call<Reports>, response: Response<Reports>) {
                    if (response.isSuccessful) {
                        val reports = response.body()
                        if (reports != null) {
                            listener.onSuccessReports(reports)
                        }
                    } else {
                        // A missing error body or one that isn't WSError JSON throws here and is
                        // turned into a fallback WSError by the catch.
                        try {
                            val error =
                                gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            // The HTTP code replaces any status the body held, so a 500 reply
                            // gives statusCode 500.
                            error.statusCode = response.code()
                            listener.onErrorWSReports(error)
                        } catch (exception: Exception) {
                            Log.e("BRALENO", "", exception)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            // The fallback keeps the HTTP code and puts the exception text in
                            // detail, so the listener still gets an error call.
                            listener.onErrorWSReports(WSError().apply { statusCode = response.code(); detail = exception.toString() })
                        }
                    }
                }

                // Transport and conversion failures are logged and reported, then passed to the
                // listener.
                override fun onFailure(call: Call<Reports>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // No response exists here, so only detail is set and statusCode stays at
                    // WSError's default.
                    listener.onErrorWSReports(WSError().apply { detail = t.toString() })
                }
            })
        }


        /**
         * Both ids become decimal strings, so raceId 7 and bookmakerId 12 are sent as "7" and
         * "12". The response handling matches getReports exactly.
         */
        fun getBookmakerReports(raceId: Long, bookmakerId: Long, listener: ReportsListener) {
            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)

            val call = service.getBookmakerReports(
                ServiceConfig.getHeaders(),
                raceId.toString(),
                bookmakerId.toString()
            )

            Log.d("BRALENO", "url : " + call.request().url())
            call.enqueue(object : Callback<Reports> {
                override fun onResponse(call: Call<Reports>, response: Response<Reports>) {
                    if (response.isSuccessful) {
                        val reports = response.body()
                        if (reports != null) {
                            listener.onSuccessReports(reports)
                        }
                    } else {
                        // The same fallback rules as getReports apply: parse failures end in the
                        // catch with the HTTP code kept.
                        try {
                            val error =
                                gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSReports(error)
                        } catch (exception: Exception) {
                            Log.e("BRALENO", "", exception)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            listener.onErrorWSReports(WSError().apply { statusCode = response.code(); detail = exception.toString() })
                        }
                    }
                }

                // This is the same transport-failure path as getReports: logged, recorded, then
                // sent with only detail set.
                override fun onFailure(call: Call<Reports>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSReports(WSError().apply { detail = t.toString() })
                }
            })
        }
    }

    /**
     * This listener is shared by both fetch functions, and its error method receives every
     * failure, whether HTTP, parse or transport.
     */
    interface ReportsListener {
        fun onSuccessReports(rapport: Reports)
        fun onErrorWSReports(error: WSError)
    }
}
