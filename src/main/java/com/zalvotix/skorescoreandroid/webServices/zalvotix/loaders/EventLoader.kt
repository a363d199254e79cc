/*
 * Fetches one event's details from the remote API and returns the decoded Event to a Listener with
 * the caller's id. getData picks one of three endpoints from the requested data type and the
 * full-odds flag, enqueues the call, and calls onSuccess on success. On HTTP errors or network
 * failures it only logs and records the exception in Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Event
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class EventLoader {

    companion object {


        fun getData(id: Int, eventId: Int, dataType: Event.DataType?, sportId: Int, listener: Listener, withFullOdds: Boolean = false) {

            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(ZalvotixAPI::class.java)

            // A non-null dataType other than ALL takes priority and sends its identifier, ignoring
            // withFullOdds; otherwise withFullOdds chooses between the two all-tabs endpoints. For
            // example, dataType null with withFullOdds true uses
            // getMatchDetailsWithAllTabsFullOdds, while dataType ALL with withFullOdds false uses
            // getMatchDetailsWithAllTabs.
            val call: Call<Event> = when {
                dataType != null && dataType != Event.DataType.ALL -> api.getMatchDetails(ServiceConfig.paramsMap, sportId.toString(), eventId.toString(), dataType.identifier.toString())
                withFullOdds -> api.getMatchDetailsWithAllTabsFullOdds(ServiceConfig.paramsMap, sportId.toString(), eventId.toString())
                else -> api.getMatchDetailsWithAllTabs(ServiceConfig.paramsMap, sportId.toString(), eventId.toString())
            }

            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<Event> {

                override fun onResponse(call: Call<Event>, response: Response<Event>) {

                    // response body
                    if (response.isSuccessful) {
                        // A successful response with a null body produces no callback.
                        response.body()?.let {
                            listener.onSuccess(id, it)
                        }
                    }
                    else {
                        // Error bodies are parsed leniently into WSError and stamped with the HTTP
                        // code. Parsing failures, including a null error body, go to the catch.
                        try {
                            val errorBody = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            errorBody.statusCode = response.code()
                        }
                        catch (e : Exception) {
                            Log.e("ZALVOTIX","",e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                override fun onFailure(call: Call<Event>, t: Throwable) {
                    Log.e("ZALVOTIX","",t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })

        }



    }

    interface Listener {
        fun onSuccess(id: Int, data: Event)
    }
}
