/*
 * Fetches bookmakers from the web service at ServiceConfig.baseURL, either the whole list or one
 * by id, and reports the outcome through a listener. Each companion method builds its own lenient
 * Gson and Retrofit client, creates the WebServiceAPI call with the ServiceConfig headers, logs
 * the request URL and enqueues the call, so the method returns before any result arrives. A
 * successful body goes to the success callback. A non-2xx response is parsed into a WSError
 * carrying the HTTP status, and a transport failure becomes a WSError holding only the exception
 * text.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.WebServiceAPI
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Bookmaker
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Only the companion methods do any work; the class itself keeps no state.
 */
abstract class BookmakerLoader {

    /**
     * Receives the outcome of getBookmakers: at most one of these methods is called per request.
     */
    interface BookmakersListener {
        fun onSuccessBookmakers(bookmakers: List<Bookmaker>)
        fun onErrorWSBookmakers(error: WSError)
    }

    /**
     * Receives the outcome of getBookmaker, in the same way as BookmakersListener does for the
     * list.
     */
    interface BookmakerListener {
        fun onSuccessBookmaker(bookmaker: Bookmaker)
        fun onErrorWSBookmaker(error: WSError)
    }


    companion object {

        private const val TAG = "BookmakerLoader"

        /**
         * Returns at once; the listener is called later from the Retrofit callback.
         */
        fun getBookmakers(listener: BookmakersListener) {
            // This lenient instance parses both the success body, through the converter, and the
            // error body below.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            val bralenoAPI = retrofit.create(WebServiceAPI::class.java)
            // Headers are read from ServiceConfig on every call, so later changes there apply to
            // later requests.
            val call = bralenoAPI.getBookmakers(ServiceConfig.getHeaders())
            // call.request() builds the request without sending it, so the URL can be logged
            // before enqueue.
            Log.d("BRALENO", "url : ${call.request().url()}")
            call.enqueue(object : Callback<List<Bookmaker>> {
                override fun onResponse(call: Call<List<Bookmaker>>, response: Response<List<Bookmaker>>) {
                    if (response.isSuccessful) {
                        // A successful response with a null body calls neither listener method.
                        response.body()?.let {
                            listener.onSuccessBookmakers(it)
                        }

                    } else {
                        // A null error body or unparsable JSON is logged and recorded, and the
                        // listener gets an error carrying the HTTP status.
                        try {
                            // If errorBody() is null, the !! throws, and the catch block reports
                            // the error instead.
                            val wsError = gson.fromJson(
                                    response.errorBody()!!.string(),
                                    WSError::class.java)
                            // The HTTP code replaces any statusCode from the JSON, so a 404
                            // response always reports 404.
                            wsError.statusCode = response.code()
                            listener.onErrorWSBookmakers(wsError)

                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSBookmakers(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }

                }

                // Network failures are logged and recorded, then passed to the listener.
                override fun onFailure(call: Call<List<Bookmaker>>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // There is no response here, so statusCode keeps its WSError default.
                    listener.onErrorWSBookmakers(WSError().apply { detail = t.toString() })
                }

            })
        }


        /**
         * Same flow as getBookmakers for a single bookmaker; the id is sent as text, so 42 becomes
         * "42".
         */
        fun getBookmaker(bookmakerId : Int, listener: BookmakerListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            val bralenoAPI = retrofit.create(WebServiceAPI::class.java)
            val call = bralenoAPI.getBookmaker(ServiceConfig.getHeaders(), bookmakerId.toString())
            Log.d("BRALENO", "url : ${call.request().url()}")
            call.enqueue(object : Callback<Bookmaker> {
                override fun onResponse(call: Call<Bookmaker>, response: Response<Bookmaker>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            listener.onSuccessBookmaker(it)
                        }

                    } else {
                        try {
                            val wsError = gson.fromJson(
                                    response.errorBody()!!.string(),
                                    WSError::class.java)
                            // As in getBookmakers, the HTTP code overrides any status in the
                            // parsed JSON.
                            wsError.statusCode = response.code()
                            listener.onErrorWSBookmaker(wsError)

                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSBookmaker(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Transport failures carry no status code, only the exception text.
                override fun onFailure(call: Call<Bookmaker>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSBookmaker(WSError().apply { detail = t.toString() })
                }

            })
        }

    }


}
