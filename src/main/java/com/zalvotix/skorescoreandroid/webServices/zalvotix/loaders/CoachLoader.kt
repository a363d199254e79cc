/*
 * Fetches one coach record for a given sport from the remote API and hands it to a Listener.
 * getData builds a lenient Gson parser and a Retrofit client per call, enqueues the request, and
 * passes the decoded Coach to onSuccess along with the caller's id. The Listener has only a
 * success method. HTTP errors and network failures are logged and recorded in Crashlytics but are
 * not reported back to the caller.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Coach
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class CoachLoader {

    companion object {


        /**
         * The id argument is not sent to the server; it is handed back unchanged to onSuccess.
         * sportId and coachId are converted to strings for getCoach.
         */
        fun getData(id: Int, coachId: Int, sportId: Int, listener: Listener) {

            val gson = GsonBuilder()
                .setLenient()
                .create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(ZalvotixAPI::class.java)

            val call = api.getCoach(ServiceConfig.paramsMap, sportId.toString(), coachId.toString())

            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<Coach> {

                override fun onResponse(call: Call<Coach>, response: Response<Coach>) {

                    // response body
                    if (response.isSuccessful) {
                        response.body()?.let {
                            listener.onSuccess(id, it)
                        }
                    }
                    else {
                        // A null error body makes the !! operator throw, which lands in the catch
                        // below along with any Gson parse failure.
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

                override fun onFailure(call: Call<Coach>, t: Throwable) {
                    Log.e("ZALVOTIX","",t)
                    FirebaseCrashlytics.getInstance().recordException(t)

                }
            })

        }



    }

    interface Listener {
        fun onSuccess(id: Int, data: Coach)
    }
}
