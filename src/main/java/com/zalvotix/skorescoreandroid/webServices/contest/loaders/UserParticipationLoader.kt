/*
 * Fetches a contest's user participations, and a participation's predictions, from the contest
 * service and hands the results to listener interfaces. Each companion function builds its own
 * lenient Gson, a Retrofit instance on ServiceConfig's contest base URL and a ContestAPI proxy,
 * then enqueues the call and returns at once. The callback captures that same Gson, so error
 * bodies are parsed into WSError with the same settings and then stamped with the HTTP code. Only
 * successful responses with a body, and error responses that parse, reach the listener; transport
 * failures and unparsable errors are only logged and reported to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserParticipation
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserPrediction
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state; all work happens in companion functions, so callers use them without creating an
 * instance.
 */
abstract class UserParticipationLoader {
    /**
     * Callbacks for getUserParticipationsContest; at most one of them fires per request, and
     * neither fires on transport failure.
     */
    interface Listener {
        fun onSuccessUserParticipationsContest(userParticipations: List<UserParticipation>)
        fun onErrorWSUserParticipationsContest(error: WSError)
    }

    /**
     * Callbacks for getUserPredictions, with the same delivery rules as Listener.
     */
    interface UserPredictionsListener {
        fun onSuccessUserPredictions(userPredictions: List<UserPrediction>)
        fun onErrorWSUserPredictions(error: WSError)
    }

    companion object {

        /**
         * Requests the participations for predictionContestId, passed to ContestAPI in its string
         * form (17 becomes "17"). Returns before the response arrives; on Android, Retrofit runs
         * the callback on the main thread by default.
         */
        fun getUserParticipationsContest(predictionContestId: Int, listener: Listener) {
            // Lenient parsing tolerates slightly malformed JSON, and this instance is reused below
            // to parse error bodies.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.getBaseContestURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(ContestAPI::class.java)
            val call =
                service.getUserParticipationsContest(ServiceConfig.getHeaders(), predictionContestId.toString())

            // call.request() builds the request without sending it, so the logged URL is the one
            // enqueue will send.
            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<List<UserParticipation>> {
                override fun onResponse(
                    call: Call<List<UserParticipation>>,
                    response: Response<List<UserParticipation>>
                ) {
                    if (response.isSuccessful) {
                        // A 2xx response whose body converts to null skips the listener entirely.
                        response.body()?.let {
                            listener.onSuccessUserParticipationsContest(it)
                        }
                    } else {
                        try {
                            // An error body can be read only once. The !! turns a missing body
                            // into an exception caught below, as do malformed JSON and an empty
                            // body (fromJson then returns null and the next assignment throws).
                            val body: ResponseBody = response.errorBody()!!
                            val wsError =
                                gson.fromJson<WSError>(body.string(), WSError::class.java)
                            // Overwrites any code in the JSON with the HTTP one, e.g. a 404 always
                            // gives statusCode 404.
                            wsError.statusCode = response.code()
                            listener.onErrorWSUserParticipationsContest(wsError)
                        } catch (excep: Exception) {
                            // Parsing failures end here, and the listener gets no error callback.
                            Log.e("ZALVOTIX", "", excep)
                            FirebaseCrashlytics.getInstance().recordException(excep)
                        }
                    }
                }

                // Network or conversion failures are only logged and reported; the listener is not
                // called.
                override fun onFailure(call: Call<List<UserParticipation>>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * Same flow as getUserParticipationsContest, keyed by userParticipationId and reporting
         * through UserPredictionsListener.
         */
        fun getUserPredictions(
            userParticipationId: Int,
            listener: UserPredictionsListener
        ) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.getBaseContestURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(ContestAPI::class.java)
            val call =
                service.getUserPredictions(ServiceConfig.getHeaders(), userParticipationId.toString())

            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<List<UserPrediction>> {
                override fun onResponse(
                    call: Call<List<UserPrediction>>,
                    response: Response<List<UserPrediction>>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            listener.onSuccessUserPredictions(it)
                        }
                    } else {
                        try {
                            val body: ResponseBody = response.errorBody()!!
                            val wsError =
                                gson.fromJson<WSError>(body.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                            listener.onErrorWSUserPredictions(wsError)
                        } catch (excep: Exception) {
                            // As above, an unparsable error is not forwarded to the listener.
                            Log.e("ZALVOTIX", "", excep)
                            FirebaseCrashlytics.getInstance().recordException(excep)
                        }
                    }
                }

                override fun onFailure(call: Call<List<UserPrediction>>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

    }
}
