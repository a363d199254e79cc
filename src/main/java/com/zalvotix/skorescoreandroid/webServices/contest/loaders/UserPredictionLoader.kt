/*
 * Creates, deletes and lists user predictions against the contest service. Each companion function
 * builds its own lenient Gson, Retrofit instance and ContestAPI proxy, enqueues the call and
 * returns before the response arrives. Every failure path here reaches the listener. HTTP errors
 * arrive as a parsed WSError carrying the response code. Unparsable error bodies and transport
 * failures arrive as a WSError whose detail is the exception text. Create and delete share
 * Listener, which is why its success payload is nullable; listing for an event uses EventListener.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserPrediction
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserPredictionBody
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UserPredictionLoader {

    /**
     * Shared by createUserPrediction and deleteUserPrediction; delete passes null on success
     * because it has no prediction to return.
     */
    interface Listener {
        fun onSuccessUserPrediction(response: UserPrediction?)
        fun onErrorWSUserPrediction(error: WSError)
    }

    /**
     * Callbacks for getUserPredictionsForEvent; the error callback also fires on transport
     * failure.
     */
    interface EventListener {
        fun onSuccessUserPredictionsForEvent(response: List<UserPrediction>)
        fun onErrorWSUserPredictionsForEvent(error: WSError)
    }

    companion object {

        /**
         * Posts a new prediction for userId in the given contest and event. jwtToken defaults to
         * null and is handed to ServiceConfig.getHeaders as given.
         */
        fun createUserPrediction(
            userId: Int,
            predicationContestId: Int,
            choice: String,
            point: Int,
            eventId: Int,
            joker:Boolean,
            jwtToken: String? = null,
            listener: Listener
        ) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.getBaseContestURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(ContestAPI::class.java)

            // Related records are sent as resource paths built from ids, e.g. userId 42, contest 7
            // and event 1003 give "/users/42", "/prediction-contests/7" and "/events/1003".
            val predictionBody = UserPredictionBody().apply {
                user = "/users/" + userId
                predicationContest = "/prediction-contests/" + predicationContestId
                this.choice = choice
                this.point = point
                this.event = "/events/" + eventId
                this.joker = joker
                // marketLocale is read from ServiceConfig at call time rather than supplied by the
                // caller.
                this.marketLocale = ServiceConfig.getCountryCode()
                deviceType = "a"
            }

            val call = service.createUserPrediction(ServiceConfig.getHeaders(jwtToken), predictionBody)

            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<UserPrediction> {
                override fun onResponse(
                    call: Call<UserPrediction>,
                    response: Response<UserPrediction>
                ) {
                    if (response.isSuccessful) {
                        // A successful response whose body converts to null produces no callback
                        // at all.
                        response.body()?.let {
                            listener.onSuccessUserPrediction(it)
                        }
                    } else {
                        try {
                            val body: ResponseBody = response.errorBody()!!
                            val wsError =
                                gson.fromJson<WSError>(body.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                            listener.onErrorWSUserPrediction(wsError)
                        } catch (excep: Exception) {
                            Log.e("ZALVOTIX", "", excep)
                            FirebaseCrashlytics.getInstance().recordException(excep)
                            // Fallback when the error body is missing or unparsable. For example,
                            // a 500 with an empty body makes fromJson return null, so the
                            // statusCode assignment throws. The listener then receives statusCode
                            // 500 with the exception text as detail.
                            listener.onErrorWSUserPrediction(WSError().apply { detail = excep.toString(); statusCode = response.code() })
                        }
                    }
                }

                override fun onFailure(call: Call<UserPrediction>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // No HTTP response exists here, so statusCode is left unset and only detail
                    // describes the failure.
                    listener.onErrorWSUserPrediction(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * Deletes the prediction with userPredictionId. The response is typed as raw ResponseBody
         * and its content is ignored on success.
         */
        fun deleteUserPrediction(
            userPredictionId: Int,
            jwtToken: String? = null,
            listener: Listener
        ) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.getBaseContestURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(ContestAPI::class.java)

            val call = service.deleteUserPrediction(ServiceConfig.getHeaders(jwtToken), userPredictionId.toString())

            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful) {
                        Log.i("ZALVOTIX", "userPredictionId : $userPredictionId was deleted with success")
                        // Any 2xx counts as a deletion whatever the body holds, and the listener
                        // receives null instead of a prediction.
                        listener.onSuccessUserPrediction(null)
                    } else {
                        try {
                            val body: ResponseBody = response.errorBody()!!
                            val wsError =
                                gson.fromJson<WSError>(body.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                            listener.onErrorWSUserPrediction(wsError)
                        } catch (excep: Exception) {
                            Log.e("ZALVOTIX", "", excep)
                            FirebaseCrashlytics.getInstance().recordException(excep)
                            // Same fallback as in createUserPrediction: the exception text becomes
                            // detail, with the HTTP code kept.
                            listener.onErrorWSUserPrediction(WSError().apply { detail = excep.toString(); statusCode = response.code() })
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSUserPrediction(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * Lists the predictions for commonEventId, sent in its string form. getHeaders is called
         * without a token here, unlike in create and delete.
         */
        fun getUserPredictionsForEvent(
            commonEventId: Int,
            listener: EventListener
        ) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.getBaseContestURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service = retrofit.create(ContestAPI::class.java)
            val call =
                service.getUserPredictionsForEvent(ServiceConfig.getHeaders(), commonEventId.toString())

            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<List<UserPrediction>> {
                override fun onResponse(
                    call: Call<List<UserPrediction>>,
                    response: Response<List<UserPrediction>>
                ) {
                    if (response.isSuccessful) {
                        // As in createUserPrediction, a null converted body skips the callback.
                        response.body()?.let {
                            listener.onSuccessUserPredictionsForEvent(it)
                        }
                    } else {
                        try {
                            val body: ResponseBody = response.errorBody()!!
                            val wsError =
                                gson.fromJson<WSError>(body.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                            listener.onErrorWSUserPredictionsForEvent(wsError)
                        } catch (excep: Exception) {
                            Log.e("ZALVOTIX", "", excep)
                            FirebaseCrashlytics.getInstance().recordException(excep)
                            // Unparsable errors become a WSError carrying the exception text and
                            // the HTTP code, so EventListener always hears about a non-2xx
                            // response.
                            listener.onErrorWSUserPredictionsForEvent(WSError().apply { detail = excep.toString(); statusCode = response.code() })
                        }
                    }
                }

                // Failures here are logged and reported, then passed to EventListener as an error.
                override fun onFailure(call: Call<List<UserPrediction>>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSUserPredictionsForEvent(WSError().apply { detail = t.toString() })
                }
            })
        }

    }
}
