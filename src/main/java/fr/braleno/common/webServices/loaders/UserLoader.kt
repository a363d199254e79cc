/*
 * Registers this device's token with the web service and later updates its record, both by posting
 * a UserBody filled from the arguments, a UTC timestamp and fixed literals. createUser reports
 * back through a UserListener, getting the server's UserBody on success or a WSError on any
 * failure. updateUser takes no listener and only logs its outcome, sending exceptions to
 * Crashlytics. Each call builds its own lenient Gson and Retrofit instance on
 * ServiceConfig.baseURL, so nothing is shared between the two. updateUser needs the numeric user
 * id, which the caller must supply.
 */
package fr.braleno.common.webServices.loaders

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
    companion object {
        /**
         * The token is stored as tok_id. The request is enqueued and the function returns at once,
         * so the listener runs later from Retrofit's callback, on the main thread on Android.
         */
        fun createUser(token: String, listener: UserListener) {
            // This uses lenient parsing, and the same instance is reused for error bodies in the
            // callback.
            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)

            // This is UTC time with a literal Z appended. It carries millisecond precision.
            val todayString = LocalDateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            // Every field except the token and the two timestamps is a fixed literal;
            // tok_bin_type_notif is fixed here, whereas updateUser takes it as an argument.
            val user = UserBody()
            user.tok_id = token
            // Creation and update times get the same string, computed once above, so both match to
            // the millisecond.
            user.tok_date = todayString
            user.tok_date_update = todayString
            user.tok_device = "a"
            user.tok_app_version = "1"
            user.tok_loc = "fr-fr"
            user.decal_time = "1"
            user.tok_bin_type_notif = "7"
            user.bad_return = "0"
            user.first_bad_return = "0000-00-00 00:00:00"

            val call = service.createUser(ServiceConfig.getHeaders(), user)

            // Logging the URL builds the request without sending it.
            Log.d("ZALVOTIX", "url : " + call.request().url())
            call.enqueue(object : Callback<UserBody> {
                override fun onResponse(call: Call<UserBody>, response: Response<UserBody>) {

                    if (response.isSuccessful) {
                        Log.i("BRALENO", "create user success")
                        // This shadows the outer user: it is the server's reply, not the body that
                        // was sent.
                        val user = response.body()
                        if (user != null) {
                            listener.onSuccessUser(user)
                        }

                    } else {
                        Log.i("BRALENO", "create user error")
                        // A missing error body, or one that isn't WSError JSON, throws inside this
                        // block; the catch then sends a WSError holding the HTTP code and the
                        // exception text.
                        try {
                            val error =
                                gson.fromJson(
                                    response.errorBody()!!.string(),
                                    WSError::class.java
                                )
                            // The HTTP code overwrites any status parsed from the body, so a 400
                            // reply gives statusCode 400.
                            error.statusCode = response.code()
                            listener.onErrorWSUser(error)
                        } catch (exception: Exception) {
                            Log.e("ZALVOTIX", "", exception)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                            listener.onErrorWSUser(WSError().apply { statusCode = response.code(); detail = exception.toString() })
                        }
                    }

                }

                // Failures are logged, reported to Crashlytics and passed to the listener.
                override fun onFailure(call: Call<UserBody>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    Log.i("BRALENO", "create user error")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // statusCode stays at WSError's default because no response arrived; only
                    // detail is filled.
                    listener.onErrorWSUser(WSError().apply { detail = t.toString() })
                }
            })
        }


        /**
         * This is fire-and-forget: there is no listener, so callers learn nothing of the outcome.
         * binType becomes a decimal string, so 3 is sent as "3".
         */
        fun updateUser(userId: Int, token: String, binType: Int) {
            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(WebServiceAPI::class.java)

            // This uses the same format as createUser: UTC time followed by a literal
            // Z.
            val todayString = LocalDateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            val user = UserBody()
            // Only updateUser sets id; createUser leaves it unset.
            user.id = userId
            user.tok_id = token
            // tok_date, like tok_date_update, is set to the current time on each update.
            user.tok_date = todayString
            user.tok_date_update = todayString
            user.tok_device = "a"
            user.tok_app_version = "1"
            user.tok_loc = "fr-fr"
            user.decal_time = "1"
            // This is the only field besides id and the timestamps that differs from createUser's
            // body.
            user.tok_bin_type_notif = binType.toString()
            user.bad_return = "0"
            user.first_bad_return = "0000-00-00 00:00:00"

            val call = service.updateUser(ServiceConfig.getHeaders(), user)

            Log.d("ZALVOTIX", "url : " + call.request().url())
            // The reply is taken as a raw ResponseBody, so a success body is never parsed.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    // Success is only logged, together with the bin type that was sent.
                    if (response.isSuccessful) {
                        Log.i("BRALENO", "update user success, new bintype : $binType")

                    } else {
                        try {
                            val error =
                                gson.fromJson(
                                    response.errorBody()!!.string(),
                                    WSError::class.java
                                )
                            error.statusCode = response.code()
                        } catch (exception: Exception) {
                            Log.e("ZALVOTIX", "", exception)
                            FirebaseCrashlytics.getInstance().recordException(exception)
                        }
                    }

                }

                // Transport failures are only logged and recorded, and nothing reaches the caller.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }


    /**
     * Only createUser uses this listener; onErrorWSUser receives HTTP, parse and transport
     * failures alike.
     */
    interface UserListener {
        fun onSuccessUser(user: UserBody)
        fun onErrorWSUser(error: WSError)
    }
}
