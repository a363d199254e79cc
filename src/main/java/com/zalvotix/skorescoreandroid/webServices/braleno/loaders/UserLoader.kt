/*
 * Registers and updates this device's notification token on the web service. createUser posts a
 * UserBody built from the token and the current UTC time. It returns the server's UserBody or a
 * WSError through UserListener. updateUser posts a similar body for a given user id with a
 * notification type chosen by the caller. It takes no listener, so its outcome shows only in the
 * logs and Crashlytics. Both functions build their own lenient Gson and Retrofit client per call
 * and enqueue the request asynchronously.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.WebServiceAPI
import com.zalvotix.skorescoreandroid.webServices.braleno.models.UserBody
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import okhttp3.ResponseBody
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UserLoader {

    interface UserListener {
        fun onSuccessUser(user: UserBody)
        fun onErrorWSUser(error: WSError)
    }

    companion object {

        /**
         * Registers the token with the server. A successful, non-empty reply reaches the
         * listener as the echoed UserBody, and a failure as a WSError.
         */
        fun createUser(token: String, listener: UserListener) {
            // The client is built fresh for each call. This gson decodes the reply and also parses
            // any error body.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(WebServiceAPI::class.java)

            // Taken as UTC time. The quoted T and Z in the pattern are written as literal
            // characters, not computed from an offset.
            val date = LocalDateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            // Both date fields get the same string. SSS pads milliseconds to three digits, so 7 ms
            // prints as .007.
            val body = UserBody()
            body.tok_id = token
            body.tok_date = date
            body.tok_date_update = date
            // These fields are fixed constants and are sent as written. Only the token and the two
            // dates change between createUser calls.
            body.tok_device = "a"
            body.tok_app_version = "1"
            body.tok_loc = "fr-fr"
            body.decal_time = "1"
            // createUser always sends notification type "7". updateUser lets the caller choose the
            // type.
            body.tok_bin_type_notif = "7"
            body.bad_return = "0"
            body.first_bad_return = "0000-00-00 00:00:00"

            val call = api.createUser(ServiceConfig.getHeaders(), body)
            Log.d("ZALVOTIX", "url : " + call.request().url())
            // enqueue returns at once, and on Android both callbacks run on the main thread.
            call.enqueue(object : Callback<UserBody> {
                override fun onResponse(call: Call<UserBody>, response: Response<UserBody>) {
                    if (response.isSuccessful()) {
                        Log.i("BRALENO", "create user success")

                        val userResponse = response.body()
                        // A successful reply with a null body is logged as success but reaches
                        // neither listener method.
                        if (userResponse != null) {
                            listener.onSuccessUser(userResponse)
                        }
                    } else {
                        Log.i("BRALENO", "create user error")
                        try {
                            // The parsed error is given the status code and passed to the listener.
                            // A null error body throws at !! and lands in the catch.
                            val jsonErr = response.errorBody()!!.string()
                            // An empty error body makes Gson return null, so the next line throws
                            // and the catch reports the fallback error with the HTTP status.
                            val error = gson.fromJson(jsonErr, WSError::class.java)
                            error.statusCode = response.code()
                            // The listener call is inside the try, so if onErrorWSUser throws, it
                            // is called again from the catch with the fallback error.
                            listener.onErrorWSUser(error)
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSUser(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }

                    }
                }

                // Transport failures and undecodable replies are logged, recorded and passed to
                // the listener.
                override fun onFailure(call: Call<UserBody>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    Log.i("BRALENO", "create user error")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // No statusCode is set here, so it keeps WSError's default, unlike the HTTP
                    // error path.
                    listener.onErrorWSUser(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * Sends the same fixed fields as createUser, with a fresh timestamp in both date fields
         * and binType as a decimal string. For example, binType 3 is sent as "3". The caller gets
         * no callback, so a request that fails goes unnoticed by the caller.
         */
        fun updateUser(userId: Int, token: String, binType: Int) {
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val api = retrofit.create(WebServiceAPI::class.java)
            // Uses the same UTC format as createUser, with literal T and Z characters.
            val date = LocalDateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            val body = UserBody()
            // id picks which server record this body updates; createUser leaves it
            // unset.
            body.id = userId
            body.tok_id = token
            body.tok_date = date
            body.tok_date_update = date
            body.tok_device = "a"
            body.tok_app_version = "1"
            body.tok_loc = "fr-fr"
            body.decal_time = "1"
            body.tok_bin_type_notif = binType.toString()
            body.bad_return = "0"
            body.first_bad_return = "0000-00-00 00:00:00"

            val call = api.updateUser(ServiceConfig.getHeaders(), body)
            Log.d("ZALVOTIX", "url : " + call.request().url())
            // The reply is typed as a raw ResponseBody, so Retrofit's built-in converter handles
            // it and Gson does not decode a successful reply.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful()) {
                        // The log names the requested binType, because the reply body is not read.
                        Log.i("BRALENO", "update user success, new bintype : $binType")
                    } else {
                        try {
                            // Any failure here, including a null or empty error body, ends in the
                            // catch, where it is logged and recorded.
                            val jsonErr = response.errorBody()!!.string()
                            val error = gson.fromJson(jsonErr, WSError::class.java)
                            error.statusCode = response.code()
                        } catch (e: Exception) {
                            Log.e("ZALVOTIX", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    // A transport failure is logged and recorded only, and the caller is not told.
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }
}
