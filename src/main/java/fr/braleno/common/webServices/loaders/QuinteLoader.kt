/*
 * Fetches a single Race from one of two web service endpoints, getLastQuinte or getNextQuinte, and
 * delivers it to a matching listener. Both functions follow the same steps: build a fresh lenient
 * Gson and Retrofit client on ServiceConfig.baseURL, create the call with headers from
 * ServiceConfig.getHeaders(), log its URL and enqueue it. The two functions share no state, so
 * both can be in flight at once and may answer in either order.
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

abstract class QuinteLoader {
    companion object {
        private const val TAG = "QuinteLoader"

        /**
         * Returns right after enqueueing; the result arrives later through the listener.
         */
        fun getLastQuinte(listener: LastQuinteListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)
            val call: Call<Race> = service.getLastQuinte(
                ServiceConfig.getHeaders()
            )
            // request() only builds the request, so logging the URL sends nothing.
            Log.d("BRALENO", "url : ${call.request().url()}")
            call.enqueue(object : Callback<Race> {
                override fun onResponse(call: Call<Race>, response: Response<Race>) {
                    if (response.isSuccessful) {
                        // A successful reply without a body, such as 204, triggers no listener
                        // method.
                        response.body()?.let {
                            listener.onSuccessLastQuinte(it)
                        }
                    } else {
                        // Everything inside this try is caught, including a null error body, bad
                        // JSON and exceptions thrown by the listener; each reaches the listener
                        // as an error carrying the HTTP status.
                        try {
                            response.errorBody()!!.let {
                                // fromJson reads the body text consumed by string(); a JSON null
                                // yields a null WSError, so the next line throws and the catch
                                // reports a generic error.
                                val error = gson.fromJson(it.string(), WSError::class.java)
                                // The HTTP code always wins over any status in the JSON, so a 503
                                // reply gives statusCode 503.
                                error.statusCode = response.code()
                                listener.onErrorWSLastQuinte(error)
                            }
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSLastQuinte(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Logged, sent to Crashlytics and passed to the listener.
                override fun onFailure(call: Call<Race>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSLastQuinte(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * Same flow as getLastQuinte, but against getNextQuinte and reporting to a
         * NextQuinteListener.
         */
        fun getNextQuinte(listener: NextQuinteListener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)
            val call: Call<Race> = service.getNextQuinte(
                ServiceConfig.getHeaders()
            )
            Log.d("BRALENO", "url : ${call.request().url()}")
            call.enqueue(object : Callback<Race> {
                override fun onResponse(call: Call<Race>, response: Response<Race>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // The decoded Race is passed on as is, with no check of its fields.
                            listener.onSuccessNextQuinte(it)
                        }
                    } else {
                        try {
                            response.errorBody()!!.let {
                                val error = gson.fromJson(it.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSNextQuinte(error)
                            }
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            // Here statusCode still comes from the response, so a 400 reply whose
                            // body could not be parsed reports 400.
                            listener.onErrorWSNextQuinte(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Failures here are forwarded to the listener.
                override fun onFailure(call: Call<Race>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // No response exists in this path, so no status code is set on the WSError.
                    listener.onErrorWSNextQuinte(WSError().apply { detail = t.toString() })
                }
            })
        }
    }

    /**
     * Each request triggers at most one of these methods (the error one again if it throws),
     * possibly neither.
     */
    interface LastQuinteListener {
        /**
         * Receives the non-null Race decoded from a successful response body.
         */
        fun onSuccessLastQuinte(race: Race)
        fun onErrorWSLastQuinte(error: WSError)
    }

    interface NextQuinteListener {
        fun onSuccessNextQuinte(race: Race)
        /**
         * Gets a parsed server error carrying its HTTP status, or a synthesized one whose detail
         * is the exception text.
         */
        fun onErrorWSNextQuinte(error: WSError)
    }
}
