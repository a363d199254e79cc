/*
 * Fetches the single Parameter object from the web service and hands it to a ParameterListener.
 * getParameter builds a fresh lenient Gson and Retrofit client, makes the call with ServiceConfig
 * headers, and enqueues it; the callback routes a present body to onSuccessParameter and both HTTP
 * errors and transport failures to onErrorWSParameter.
 */
package fr.braleno.common.webServices.loaders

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
         * Returns before the request completes; the result reaches the listener only through its
         * callbacks.
         */
        fun getParameter(listener: ParameterListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)
            val call: Call<Parameter> = service.getParameter(
                ServiceConfig.getHeaders()
            )
            Log.d("BRALENO", "url : ${call.request().url()}")
            call.enqueue(object : Callback<Parameter> {
                override fun onResponse(call: Call<Parameter>, response: Response<Parameter>) {
                    if (response.isSuccessful) {
                        // A successful reply with no body is dropped silently, so the listener
                        // hears nothing.
                        response.body()?.let {
                            listener.onSuccessParameter(it)
                        }
                    } else {
                        // A null error body, an unparseable body, or an exception thrown by
                        // onErrorWSParameter is caught here, and the listener gets an error
                        // carrying the HTTP status.
                        try {
                            response.errorBody()!!.let {
                                // Parsing uses the same lenient Gson as the success body; string()
                                // consumes the error body.
                                val error = gson.fromJson(it.string(), WSError::class.java)
                                // The HTTP code replaces any status in the JSON, so a 500 reply
                                // yields statusCode 500.
                                error.statusCode = response.code()
                                listener.onErrorWSParameter(error)
                            }
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSParameter(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Transport failures reach the listener's error method.
                override fun onFailure(call: Call<Parameter>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // With no HTTP response there is no code to record; only detail is filled.
                    listener.onErrorWSParameter(WSError().apply { detail = t.toString() })
                }
            })
        }
    }

    interface ParameterListener {
        /**
         * Called with the non-null Parameter decoded from the response body.
         */
        fun onSuccessParameter(parameter: Parameter)
        fun onErrorWSParameter(error: WSError)
    }
}
