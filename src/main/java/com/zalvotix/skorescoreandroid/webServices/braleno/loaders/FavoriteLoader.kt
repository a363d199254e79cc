/*
 * Sends a user's favorite changes and favorites lookup to a web service, and reports each outcome
 * asynchronously through a listener made for that operation. Each companion function builds a
 * lenient Gson, a Retrofit instance on ServiceConfig.baseURL and a WebServiceAPI proxy. It then
 * fills a FavoriteBody or passes the user id, logs the request URL and enqueues the call. A
 * response takes one of three paths: a successful response hands its body to the success method,
 * an HTTP error has its error body parsed into WSError with the status code attached, and a
 * transport failure becomes a WSError holding only the exception text. No state is kept between
 * calls.
 */
package com.zalvotix.skorescoreandroid.webServices.braleno.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.WebServiceAPI
import com.zalvotix.skorescoreandroid.webServices.braleno.models.FavoriteBody
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Favorites
import com.zalvotix.skorescoreandroid.webServices.braleno.models.MeetingFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.QuinteFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.RaceFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds only listener contracts and the Type enum; all the work lives in the companion, so callers
 * never create an instance.
 */
class FavoriteLoader {
    /**
     * Callback pair for addRaceToFavorite. The success method gets the parsed RaceFav. The error
     * method gets a WSError built either from an HTTP error response or from a network failure.
     */
    interface FavoriteRaceListener {
        fun onSuccessRaceFavorite(raceFav: RaceFav)
        fun onErrorWSRaceFavorite(error: WSError)
    }

    /**
     * Callback pair for addMeetingToFavorite, with the same split between a parsed MeetingFav and
     * a WSError.
     */
    interface FavoriteMeetingListener {
        fun onSuccessMeetingFavorite(meetingFav: MeetingFav)
        fun onErrorWSMeetingFavorite(error: WSError)
    }

    /**
     * Callback pair for addQuinteToFavorite, with the same split between a parsed QuinteFav and a
     * WSError.
     */
    interface FavoriteQuinteListener {
        fun onSuccessQuinteFavorite(quinteFav: QuinteFav)
        fun onErrorWSQuinteFavorite(error: WSError)
    }

    /**
     * The delete success method gets back the Type that was passed to deleteFavorite, not server
     * data, because the delete response body is never read.
     */
    interface FavoriteDeleteListener {
        fun onSuccessDeleteFavorite(type: Type)
        fun onErrorWSDeleteFavorite(error: WSError)
    }

    /**
     * Receives the parsed Favorites from getFavorites, or a WSError.
     */
    interface FavoritesListener {
        fun onSuccessFavorites(favorites: Favorites)
        fun onErrorWSFavorites(error: WSError)
    }

    /**
     * Each constant's name, lowercased, becomes the type string sent to the server, so renaming a
     * constant changes the value that goes over the wire.
     */
    enum class Type {
        MEETING, RACE, QUINTE
    }

