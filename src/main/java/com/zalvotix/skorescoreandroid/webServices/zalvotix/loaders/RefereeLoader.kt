/*
 * Fetches one referee's details, parsed as a Player, for a given sport and referee id, and
 * delivers them to a Listener. getData takes the sport id as a parameter instead of reading
 * ServiceConfig.sportId. Each call builds its own lenient Gson and Retrofit client and enqueues
 * the request asynchronously. Only a successful, non-null body reaches the Listener, while errors
 * and failures are logged and reported to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Player
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class RefereeLoader {

    interface Listener {
        fun onSuccess(id: Int, data: Player)
    }

    companion object {
        fun getData(id: Int, mRefereeId: Int, sportId: Int, listener: Listener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            // Both ids are sent as decimal strings. mRefereeId selects the referee, while id is
            // kept only to hand back to the listener.
            val refereeCall = api.getRefereeDetails(ServiceConfig.getParamsMap(), sportId.toString(), mRefereeId.toString())
            Log.d("ZALVOTIX", "url : " + refereeCall.request().url())
            refereeCall.enqueue(object : Callback<Player> {
                override fun onResponse(call: Call<Player>, response: Response<Player>) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            listener.onSuccess(id, it)
                        }
                    } else {
                        try {
                            // Reading errorBody() with string() consumes it, and a null body makes
                            // the !! throw. A throw here or a Gson parse error is caught below.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                override fun onFailure(call: Call<Player>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }

}
