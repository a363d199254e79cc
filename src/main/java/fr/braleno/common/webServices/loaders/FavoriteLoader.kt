/*
 * Sends favorite requests to a web service with Retrofit and reports each result to a
 * caller-supplied listener. Every companion function builds its own lenient Gson, a Retrofit
 * instance on ServiceConfig.baseURL and a WebServiceAPI proxy. Where a request needs one, it fills
 * a FavoriteBody, then logs the URL and enqueues the call. On a 2xx reply the success method gets
 * the parsed body, or the Type for deletion. On a non-2xx reply it gets a WSError read from the
 * error body and stamped with the HTTP code, and any exception along that path or a transport
 * failure is logged, recorded in Crashlytics and turned into a WSError whose detail is the
 * exception text.
 */
package fr.braleno.common.webServices.loaders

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
 * Holds no instance state: every request function lives in the companion object and keeps what it
 * needs in locals, so calls never share a Gson, Retrofit or listener.
 */
class FavoriteLoader {

    companion object {

        //#region FAVORITES

        fun getFavorites(userId: Int, listener: FavoritesListener) {
            // Fetches the favorites of userId. The listener hears nothing on a successful
            // response with a null body. A transport failure, or an error body that is missing or
            // cannot be parsed, is logged, recorded in Crashlytics and passed to the listener.
            val gson = GsonBuilder().setLenient().create()
            // A new Retrofit is built on every call, so a change to ServiceConfig.baseURL takes
            // effect on the next request without any reset.
            val retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseURL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val api = retrofit.create(WebServiceAPI::class.java)
            // The Int userId is sent as its decimal text, so 42 goes out as "42".
            val call = api.getFavorites(ServiceConfig.getHeaders(), userId.toString())

            // call.request() only builds the outgoing request, so the URL can be logged before
            // enqueue sends it.
            Log.d("BRALENO", "url : " + call.request().url())

            call.enqueue(object : Callback<Favorites> {
                override fun onResponse(call: Call<Favorites>, response: Response<Favorites>) {
                    if (response.isSuccessful) {
                        response.body()?.let { listener.onSuccessFavorites(it)}
                    }
                    else {
                        try {
                            // The same lenient Gson parses the error body. A null errorBody throws
                            // here and is caught below, just like a JSON parse error, and the
                            // listener gets an error carrying the HTTP status in either case.
                            val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSFavorites(error)
                        }
                        catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSFavorites(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                // Network or conversion failures end here and are passed to the listener.
                override fun onFailure(call: Call<Favorites>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // No HTTP code exists on a transport failure, so statusCode keeps the WSError
                    // default and the listener must rely on detail.
                    listener.onErrorWSFavorites(WSError().apply { detail = t.toString() })
                }
            })
        }

        //#endregion

        //#region RACE

        fun addRaceToFavorite(id: Long?, userId: Int, listener: FavoriteRaceListener) {
            // Adds a race favorite, with the same Retrofit setup and reply handling as
            // getFavorites. The id is passed through as given, even when null, and only id_race
            // receives it.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val api = retrofit.create(WebServiceAPI::class.java)
            val favoriteBody = FavoriteBody()
            favoriteBody.id_race = id
            // id_notif is fixed at 10 for races and meetings and at 20 for the quinte, and is not
            // set at all on deletion.
            favoriteBody.id_notif = 10
            favoriteBody.id_user = userId.toString()
            // The type string comes from the enum constant name, so Type.RACE becomes "race".
            favoriteBody.type = Type.RACE.toString().lowercase()
            // These logs print every body field, including the unused id_meeting, which shows
            // whatever default FavoriteBody gives it.
            Log.i("BRALENO", "id_race : " + favoriteBody.id_race)
            Log.i("BRALENO", "id_meeting : " + favoriteBody.id_meeting)
            Log.i("BRALENO", "id_notif : " + favoriteBody.id_notif)
            Log.i("BRALENO", "id_user : " + favoriteBody.id_user)
            Log.i("BRALENO", "type : " + favoriteBody.type)

            val call = api.addRaceToFavorite(ServiceConfig.getHeaders(), favoriteBody)

            Log.d("BRALENO", "url : " + call.request().url())

            call.enqueue(object : Callback<RaceFav> {
                override fun onResponse(call: Call<RaceFav>, response: Response<RaceFav>) {
                    if (response.isSuccessful) {
                        Log.i("BRALENO", "create race favorite success")
                        // A 2xx reply with an empty body reaches neither listener method.
                        response.body()?.let { listener.onSuccessRaceFavorite(it) }
                    }
                    else {
                        Log.i("BRALENO", "create favorite error")
                        try {
                            // The error body is read with the same lenient Gson, and a missing
                            // errorBody or unparsable JSON falls into the catch below, so the
                            // listener still hears the HTTP code.
                            val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSRaceFavorite(error)
                        }
                        catch (e: Exception){
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSRaceFavorite(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                override fun onFailure(call: Call<RaceFav>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    Log.i("BRALENO", "create favorite error")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // As in getFavorites, the error passed here has only detail set.
                    listener.onErrorWSRaceFavorite(WSError().apply { detail = t.toString() })
                }
            })
        }

        //#endregion

        //#region MEETING

        fun addMeetingToFavorite(id: Long?, userId: Int, listener: FavoriteMeetingListener) {
            // Mirrors addRaceToFavorite, except that the id goes into id_meeting and the type
            // string is "meeting".
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val api = retrofit.create(WebServiceAPI::class.java)
            val favoriteBody = FavoriteBody()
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
                        // The body is logged before the null check, so an empty 2xx reply prints
                        // "null" and then calls nothing.
                        Log.i("BRALENO", "response : " + response.body())
                        response.body()?.let { listener.onSuccessMeetingFavorite(it) }
                    }
                    else {
                        Log.i("BRALENO", "create favorite error")
                        try {
                            val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSMeetingFavorite(error)
                        }
                        catch (e: Exception){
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

        //#endregion

        //#region QUINTE

        fun addQuinteToFavorite(userId: Int, listener: FavoriteQuinteListener) {
            // Takes no id: the body carries only id_notif 20, the user and the type "quinte", and
            // id_race and id_meeting keep their defaults.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val api = retrofit.create(WebServiceAPI::class.java)
            val favoriteBody = FavoriteBody()
            favoriteBody.id_notif = 20
            favoriteBody.id_user = userId.toString()
            // Kotlin's lowercase() uses the invariant locale, so "QUINTE" always becomes "quinte",
            // even on a device whose default locale lowercases "I" differently.
            favoriteBody.type = Type.QUINTE.toString().lowercase()
            Log.i("BRALENO", "id_race : " + favoriteBody.id_race)
            Log.i("BRALENO", "id_meeting : " + favoriteBody.id_meeting)
            Log.i("BRALENO", "id_notif : " + favoriteBody.id_notif)
            Log.i("BRALENO", "id_user : " + favoriteBody.id_user)
            Log.i("BRALENO", "type : " + favoriteBody.type)

            // The reply is read as QuinteFav and goes to onSuccessQuinteFavorite, or to
            // onErrorWSQuinteFavorite on failure.
            val call = api.addQuinteToFavorite(ServiceConfig.getHeaders(), favoriteBody)

            Log.d("BRALENO", "url : " + call.request().url())

            call.enqueue(object : Callback<QuinteFav> {
                override fun onResponse(call: Call<QuinteFav>, response: Response<QuinteFav>) {
                    if (response.isSuccessful) {
                        Log.i("BRALENO", "create quinte favorite success")
                        Log.i("BRALENO", "response : " + response.body())
                        response.body()?.let { listener.onSuccessQuinteFavorite(it) }
                    }
                    else {
                        Log.i("BRALENO", "create favorite error")
                        try {
                            val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSQuinteFavorite(error)
                        }
                        catch (e: Exception){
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

        //#endregion

        //#region WHATEVER TYPE

        fun deleteFavorite(id: Long?, userId: Int, type: Type, listener: FavoriteDeleteListener) {
            // Removes a favorite of any kind. The Type chooses which id field is filled and also
            // sets the type string the server receives.
            val gson = GsonBuilder().setLenient().create()
            val retrofit = Retrofit.Builder().baseUrl(ServiceConfig.baseURL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
            val api = retrofit.create(WebServiceAPI::class.java)
            val favoriteBody = FavoriteBody()
            // Only RACE and MEETING copy the id. For QUINTE the id argument is ignored, so a
            // quinte favorite is identified by user and type alone.
            when (type) {
                Type.RACE -> {
                    favoriteBody.id_race = id
                }
                Type.MEETING -> {
                    favoriteBody.id_meeting = id
                }
                Type.QUINTE -> { } //Nothing to do
            }
            // Unlike the add functions, no id_notif is set here, so it keeps the FavoriteBody
            // default.
            favoriteBody.id_user = userId.toString()
            favoriteBody.type = type.toString().lowercase()
            Log.i("BRALENO", "type : " + favoriteBody.type)

            val call = api.deleteFavorite(ServiceConfig.getHeaders(), favoriteBody)

            Log.d("BRALENO", "url : " + call.request().url())

            // The reply is taken as a raw ResponseBody, so no Gson conversion runs on success and
            // a 2xx reply of any content counts as done.
            call.enqueue(object : Callback<ResponseBody> {

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        Log.i("BRALENO", "delete favorite success")
                        // The listener gets back the Type it passed in, not any server data, so
                        // one listener can tell which kind of favorite was removed.
                        listener.onSuccessDeleteFavorite(type)
                    }
                    else {
                        Log.i("BRALENO", "delete favorite error")
                        try {
                            // A non-2xx reply follows the same error-body parsing and fallback as
                            // the add functions.
                            val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                            error.statusCode = response.code()
                            listener.onErrorWSDeleteFavorite(error)
                        }
                        catch (e: Exception){
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                            listener.onErrorWSDeleteFavorite(WSError().apply { statusCode = response.code(); detail = e.toString() })
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.e("BRALENO", "", t)
                    Log.i("BRALENO", "create favorite error")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    // A transport failure reaches onErrorWSDeleteFavorite with detail set and no
                    // status code.
                    listener.onErrorWSDeleteFavorite(WSError().apply { detail = t.toString() })
                }
            })
        }

        //#endregion
    }

    /**
     * Each listener gets one call per request at most, or a second if its error method throws.
     * The error method fires for a non-2xx reply and for a network or conversion failure.
     */
    interface FavoritesListener {

        fun onSuccessFavorites(favorites: Favorites)
        fun onErrorWSFavorites(error: WSError)
    }

    /**
     * Receives the RaceFav parsed from a successful addRaceToFavorite reply. The error method gets
     * either the server's WSError or one built from an exception.
     */
    interface FavoriteRaceListener {

        fun onSuccessRaceFavorite(raceFav: RaceFav)
        fun onErrorWSRaceFavorite(error: WSError)
    }

    /**
     * Fed by addMeetingToFavorite, with a MeetingFav on success.
     */
    interface FavoriteMeetingListener {

        fun onSuccessMeetingFavorite(meetingFav: MeetingFav)
        fun onErrorWSMeetingFavorite(error: WSError)
    }

    /**
     * Fed by addQuinteToFavorite, with a QuinteFav on success.
     */
    interface FavoriteQuinteListener {

        fun onSuccessQuinteFavorite(quinteFav: QuinteFav)
        fun onErrorWSQuinteFavorite(error: WSError)
    }

    /**
     * The success method carries only the Type of the deleted favorite, because deleteFavorite
     * never reads the reply body.
     */
    interface FavoriteDeleteListener {

        fun onSuccessDeleteFavorite(type: Type)
        fun onErrorWSDeleteFavorite(error: WSError)
    }

    /**
     * Each constant's name, lowercased, becomes FavoriteBody.type: "meeting", "race" or "quinte".
     * In deleteFavorite the constant also decides which id field is filled, so renaming a constant
     * changes what the server receives.
     */
    enum class Type {
        MEETING,
        RACE,
        QUINTE
    }
}
