/*
 * Fetches icons from the contest service asynchronously and reports the results through listener
 * interfaces. Each call builds a new lenient Gson and Retrofit instance on
 * ServiceConfig.baseContestURL, logs the request URL and enqueues the request. A successful
 * response with a non-null body reaches the success callback. An error response is parsed into a
 * WSError that carries the HTTP status and goes to the error callback. Transport failures,
 * error-parsing exceptions and null success bodies are only logged or dropped, so the listener
 * then receives no callback.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.content.Context
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.Icon
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Has no instance members; callers use the companion functions directly, for example
 * IconLoader.getIcons(listener).
 */
abstract class IconLoader {

    /**
     * Receives the result of a single-icon request.
     */
    interface IconListener {
        fun onSuccessIcon(icon: Icon)
        fun onErrorWSIcon(error: WSError)
    }

    /**
     * Receives the result of the icon-list request.
     */
    interface IconsListener {
        fun onSuccessIcons(icons: List<Icon>)
        fun onErrorWSIcons(error: WSError)
    }

    companion object {
        private const val TAG = "IconLoader"
        /**
         * call /icons endpoint
         */
        fun getIcons(listener: IconsListener) {
            // The same Gson instance backs the response converter and the manual error-body
            // parsing below.
            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseContestURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

            val api = retrofit.create(ContestAPI::class.java)

            val call = api.getIcons(ServiceConfig.getHeaders())
            // request() builds the OkHttp request without sending it, so the URL can be logged
            // before enqueueing.
            val url = call.request().url()
            Log.d("ZALVOTIX", "url : $url")
            // enqueue runs the request off the calling thread, and Retrofit on Android delivers
            // these callbacks on the main thread.
            call.enqueue(object : Callback<List<Icon>> {

                override fun onResponse(call: Call<List<Icon>>, response: Response<List<Icon>>) {
                    if (response.isSuccessful) {
                        val icons = response.body()
                        // A successful response with a null body calls neither listener method.
                        icons?.let {
                            listener.onSuccessIcons(it)
                        }
                    } else {
                        try {
                            // A null error body or non-JSON content throws here. The catch then
                            // only logs and records the exception, and the listener is not
                            // notified.
                            val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            // The parsed status is overwritten with the HTTP code, for example
                            // 404, whatever the body contained.
                            error.statusCode = response.code()
                            listener.onErrorWSIcons(error)
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                // Network or conversion failures are logged and recorded only; neither listener
                // callback runs.
                override fun onFailure(call: Call<List<Icon>>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * call /icon endpoint
         */
        fun getIcon(context: Context?, iconId : Int, listener: IconListener) {

            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseContestURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

            val api = retrofit.create(ContestAPI::class.java)

            // The numeric id becomes the path segment, so id 7 requests "icon/7" relative to the
            // base URL.
            val call = api.getIcon(ServiceConfig.getHeaders(), iconId.toString())
            val url = call.request().url()
            Log.d("ZALVOTIX", "url : $url")
            call.enqueue(object : Callback<Icon> {

                override fun onResponse(call: Call<Icon>, response: Response<Icon>) {
                    if (response.isSuccessful) {
                        val icon = response.body()
                        // As with the list request, a null body here produces no callback.
                        icon?.let {
                            listener.onSuccessIcon(it)
                        }
                    } else {
                        try {
                            // The error body is parsed just as in getIcons, and any failure falls
                            // through to the catch without notifying the listener.
                            val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSIcon(error)
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                override fun onFailure(call: Call<Icon>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

    }
}
