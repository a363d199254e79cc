/*
 * Loads one news detail, either by match id or by news id, and passes it to a listener along with
 * the caller's id. Each method builds its own lenient Gson and Retrofit client, sends the ids and
 * sportId as strings, turns an empty token into null and enqueues the call asynchronously. A
 * successful response with a body leads to onSuccess; a null body leads to no callback. Only
 * getDataWithMatchId calls onError, after both HTTP errors and failures. getData logs those cases
 * and reports them to Crashlytics without notifying the listener.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.common.base.Strings
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.NewsDetail
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class NewsDetailLoader {

    interface Listener {
        /**
         * id is echoed back unchanged from the request so callers can tell concurrent loads apart.
         */
        fun onSuccess(id: Int, data: NewsDetail)
        /**
         * Carries no detail; the parsed WSError is not passed on.
         */
        fun onError()
    }

    companion object {

        fun getDataWithMatchId(id: Int, matchId: Int, token: String?, sportId: Int, listener: Listener) {

            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val service = retrofit.create(ZalvotixAPI::class.java)
            // Strings.isNullOrEmpty makes "" and null both go out as null, so an empty token is
            // treated the same as no token.
            val call = service.getNewsDetailWithMatchID(ServiceConfig.getParamsMap(), matchId.toString(), sportId.toString(), if (Strings.isNullOrEmpty(token)) null else token)
            Log.d("ZALVOTIX", "url : " + call.request().url)
            call.enqueue(object : Callback<NewsDetail> {
                override fun onResponse(call: Call<NewsDetail>, response: Response<NewsDetail>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) listener.onSuccess(id, data)
                    } else {
                        try {
                            // A null or non-JSON error body throws here and is caught; in either
                            // case onError still follows.
                            val error = gson.fromJson<WSError>(response.errorBody()!!.string(), WSError::class.java);
                            error.statusCode = response.code()

                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        // Runs after the try/catch, so the listener is notified whether or not the
                        // error body could be parsed.
                        listener.onError()
                    }
                }

                override fun onFailure(call: Call<NewsDetail>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // Transport failures also reach onError, so for this method every non-success
                    // outcome except a null body notifies the listener.
                    listener.onError()
                }
            })
        }

        /**
         * Sends the same kind of request as getDataWithMatchId but is keyed by newsId, and it
         * never calls onError.
         */
        fun getData(id: Int, newsId: Int, token: String?, sportId: Int, listener: Listener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val service = retrofit.create(ZalvotixAPI::class.java)
            val call = service.getNewsDetail(ServiceConfig.getParamsMap(), newsId.toString(), sportId.toString(), if (Strings.isNullOrEmpty(token)) null else token)
            Log.d("ZALVOTIX", "url : " + call.request().url)
            call.enqueue(object : Callback<NewsDetail> {
                override fun onResponse(call: Call<NewsDetail>, response: Response<NewsDetail>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) listener.onSuccess(id, data)
                    } else {
                        try {
                            val error = gson.fromJson<WSError>(response.errorBody()!!.string(), WSError::class.java);
                            error.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }

                }

                // Failures are logged and reported only; callers waiting on this listener get no
                // signal.
                override fun onFailure(call: Call<NewsDetail>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
