/*
 * Fetches a betting tip for one event from the remote API and reports the outcome through a
 * Listener callback. getData builds a lenient Gson parser and a Retrofit client on each call,
 * requests the tip asynchronously, and routes the result to onSuccess or onError. Retrofit on
 * Android delivers these callbacks on the main thread.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.BettingTip
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BettingTipLoader {

    companion object {


        fun getData(eventId: Int, listener: Listener) {

            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(ZalvotixAPI::class.java)

            // The event id is sent to the endpoint as a string, together with the shared parameter
            // map from ServiceConfig.
            val call = api.getBettingTip(ServiceConfig.paramsMap, eventId.toString())

            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<BettingTip> {

                override fun onResponse(call: Call<BettingTip>, response: Response<BettingTip>) {

                    // response body
                    if (response.isSuccessful) {
                        // A successful response with a null body calls neither listener method.
                        response.body()?.let {
                            listener.onSuccess(it)
                        }
                    }
                    else {
                        // Any exception while reading or parsing the error body is logged and sent
                        // to Crashlytics instead of escaping the callback. This includes a null
                        // error body hitting the !! operator.
                        try {
                            val errorBody = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            errorBody.statusCode = response.code()
                        }
                        catch (e : Exception) {
                            Log.e("ZALVOTIX","",e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        // onError runs for every non-successful HTTP status, whether or not the
                        // error body parsed.
                        listener.onError()
                    }
                }

                // Network failures and response conversion errors end here, in the same onError
                // callback as an HTTP error.
                override fun onFailure(call: Call<BettingTip>, t: Throwable) {
                    Log.e("ZALVOTIX","",t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onError()
                }
            })

        }



    }

    interface Listener {
        fun onSuccess(data: BettingTip)
        fun onError()
    }
}
