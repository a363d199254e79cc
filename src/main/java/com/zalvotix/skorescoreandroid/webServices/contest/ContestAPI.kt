/*
 * Retrofit interface for the contest service that covers users, prediction contests, icons, token
 * refresh, user participations and user predictions. Each method returns an unexecuted Call, which
 * the caller must execute or enqueue. Every method takes a header map whose entries are sent as
 * request headers. Relative paths resolve against the base URL passed to the Retrofit builder, and
 * @Path arguments fill the matching brace segments.
 */
package com.zalvotix.skorescoreandroid.webServices.contest

import com.zalvotix.skorescoreandroid.webServices.contest.models.Icon
import com.zalvotix.skorescoreandroid.webServices.contest.models.PredictionContest
import com.zalvotix.skorescoreandroid.webServices.contest.models.TokenBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.User
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserParticipation
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserPrediction
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserPredictionBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserToken
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.Country

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/***
 * URL API for the contest service.
 */
interface ContestAPI {


    /**
     * Login and account creation both post a UserBody and both return a User; only the path
     * differs.
     */
    @POST("user-login")
    fun userLogin(@HeaderMap headers: Map<String, String?>, @Body userLoginBody: UserBody): Call<User>

    @POST("users")
    fun userCreate(@HeaderMap headers: Map<String, String?>, @Body userBody: UserBody): Call<User>

    @GET("users/{id}")
    fun getUser(@HeaderMap headers: Map<String, String?>, @Path("id") userId : String): Call<User>

    /**
     * The full User object is sent as the PUT body, with its id given separately as the path
     * segment.
     */
    @PUT("users/{id}")
    fun updateUser(@HeaderMap headers: Map<String, String?>, @Path("id") userId : String, @Body user: User): Call<User>

    /**
     * The market locale is a path segment, not a query parameter, so it must be non-empty to build
     * a valid path.
     */
    @GET("prediction-contests/current/{marketLocale}")
    fun getCurrentPredictionContest(@HeaderMap headers: Map<String, String?>, @Path("marketLocale") marketLocale : String) : Call<PredictionContest>

    /**
     * The predictionContestId argument fills the prediction-contests {id} segment.
     */
    @GET("prediction-contests/{id}/{marketLocale}")
    fun getPredictionContestWithId(@HeaderMap headers: Map<String, String?>, @Path("id") predictionContestId: String, @Path("marketLocale") marketLocale : String): Call<PredictionContest>

    @GET("icons")
    fun getIcons(@HeaderMap headers: Map<String, String?>): Call<List<Icon>>

    @GET("icon/{id}")
    fun getIcon(@HeaderMap headers: Map<String, String?>, @Path("id") iconId: String): Call<Icon>

    /**
     * Posts a TokenBody and returns a UserToken in place of a User.
     */
    @POST("user/token/refresh")
    fun refreshToken(@HeaderMap headers: Map<String, String?>, @Body tokenBody: TokenBody) : Call<UserToken>

    /**
     * The query string pagination=false is fixed in the annotation, so callers cannot change it.
     */
    @GET("prediction-contests/{id}/user-participations?pagination=false")
    fun getUserParticipationsContest(@HeaderMap headers: Map<String, String?>, @Path("id") predictionContestId: String): Call<List<UserParticipation>>

    @GET("user-participations/{id}/user-predictions")
    fun getUserPredictions(@HeaderMap headers: Map<String, String?>, @Path("id") userParticipationId: String): Call<List<UserPrediction>>

    /**
     * Returns the raw ResponseBody and no converted model, so callers read the payload themselves
     * if they need it.
     */
    @DELETE("user-predictions/{id}")
    fun deleteUserPrediction(@HeaderMap headers: Map<String, String?>, @Path("id") userPredictionId: String): Call<ResponseBody>

    @POST("user-predictions")
    fun createUserPrediction(@HeaderMap headers: Map<String, String?>, @Body userPredictionBody: UserPredictionBody ): Call<UserPrediction>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL, unlike the other endpoints here. The event id is sent as the commonEventId
     * query parameter.
     */
    @GET("/user-predictions?pagination=false")
    fun getUserPredictionsForEvent(@HeaderMap headers: Map<String, String?>, @Query("commonEventId") commonEventId: String ): Call<List<UserPrediction>>

    /**
     * The next-events and previous-events endpoints share one parameter shape and both return
     * events grouped in a list of Country.
     */
    @GET("prediction-contests/{id}/{marketLocale}/next-events/{deviceType}")
    fun getPredictionContestNextEvents(@HeaderMap headers: Map<String, String?>, @Path("id") predictionContestId: String, @Path("marketLocale") marketLocale: String, @Path("deviceType") deviceType: String) : Call<List<Country>>

    @GET("prediction-contests/{id}/{marketLocale}/previous-events/{deviceType}")
    fun getPredictionContestPreviousEvents(@HeaderMap headers: Map<String, String?>, @Path("id") predictionContestId: String, @Path("marketLocale") marketLocale: String, @Path("deviceType") deviceType: String) : Call<List<Country>>

}
