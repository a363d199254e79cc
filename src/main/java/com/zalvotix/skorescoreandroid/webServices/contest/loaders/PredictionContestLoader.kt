/*
 * Fetches a prediction contest, or its events grouped by country, from the contest web service
 * with Retrofit, and passes the result to a listener the caller supplies. Each companion function
 * builds its own lenient Gson and Retrofit instance on ServiceConfig.baseContestURL, picks one
 * ContestAPI call from its arguments, logs the request URL and enqueues the call asynchronously. A
 * successful response with a non-null body goes to the listener's success method. An unsuccessful
 * one is parsed into WSError, given the HTTP status code and sent to the error method. Transport
 * and parsing failures are only logged and recorded in Crashlytics, so the listener hears nothing.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.PredictionContest
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Country
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PredictionContestLoader {

  interface Listener {
    fun onSuccessPredictionContest(predictionContest: PredictionContest)
    fun onErrorWSPredictionContest(error: WSError)
  }

  interface EventsListener {
    fun onSuccessPredictionContestEvents(countries: List<Country>)
    fun onErrorWSPredictionContestEvents(error: WSError)
  }

  enum class PeriodEvents {
    NEXT,
    PREVIOUS
  }

  companion object {
    /**
     * A null predictionContestId asks for the current contest; any other value asks for that
     * contest by id, sent as its decimal string.
     */
    fun getPredictionContest(predictionContestId: Int? = null, listener: Listener) {
      // This Gson serves both the response converter and the manual parsing of error bodies below,
      // so both accept lenient JSON.
      val gson = GsonBuilder().setLenient().create()

      val retrofit =
          Retrofit.Builder().baseUrl(ServiceConfig.baseContestURL).addConverterFactory(
              GsonConverterFactory.create(gson)).build()

      val contestService = retrofit.create(ContestAPI::class.java)
      val predictionsCall: Call<PredictionContest> = if (predictionContestId == null) {
        contestService.getCurrentPredictionContest(ServiceConfig.getHeaders(),
            ServiceConfig.countryCode)
      } else {
        contestService.getPredictionContestWithId(ServiceConfig.getHeaders(),
            predictionContestId.toString(), ServiceConfig.countryCode)
      }
      Log.d("ZALVOTIX", "url : " + predictionsCall.request().url())
      predictionsCall.enqueue(object : Callback<PredictionContest> {
        override fun onResponse(call: Call<PredictionContest>, response: Response<PredictionContest>) {
          if (response.isSuccessful) {
            val predictionContest = response.body()
            // A successful response with a null body calls neither listener method.
            if (predictionContest != null) {
              listener.onSuccessPredictionContest(predictionContest)
            }
          } else {
            try {
              // If errorBody() is null, the !! throws, and the catch below handles that the same
              // way as a body that fails to parse.
              val error = gson.fromJson(response.errorBody()!!.string(),
                  WSError::class.java)
              // The assignment runs after parsing, so the HTTP code replaces any statusCode value
              // the JSON body carried.
              error.statusCode = response.code()
              listener.onErrorWSPredictionContest(error)
            } catch (e: java.lang.Exception) {
              Log.e("ZALVOTIX", "", e)
              FirebaseCrashlytics.getInstance().recordException(e)
            }
          }
        }

        // Network or conversion failures reach no listener method, so callers waiting on one
        // should not count on a callback.
        override fun onFailure(call: Call<PredictionContest>, t: Throwable) {
          Log.e("ZALVOTIX", "", t)
          FirebaseCrashlytics.getInstance().recordException(t)
        }
      })
    }

    fun getPredictionContestEvents(predictionContestId: Int, periodEvents: PeriodEvents, listener: EventsListener) {
      val gson = GsonBuilder().setLenient().create()

      val retrofit =
          Retrofit.Builder().baseUrl(ServiceConfig.baseContestURL).addConverterFactory(
              GsonConverterFactory.create(gson)).build()

      val contestService = retrofit.create(ContestAPI::class.java)
      // NEXT selects the next-events endpoint and PREVIOUS the previous-events one. Both send the
      // id as a string, the country code and the same constant final argument.
      val predictionsCall: Call<List<Country>> = if (periodEvents == PeriodEvents.NEXT) {
        contestService.getPredictionContestNextEvents(ServiceConfig.getHeaders(),
            predictionContestId.toString(), ServiceConfig.countryCode, "a")
      } else {
        contestService.getPredictionContestPreviousEvents(ServiceConfig.getHeaders(),
            predictionContestId.toString(), ServiceConfig.countryCode, "a")
      }
      Log.d("ZALVOTIX", "url : " + predictionsCall.request().url())
      predictionsCall.enqueue(object : Callback<List<Country>> {
        override fun onResponse(call: Call<List<Country>>, response: Response<List<Country>>) {
          if (response.isSuccessful) {
            val countries = response.body()
            // As with the contest fetch, a null success body is dropped silently.
            if (countries != null) {
              listener.onSuccessPredictionContestEvents(countries)
            }
          } else {
            try {
              val error = gson.fromJson(response.errorBody()!!.string(),
                  WSError::class.java)
              error.statusCode = response.code()
              listener.onErrorWSPredictionContestEvents(error)
            } catch (e: java.lang.Exception) {
              Log.e("ZALVOTIX", "", e)
              FirebaseCrashlytics.getInstance().recordException(e)
            }
          }
        }

        // Failures here are likewise only logged and recorded; the EventsListener is never told.
        override fun onFailure(call: Call<List<Country>>, t: Throwable) {
          Log.e("ZALVOTIX", "", t)
          FirebaseCrashlytics.getInstance().recordException(t)
        }
      })
    }
  }
}
