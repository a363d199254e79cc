/*
 * Sends user account requests (login, creation, lookup, update and token refresh) to the contest
 * web service through Retrofit and reports the outcome through listener callbacks. Each companion
 * function builds its own lenient Gson instance and Retrofit client against
 * ServiceConfig.baseContestURL, fills a request body or path argument, and enqueues the call
 * asynchronously. A successful response with a non-null body goes to the success callback. A
 * non-successful response has its error body parsed into WSError, stamped with the HTTP status
 * code, and passed to the error callback. Transport failures and error bodies that cannot be
 * parsed are only logged and recorded to Crashlytics, and no state is kept between calls.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.TokenBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.User
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserToken
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no instance state; every request function lives in the companion object, so callers use
 * UserLoader.loginUser(...) and so on.
 */
class UserLoader {

    /**
     * Receives results from loginUser, createUser, getUser and updateUser; for any one response at
     * most one of these methods is called, and possibly neither.
     */
    interface Listener{
        fun onErrorWSUser(error: WSError)
        fun onSuccessUser(response: User)

    }

    /**
     * Receives results from refreshJwtTokenUser only, using the same success and error split as
     * Listener.
     */
    interface UserTokenListener{
        fun onErrorWSUserToken(error: WSError)
        fun onSuccessUserToken(response: UserToken)
    }

