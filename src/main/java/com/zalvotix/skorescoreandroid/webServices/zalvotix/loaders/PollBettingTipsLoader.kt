/*
 * Sends a vote for an event and only tells the listener whether the server accepted it. getData
 * builds a lenient Gson and Retrofit client, logs the URL and enqueues the call. A 2xx reply maps
 * to onSuccess, and any other status or a transport error maps to onFailure. The listener is
 * optional, so a null one still sends the vote but drops the outcome.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class PollBettingTipsLoader {

    interface Listener {
        fun onSuccess()
        fun onFailure()
    }

    companion object {
        fun getData(eventId: Int, vote: String?, listener: Listener?) {
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            // vote is nullable, and toString() on null yields the text "null", so that text is
            // sent when no vote is given.
            val call = api.sendBettingTips(eventId.toString(), vote.toString())
            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        listener?.onSuccess()
                    } else {
                        // onFailure fires before the error body is read, so the listener is told
                        // even when the body cannot be decoded.
                        listener?.onFailure()
                        try {
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                            // The catch covers a null error body at the !! as well as JSON that
                            // does not fit WSError.
                            Log.i("ZALVOTIX", "status code : " + wsError.statusCode)
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }
                }

                // Unlike the HTTP error path above, transport failures here are logged but not
                // reported to Crashlytics.
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    listener?.onFailure()
                }
            })
        }
    }
}
