/*
 * Fetches race reports from the web service, either every report for a race or only one
 * bookmaker's reports for it, and hands them to a ReportsListener. Both functions report through
 * the same listener type. A caller that issues both requests therefore needs a separate listener
 * for each to tell the replies apart. Each call builds a lenient Gson and Retrofit client from
 * ServiceConfig, logs the URL and enqueues. The reply is routed to onSuccessReports, to a WSError
 * parsed from the HTTP error body with the status added, or to a WSError holding the exception
 * text.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.loaders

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

    interface ReportsListener {
        fun onSuccessReports(rapport: Reports)
        fun onErrorWSReports(error: WSError)
    }

    companion object {
        private val TAG = "ReportsLoader"

        fun getReports(raceId: Long, listener: ReportsListener) {
            // This is a new client per call. The gson decodes the Reports body through the
            // converter and is reused below to parse error bodies.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(WebServiceAPI::class.java)

            // The race id goes out as a decimal string, so 42 is sent as "42".
            val callReports = api.getReports(ServiceConfig.getHeaders(), raceId.toString())
            Log.d("BRALENO", "url : " + callReports.request().url())
            // The call returns immediately. On Android, Retrofit delivers both callbacks on the
            // main thread.
            callReports.enqueue(object : Callback<Reports> {
                override fun onResponse(call: Call<Reports>, response: Response<Reports>) {
                    if (response.isSuccessful()) {
                        val reports = response.body()
                        // If a successful reply has no body, neither listener method is called.
                        if (reports != null) {
                            listener.onSuccessReports(reports)
                        }
                    } else {
                        try {
                            // The error stream can be read only once. If it is null, !! throws
                            // into the catch and the listener gets an error carrying the HTTP
                            // status.
                            val jsonErr = response.errorBody()!!.string()
                            // For an empty error body Gson returns null, so setting statusCode on
                            // the next line throws and the catch reports the fallback error
                            // instead.
                            val error = gson.fromJson(jsonErr, WSError::class.java)
                            error.statusCode = response.code()
                            // This call is inside the try, so a listener that throws is called a
                            // second time through the catch with the fallback error.
                            listener.onErrorWSReports(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            // The fallback carries the HTTP status, for example 404, with the
                            // exception text as detail.
                            listener.onErrorWSReports(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }

                    }
                }

                // Transport failures and undecodable bodies end here. They are logged and recorded
                // and forwarded to the listener.
                override fun onFailure(call: Call<Reports>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // statusCode stays at WSError's default here, because no HTTP status exists
                    // for a transport failure.
                    listener.onErrorWSReports(WSError().apply { detail = t.toString() })
                }
            })
        }
        
        /**
         * Follows the same flow as getReports with the bookmaker id added. For example, raceId 7
         * and bookmakerId 3 are sent as "7" and "3".
         */
        fun getBookmakerReports(raceId: Long, bookmakerId: Long, listener: ReportsListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(WebServiceAPI::class.java)

            val callReports = api.getBookmakerReports(ServiceConfig.getHeaders(), raceId.toString(), bookmakerId.toString())
            Log.d("BRALENO", "url : " + callReports.request().url())
            callReports.enqueue(object : Callback<Reports> {
                override fun onResponse(call: Call<Reports>, response: Response<Reports>) {
                    if (response.isSuccessful()) {
                        val reports = response.body()
                        if (reports != null) {
                            listener.onSuccessReports(reports)
                        }
                    } else {
                        try {
                            val jsonErr = response.errorBody()!!.string()
                            val error = gson.fromJson(jsonErr, WSError::class.java)
                            error.statusCode = response.code()
                            // The error handling matches getReports, including the second callback
                            // if the listener throws.
                            listener.onErrorWSReports(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSReports(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }

                    }
                }

                // Failures are logged and recorded, then passed to the listener.
                override fun onFailure(call: Call<Reports>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSReports(WSError().apply { detail = t.toString() })
                }
            })
        }
    }
}