    companion object {

        /**
         * Posts the login payload; countryCode comes from ServiceConfig rather than a parameter,
         * and deviceType is fixed to "a". The positional order here is provider then token, which
         * is the reverse of createUser.
         */
        fun loginUser(email:String,firstName:String,lastName:String,provider:String,token:String,oauthToken:String, listener: Listener){

            // Lenient parsing accepts slightly malformed JSON; the same instance is reused in the
            // callback to parse error bodies.
            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseContestURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(ContestAPI::class.java)

            val userBody = UserBody()
            userBody.email = email
            userBody.firstName = firstName
            userBody.lastName = lastName
            userBody.countryCode = ServiceConfig.countryCode
            userBody.token = token
            userBody.provider = provider
            userBody.deviceType = "a"
            userBody.oauthToken = oauthToken

            // Calls getHeaders with no token, so this request is built without a JWT argument.
            val call = service.userLogin(ServiceConfig.getHeaders(),userBody)

            // call.request() builds the outgoing request without sending it, so the full URL can
            // be logged before enqueueing.
            Log.d("ZALVOTIX", "url : " + call.request().url())

            // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
            // thread by default.
            call.enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if (response.isSuccessful) {
                       // A 2xx response with no body, such as a 204, reaches neither listener
                       // method.
                       response.body()?.let { listener.onSuccessUser(it) }
                    } else {
                        try {
                            // A missing error body makes the !! throw, and an empty or non-object
                            // body makes fromJson fail or return null; in every such case the
                            // catch below handles it.
                            val errorBody = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            // The HTTP code replaces any status in the body, so a 401 response
                            // yields statusCode 401 whatever the JSON says.
                            errorBody.statusCode = response.code()
                            listener.onErrorWSUser(errorBody)
                        } catch (t: Exception) {
                            Log.e("ZALVOTIX", "", t)
                            FirebaseCrashlytics.getInstance().recordException(t)
                        }

                    }
                }

                // Covers network errors, timeouts and failures to convert a successful body, and
                // it also leaves the listener uncalled.
                override fun onFailure(call: Call<User>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * Exchanges a refresh token for a new UserToken; the body carries only refresh_token, and
         * the headers carry no JWT.
         */
        fun refreshJwtTokenUser(refreshToken:String,listener: UserTokenListener){
            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseContestURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(ContestAPI::class.java)

            val userTokenBody = TokenBody()
            userTokenBody.refresh_token = refreshToken

            val call = service.refreshToken(ServiceConfig.getHeaders(),userTokenBody)

            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<UserToken> {
                override fun onResponse(
                    call: Call<UserToken>,
                    response: Response<UserToken>
                ) {
                    if (response.isSuccessful) {
                        // As with the user calls, a successful response with a null body produces
                        // no callback.
                        response.body()?.let { listener.onSuccessUserToken(it)}
                    } else {
                        try {
                            // A missing or unparseable error body throws here and falls to the
                            // catch, so onErrorWSUserToken is skipped.
                            val errorBody = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            errorBody.statusCode = response.code()
                            listener.onErrorWSUserToken(errorBody)
                        } catch (t: Exception) {
                            Log.e("ZALVOTIX", "", t)
                            FirebaseCrashlytics.getInstance().recordException(t)
                        }
                    }
                }

                override fun onFailure(call: Call<UserToken>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * Builds the same payload as loginUser plus pseudo and icon, and sends it to the creation
         * endpoint. The positional order here is token then provider.
         */
        fun createUser(email:String,firstName:String,lastName:String, token:String,provider:String, oauthToken:String,pseudo:String,icon:String, listener: Listener){

            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseContestURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(ContestAPI::class.java)

            val userBody = UserBody()
            userBody.email = email
            userBody.firstName = firstName
            userBody.lastName = lastName
            userBody.countryCode = ServiceConfig.countryCode
            userBody.token = token
            userBody.provider = provider
            userBody.deviceType = "a"
            userBody.oauthToken = oauthToken
            userBody.pseudo = pseudo
            userBody.icon = icon

            // Success returns a User, so the same Listener serves both creation and login.
            val call = service.userCreate(ServiceConfig.getHeaders(),userBody)

            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessUser(it) }
                    } else {
                        try {
                            val errorBody = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            errorBody.statusCode = response.code()
                            listener.onErrorWSUser(errorBody)
                        } catch (t: Exception) {
                            Log.e("ZALVOTIX", "", t)
                            FirebaseCrashlytics.getInstance().recordException(t)
                        }

                    }
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * Fetches one user by id. The Int id is turned into a string path argument, and jwtToken
         * (null by default) is passed to getHeaders.
         */
        fun getUser(userId:Int,jwtToken:String? = null, listener: Listener){

            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseContestURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            val service = retrofit.create(ContestAPI::class.java)

            // Unlike login and creation, this passes the caller's token to getHeaders, even when
            // that token is null.
            val call = service.getUser(ServiceConfig.getHeaders(jwtToken),userId.toString())

            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessUser(it) }
                    } else {
                        try {
                            val errorBody = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            errorBody.statusCode = response.code()
                            listener.onErrorWSUser(errorBody)
                        } catch (t: Exception) {
                            Log.e("ZALVOTIX", "", t)
                            FirebaseCrashlytics.getInstance().recordException(t)
                        }

                    }
                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }

        /**
         * Sends only the display name and icon. The optional jwtToken comes before the listener,
         * so callers who leave it out must pass the listener as a named argument.
         */
        fun updateUser(userId: Int,pseudo:String,icon:String,jwtToken: String? = null, listener: Listener) {

            val gson = GsonBuilder().setLenient().create()

            val retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseContestURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            // Uses the User model as the request body rather than UserBody; fields other than
            // pseudo and icon keep whatever values User sets by default.
            val userBody = User()
            userBody.pseudo = pseudo
            userBody.icon = icon

            val service = retrofit.create(ContestAPI::class.java)
            // The id goes into the path as a string, and the result is delivered as an updated
            // User through onSuccessUser.
            val call = service.updateUser(ServiceConfig.getHeaders(jwtToken),userId.toString(),userBody)

            Log.d("ZALVOTIX", "url : " + call.request().url())

            call.enqueue(object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessUser(it) }
                    } else {
                        try {
                            val errorBody = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            errorBody.statusCode = response.code()
                            listener.onErrorWSUser(errorBody)
                        } catch (t: Exception) {
                            Log.e("ZALVOTIX", "", t)
                            FirebaseCrashlytics.getInstance().recordException(t)
                        }

                    }
                }

                // As in the other calls, a transport failure only logs and records the exception;
                // the listener is not called.
                override fun onFailure(call: Call<User>, t: Throwable) {
                    Log.e("ZALVOTIX", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                }
            })
        }
    }

}