    /**
     * Each method builds its own Gson and Retrofit and returns at once. The listener is called
     * for a successful response with a body, and for every error response or failure. Network
     * failures and unparsable error bodies are logged, sent to Crashlytics and passed to the
     * listener's error method.
     */
    companion object {
        /**
         * Marks a race as a favorite for the user. The Gson built here does not call
         * serializeNulls, so a null id is left out of the JSON instead of being sent as null.
         */
        fun addRaceToFavorite(id: Long?, userId: Int, listener: FavoriteRaceListener) {
            // One lenient Gson serves both the Retrofit converter and the manual parse of error
            // bodies below, so both accept loosely formed JSON.
            val gson = GsonBuilder()
                .setLenient()
                .create()
            // ServiceConfig.baseURL is read on every call, so a change to it applies to the next
            // request.
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(WebServiceAPI::class.java)
            val favoriteBody = FavoriteBody()
            favoriteBody.id_race = id
            // Race and meeting favorites send id_notif 10, while quinte favorites send 20; the
            // value is passed through unchanged.
            favoriteBody.id_notif = 10
            favoriteBody.id_user = userId.toString()
            // Example: Type.RACE.toString() is "RACE", which lowercases to "race".
            favoriteBody.type = Type.RACE.toString().lowercase()
            Log.i("BRALENO", "id_race : " + favoriteBody.id_race)
            // id_meeting is never assigned in this function, so this line logs whatever value
            // FavoriteBody starts with.
            Log.i("BRALENO", "id_meeting : " + favoriteBody.id_meeting)
            Log.i("BRALENO", "id_notif : " + favoriteBody.id_notif)
            Log.i("BRALENO", "id_user : " + favoriteBody.id_user)
            Log.i("BRALENO", "type : " + favoriteBody.type)
            // Headers are fetched from ServiceConfig.getHeaders() when the call is built, not
            // cached.
            val call = api.addRaceToFavorite(ServiceConfig.getHeaders(), favoriteBody)
            // call.request() builds the OkHttp request without sending it, so the final URL can be
            // logged before enqueue.
            Log.d("BRALENO", "url : " + call.request().url())
            // enqueue returns at once. On Android, Retrofit runs onResponse and onFailure on the
            // main thread by default, so listener methods run there too.
            call.enqueue(object : Callback<RaceFav> {
                override fun onResponse(call: Call<RaceFav>, response: Response<RaceFav>) {
                    // isSuccessful covers codes 200 to 299. If a 2xx response has a null body,
                    // neither listener method runs.
                    if (response.isSuccessful) {
                        Log.i("BRALENO", "create race favorite success")

                        response.body()?.let { listener.onSuccessRaceFavorite(it) }
                    } else {
                        Log.i("BRALENO", "create favorite error")
                        try {
                            // If errorBody() is null, the !! throws inside the try and lands in
                            // the catch, so the listener gets an error carrying the HTTP status.
                            // The error body can be read only once.
                            val error = gson.fromJson(
                                response.errorBody()!!.string(),
                                WSError::class.java
                            )
                            // The HTTP code, for example 404, replaces any statusCode the JSON
                            // error body contained.
                            error.statusCode = response.code()
                            listener.onErrorWSRaceFavorite(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            // If the error body is empty, Gson returns null and reading
                            // error.statusCode throws, so this fallback runs. It still reports the
                            // HTTP code, with the exception text in detail.
                            listener.onErrorWSRaceFavorite(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Retrofit calls this for transport errors and also when a 2xx body cannot be
                // converted. statusCode is not set here, so it keeps WSError's default.
                override fun onFailure(call: Call<RaceFav>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    Log.i("BRALENO", "create favorite error")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSRaceFavorite(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * Follows the same flow as addRaceToFavorite, except that the id goes into id_meeting and
         * the type sent is "meeting".
         */
        fun addMeetingToFavorite(id: Long?, userId: Int, listener: FavoriteMeetingListener) {
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(WebServiceAPI::class.java)
            val favoriteBody = FavoriteBody()
            // id_race is left unassigned, so only the meeting id is tied to this favorite.
            favoriteBody.id_meeting = id
            favoriteBody.id_notif = 10
            favoriteBody.id_user = userId.toString()
            favoriteBody.type = Type.MEETING.toString().lowercase()
            Log.i("BRALENO", "id_race : " + favoriteBody.id_race)
            Log.i("BRALENO", "id_meeting : " + favoriteBody.id_meeting)
            Log.i("BRALENO", "id_notif : " + favoriteBody.id_notif)
            Log.i("BRALENO", "id_user : " + favoriteBody.id_user)
            Log.i("BRALENO", "type : " + favoriteBody.type)
            val call = api.addMeetingToFavorite(ServiceConfig.getHeaders(), favoriteBody)
            Log.d("BRALENO", "url : " + call.request().url())
            call.enqueue(object : Callback<MeetingFav> {
                override fun onResponse(call: Call<MeetingFav>, response: Response<MeetingFav>) {
                    if (response.isSuccessful) {
                        Log.i("BRALENO", "create meeting favorite success")
                        // Kotlin turns a null body into the text "null" here, so the log line
                        // never throws.
                        Log.i("BRALENO", "response : " + response.body().toString())
                        response.body()?.let { listener.onSuccessMeetingFavorite(it) }
                    } else {
                        Log.i("BRALENO", "create favorite error")
                        try {
                            // Uses the same parse-or-fallback path as the race variant; string()
                            // consumes the error body, so it cannot be read a second time.
                            val error = gson.fromJson(
                                response.errorBody()!!.string(),
                                WSError::class.java
                            )
                            error.statusCode = response.code()
                            listener.onErrorWSMeetingFavorite(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSMeetingFavorite(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                override fun onFailure(call: Call<MeetingFav>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    Log.i("BRALENO", "create favorite error")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSMeetingFavorite(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * A quinte favorite carries no race or meeting id, only the user id, id_notif 20 and type
         * "quinte".
         */
        fun addQuinteToFavorite(userId: Int, listener: FavoriteQuinteListener) {
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(WebServiceAPI::class.java)
            val favoriteBody = FavoriteBody()
            // This is the only function that sends 20; the two other add functions send 10.
            favoriteBody.id_notif = 20
            favoriteBody.id_user = userId.toString()
            favoriteBody.type = Type.QUINTE.toString().lowercase()
            Log.i("BRALENO", "id_race : " + favoriteBody.id_race)
            Log.i("BRALENO", "id_meeting : " + favoriteBody.id_meeting)
            Log.i("BRALENO", "id_notif : " + favoriteBody.id_notif)
            Log.i("BRALENO", "id_user : " + favoriteBody.id_user)
            Log.i("BRALENO", "type : " + favoriteBody.type)
            val call = api.addQuinteToFavorite(ServiceConfig.getHeaders(), favoriteBody)
            Log.d("BRALENO", "url : " + call.request().url())
            call.enqueue(object : Callback<QuinteFav> {
                override fun onResponse(call: Call<QuinteFav>, response: Response<QuinteFav>) {
                    if (response.isSuccessful) {
                        Log.i("BRALENO", "create quinte favorite success")
                        Log.i("BRALENO", "response : " + response.body().toString())
                        response.body()?.let { listener.onSuccessQuinteFavorite(it) }
                    } else {
                        Log.i("BRALENO", "create favorite error")
                        try {
                            // An empty or non-JSON error body leads to the catch below, which
                            // still reports response.code().
                            val error = gson.fromJson(
                                response.errorBody()!!.string(),
                                WSError::class.java
                            )

                            error.statusCode = response.code()
                            listener.onErrorWSQuinteFavorite(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSQuinteFavorite(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                override fun onFailure(call: Call<QuinteFav>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    Log.i("BRALENO", "create favorite error")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSQuinteFavorite(WSError().apply { detail = t.toString() })
                }
            })
        }

        /**
         * Removes a favorite. The id goes into id_meeting or id_race depending on type. For QUINTE
         * the id is dropped and only the user and type are sent. id_notif is never set here.
         */
        fun deleteFavorite(id: Long?, userId: Int, type: Type, listener: FavoriteDeleteListener) {
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(WebServiceAPI::class.java)
            val favoriteBody = FavoriteBody()
            // Example: deleteFavorite(7, 3, Type.RACE, l) sends id_race 7, id_user "3" and type
            // "race", and leaves id_meeting unset.
            when (type) {
                Type.MEETING -> {
                    favoriteBody.id_meeting = id
                }
                Type.RACE -> {
                    favoriteBody.id_race = id
                }
                else -> {}
            }
            favoriteBody.id_user = userId.toString()
            favoriteBody.type = type.toString().lowercase()
            Log.i("BRALENO", "type : " + favoriteBody.type)
            val call = api.deleteFavorite(ServiceConfig.getHeaders(), favoriteBody)
            Log.d("BRALENO", "url : " + call.request().url())
            // The reply is typed as a raw ResponseBody and never parsed, so any 2xx counts as
            // success, even with an empty body.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>,
                ) {
                    if (response.isSuccessful) {
                        Log.i("BRALENO", "delete favorite success")
                        // The type the caller asked to delete is echoed back, so one listener can
                        // tell which kind of favorite was removed.
                        listener.onSuccessDeleteFavorite(type)
                    } else {
                        Log.i("BRALENO", "delete favorite error")
                        try {
                            val error = gson.fromJson(
                                response.errorBody()!!.string(),
                                WSError::class.java
                            )
                            // The HTTP code replaces any statusCode that came in the parsed body.
                            error.statusCode = response.code()
                            listener.onErrorWSDeleteFavorite(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSDeleteFavorite(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Transport failures leave statusCode at WSError's default, so callers can tell
                // them apart from HTTP errors, which always carry a code.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    Log.i("BRALENO", "create favorite error")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSDeleteFavorite(WSError().apply { detail = t.toString() })
                }
            })
        }

        // RETRIEVE FAVORITE ##
        fun getFavorites(userId: Int, listener: FavoritesListener) {
            // Fetches every favorite for the user. userId is passed as a string, so 42 becomes
            // "42", and no FavoriteBody is built.
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val api = retrofit.create(WebServiceAPI::class.java)
            // Unlike the other functions, this one passes the user id to WebServiceAPI directly
            // instead of in a request body.
            val call = api.getFavorites(ServiceConfig.getHeaders(), userId.toString())
            Log.d("BRALENO", "url : " + call.request().url())
            call.enqueue(object : Callback<Favorites> {
                override fun onResponse(call: Call<Favorites>, response: Response<Favorites>) {
                    if (response.isSuccessful) {
                        // A successful response with a null body calls no listener method.
                        response.body()?.let { listener.onSuccessFavorites(it) }
                    } else {
                        try {
                            val error = gson.fromJson(
                                response.errorBody()!!.string(),
                                WSError::class.java
                            )
                            // The status code is attached so the caller can react to specific HTTP
                            // codes even when the body's own fields differ.
                            error.statusCode = response.code()
                            listener.onErrorWSFavorites(error)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSFavorites(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Runs on transport errors or when the Favorites body cannot be converted; detail
                // holds the exception's toString().
                override fun onFailure(call: Call<Favorites>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    listener.onErrorWSFavorites(WSError().apply { detail = t.toString() })
                }
            })
        }
    }
}
