/*
 * Fetches app parameters for the configured sport and hands them to a listener with the caller's
 * id. On a successful response with a body, it first stores the app key of each ad provider whose
 * id is 10 in private SharedPreferences through saveAppKey, and then calls onSuccess. HTTP errors
 * and transport failures are logged and reported to Crashlytics without notifying the listener.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Parameters
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class ParameterLoader {

    interface Listener {
        fun onSuccess(id: Int, data: Parameters)
    }

    companion object {

        /**
         * Name of the preference file and the key under which saveAppKey keeps the provider app
         * key.
         */
        private const val ADINCUBE_PREF = "adincube_pref"
        private const val APP_KEY_ADINCUBE = "app_key"

        const val KEY_INFORMATION = "information"
        const val KEY_INFORMATION_LINK = "informationLink"

        /**
         * context is kept by the callback until the response arrives, because saveAppKey needs it
         * then.
         */
        fun getData(context: Context, id: Int, token: String?, listener: Listener) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseURLRetrofit)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val service = retrofit.create(ZalvotixAPI::class.java)
            // Always sends ServiceConfig.sportId; unlike the other loaders, this request takes no
            // per-call sport.
            val call = service.getParameters(ServiceConfig.getParamsMap(), ServiceConfig.sportId.toString(), token)
            Log.d("ZALVOTIX", "url : " + call.request().url)
            call.enqueue(object : Callback<Parameters> {
                override fun onResponse(call: Call<Parameters>, response: Response<Parameters>) {
                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            if (data.getAdProviders() != null) {
                                // Every provider with id 10 is saved in list order, so if several
                                // match, the last one's key is the one left stored.
                                for (element in data.getAdProviders()!!) {
                                    if (element.id == 10) {
                                        saveAppKey(context, element.appKey)
                                    }
                                }
                            }

                            // Runs after the preference writes have been started with apply, which
                            // persists them in the background.
                            listener.onSuccess(id, data)
                        }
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

                override fun onFailure(call: Call<Parameters>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * Writes appKey when nothing non-empty is stored yet or when it differs from the stored
         * value. For example, stored "abc" and incoming "abc" means no write, stored "abc" and
         * incoming "xyz" overwrites it, and stored null writes the incoming key. A null context
         * does nothing.
         */
        internal fun saveAppKey(context: Context?, appKey: String?) {
            if (context != null) {
                val sharedPreferences = context.getSharedPreferences(ADINCUBE_PREF, Context.MODE_PRIVATE)
                val savedAppKey = sharedPreferences.getString(APP_KEY_ADINCUBE, null)
                // An empty stored string counts as unsaved, just like a missing one.
                if (!TextUtils.isEmpty(savedAppKey)) {
                    if (!TextUtils.equals(savedAppKey, appKey)) {
                        // If appKey is null here, putString with null removes the stored key.
                        sharedPreferences.edit().putString(APP_KEY_ADINCUBE, appKey).apply()
                    }
                } else {
                    sharedPreferences.edit().putString(APP_KEY_ADINCUBE, appKey).apply()
                }
            }
        }
    }
}
