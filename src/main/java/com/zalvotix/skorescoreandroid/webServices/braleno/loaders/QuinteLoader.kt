/*
 * Fetches the previous or the next quinte race from the remote web service, each as a single Race,
 * and reports it to a listener. Both functions follow the same steps: build a lenient Gson and
 * Retrofit client, get the call from the WebServiceAPI proxy with the current headers, log the URL
 * and enqueue it. In the asynchronous callback, a 2xx body goes to the success method, and
 * transport errors, error bodies and parse failures become a WSError for the error method.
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

abstract class QuinteLoader {

    companion object {

        private const val TAG = "QuinteLoader"

        /**
         * The function returns at once. LastQuinteListener is called later, once Retrofit's
         * callback runs.
         */
        fun getLastQuinte(listener: LastQuinteListener) {
            // The callback reuses this gson, so error bodies are parsed as leniently as success
            // bodies.
            val gson = GsonBuilder().setLenient().create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(WebServiceAPI::class.java)
            val callService = service.getLastQuinte(ServiceConfig.getHeaders())

            // request() builds the request without sending it, so the URL can be logged before the
            // call is queued.
            Log.d("BRALENO", "url : " + callService.request().url())

            callService.enqueue(object : Callback<Race> {
                // Failures before any HTTP response are logged and recorded, then passed to the
                // listener.
                override fun onFailure(call: Call<Race>, t: Throwable) {
                    Log.e("BRALENO", "", t);
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSLastQuinte(WSError().apply { detail = t.toString() })
                }

                override fun onResponse(
                    call: Call<Race>,
                    response: Response<Race>
                ) {
                    // isSuccessful means an HTTP code from 200 to 299. A null body on such a
                    // response produces no callback at all.
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessLastQuinte(it) }
                        return
                    }
                    // A null error body, malformed JSON or an exception from the listener lands in
                    // the catch. The listener then gets an error carrying the HTTP status.
                    try {
                        // string() reads and consumes the error body. If the body is missing, !!
                        // throws and the catch takes over.
                        val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                        error.statusCode = response.code()
                        listener.onErrorWSLastQuinte(error)
                    } catch (e: Exception) {
                        Log.e("BRALENO", "", e);
                        FirebaseCrashlytics.getInstance().recordException(e)
                        // This error holds the status code and the exception text, not the
                        // server's own fields.
                        listener.onErrorWSLastQuinte(WSError().apply { statusCode = response.code(); detail = e.toString() })
                    }
                }
            })


        }

        /**
         * Same steps as getLastQuinte, but it calls getNextQuinte on the service and reports to
         * NextQuinteListener.
         */
        fun getNextQuinte(listener: NextQuinteListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(WebServiceAPI::class.java)
            val callService = service.getNextQuinte(ServiceConfig.getHeaders())

            Log.d("BRALENO", "url : " + callService.request().url())

            callService.enqueue(object : Callback<Race> {
                // As above, a transport failure is passed to the listener.
                override fun onFailure(call: Call<Race>, t: Throwable) {
                    Log.e("BRALENO", "", t);
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSNextQuinte(WSError().apply { detail = t.toString() })
                }

                override fun onResponse(
                    call: Call<Race>,
                    response: Response<Race>
                ) {
                    // As above, a null 2xx body calls neither listener method.
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessNextQuinte(it) }
                        return
                    }
                    try {
                        // A missing or unparsable error body ends in the catch below, which keeps
                        // the status code.
                        val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                        error.statusCode = response.code()
                        listener.onErrorWSNextQuinte(error)
                    } catch (e: Exception) {
                        Log.e("BRALENO", "", e);
                        FirebaseCrashlytics.getInstance().recordException(e)
                        listener.onErrorWSNextQuinte(WSError().apply { statusCode = response.code(); detail = e.toString() })
                    }
                }
            })


        }

    }

    /**
     * For one getLastQuinte request, the success method runs at most once, and a failed request
     * reaches only the error method.
     */
    interface LastQuinteListener{
        fun onSuccessLastQuinte(race: Race)
        fun onErrorWSLastQuinte(error: WSError)
    }

    /**
     * Same calling rules as LastQuinteListener, for getNextQuinte requests.
     */
    interface NextQuinteListener{
        fun onSuccessNextQuinte(race: Race)
        fun onErrorWSNextQuinte(error: WSError)
    }

}
