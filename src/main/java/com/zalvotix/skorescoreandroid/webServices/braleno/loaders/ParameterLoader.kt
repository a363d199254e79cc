/*
 * Fetches one Parameter object from the remote web service and reports it to a ParameterListener.
 * getParameter builds a lenient Gson and Retrofit client per call, gets the request from the
 * WebServiceAPI proxy with the current headers, logs its URL and enqueues it. The asynchronous
 * callback sends a 2xx body to onSuccessParameter and turns failures into a WSError for
 * onErrorWSParameter.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.WebServiceAPI
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Parameter
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class ParameterLoader {

    companion object {

        private const val TAG = "ParameterLoader"

        /**
         * The function returns as soon as the request is queued, and the listener is called later
         * from Retrofit's callback.
         */
        fun getParameter(listener: ParameterListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(WebServiceAPI::class.java)
            // ServiceConfig.getHeaders() is read on every call, so header changes apply to the
            // next request.
            val callService = service.getParameter(ServiceConfig.getHeaders())

            Log.d("BRALENO", "url : " + callService.request().url())

            callService.enqueue(object : Callback<Parameter> {
                // Network or conversion failures end here and are passed to the listener.
                override fun onFailure(call: Call<Parameter>, t: Throwable) {
                    Log.e("BRALENO", "", t);
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSParameter(WSError().apply { detail = t.toString() })
                }

                override fun onResponse(
                    call: Call<Parameter>,
                    response: Response<Parameter>
                ) {
                    // A 2xx response with a null body calls neither listener method.
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessParameter(it) }
                        return
                    }
                    // A null error body, bad JSON or a throw from onErrorWSParameter is caught,
                    // recorded and passed on as an error carrying the HTTP status.
                    try {
                        // string() consumes the error body. A null body makes !! throw, and the
                        // catch then reports the status code.
                        val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                        error.statusCode = response.code()
                        listener.onErrorWSParameter(error)
                    } catch (e: Exception) {
                        Log.e("BRALENO", "", e);
                        FirebaseCrashlytics.getInstance().recordException(e)
                        listener.onErrorWSParameter(WSError().apply { statusCode = response.code(); detail = e.toString() })
                    }
                }
            })


        }

    }

    /**
     * The success and error methods cover both outcomes of a getParameter request.
     */
    interface ParameterListener{
        fun onSuccessParameter(parameter: Parameter)
        fun onErrorWSParameter(error: WSError)
    }

}
