/*
 * Loads tips grouped by competition for the current sport, filtered by an optional day,
 * competition and country. getData maps each missing filter to null, builds a lenient Gson and
 * Retrofit client, logs the URL and enqueues the call. A 2xx reply with a body is passed unchanged
 * to the optional listener along with the caller's id. Error replies and transport failures are
 * only logged and reported to Crashlytics.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.CompetitionDetail
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Parameters
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class PronoEventListLoader {

    interface Listener {
        fun onSuccess(id: Int, data: List<CompetitionDetail>)
    }

    companion object {
        /**
         * Zero in countryId or competitionDetailId means no filter. For example, countryId 0 with
         * competitionDetailId 15 sends competition "15" and a null country.
         */
        fun getData(context: Context?, id: Int, mDate: LocalDate?, countryId: Int, competitionDetailId: Int, listener: Listener?) {
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURLRetrofit)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(ZalvotixAPI::class.java)
            // The competition filter is passed before the country filter, the reverse of this
            // method's parameter order, so keep the arguments in the order getTipsList takes them
            // when editing.
            val call = api.getTipsList(ServiceConfig.paramsMap,
                ServiceConfig.sportId.toString(),
                if (mDate != null)
                    SimpleDateFormat("yyyy-MM-dd", Locale(Parameters.getLanguageCodeForDate(context))).format(mDate.toDate())
                else
                    null,
                if (competitionDetailId != 0) competitionDetailId.toString() else null,
                if (countryId != 0) countryId.toString() else null)
            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<List<CompetitionDetail>> {
                override fun onResponse(call: Call<List<CompetitionDetail>>, response: Response<List<CompetitionDetail>>) {
                    if (response.isSuccessful) {
                        val list: List<CompetitionDetail>? = response.body()
                        // A null body or a null listener leaves the result unused.
                        if (list != null) {
                            listener?.onSuccess(id, list)
                        }
                    } else {
                        try {
                            // A non-2xx reply is decoded as WSError with its HTTP status. A null
                            // error body or malformed JSON is caught, logged and reported.
                            val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            wsError.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }
                }

                // Transport failures, and bodies the converter cannot parse, are logged and
                // reported without notifying the listener.
                override fun onFailure(call: Call<List<CompetitionDetail>>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
