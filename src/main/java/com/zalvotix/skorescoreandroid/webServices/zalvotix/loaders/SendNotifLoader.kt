/*
 * Asks the service at the getBaseFavURLRetrofit base URL to send a test push for a token, and
 * reports the outcome to a Listener through onSuccess or onError. getData uses the test-push
 * params map instead of the shared one. It builds a lenient Gson and Retrofit client per call and
 * enqueues the request asynchronously.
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

abstract class SendNotifLoader {

    interface Listener {
        fun onSuccess(id: Int)
        fun onError()
    }

    companion object {
        fun getData(id: Int, token: String?, listener: Listener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseFavURLRetrofit())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            // Calling toString on a null token gives the string "null", so a null token is still
            // sent as a value.
            val call = api.sendTestPush(ServiceConfig.getSendTestPushParamsMap(), ServiceConfig.sportId.toString(), token.toString())
            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        // A successful response with a null body calls neither onSuccess nor
                        // onError.
                        response.body()?.let {
                            listener.onSuccess(id)
                        }
                    } else {
                        try {
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                            Log.i("ZALVOTIX", "status code : " + wsError.statusCode)
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        // This runs after the try/catch, so onError fires for every HTTP error,
                        // whether or not the error body parsed.
                        listener.onError()
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    // Transport failures are logged and reported through onError but, unlike the
                    // HTTP error path, are not sent to Crashlytics.
                    Log.e("ZALVOTIX", "", t)
                    listener.onError()
                }
            })
        }
    }
}
