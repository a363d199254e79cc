package fr.braleno.common.webServices

import com.zalvotix.skorescoreandroid.webServices.braleno.models.Bookmaker
import com.zalvotix.skorescoreandroid.webServices.braleno.models.FavoriteBody
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Favorites
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Meeting
import com.zalvotix.skorescoreandroid.webServices.braleno.models.MeetingFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Parameter
import com.zalvotix.skorescoreandroid.webServices.braleno.models.QuinteFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.RaceFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Reports
import com.zalvotix.skorescoreandroid.webServices.braleno.models.UserBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Service interface.
 */
interface WebServiceAPI {

  /**
   * Get parameter of the application.
   */
  @GET("configuration")
  fun getParameter(@HeaderMap headers: Map<String, String>): Call<Parameter>

  /**
   * Get races of the provided date.
   */
  @GET("race/date/{date}")
  fun getRacesFromDate(
    @HeaderMap headers: Map<String, String>,
    @Path("date") date: String
  ): Call<List<Race>>

  /**
   * Get meetings of the provided date.
   */
  @GET("meeting/date/{date}")
  fun getMeetingsFromDate(
    @HeaderMap headers: Map<String, String>,
    @Path("date") date: String
  ): Call<List<Meeting>>

  /**
   * Get races of the provided meeting.
   */
  @GET("race/meeting/{meetingId}")
  fun getRacesMeeting(
    @HeaderMap headers: Map<String, String>,
    @Path("meetingId") meetingId: String
  ): Call<List<Race>>

  /**
   * Get the complete race.
   */
  @GET("race/{raceId}")
  fun getRace(
    @HeaderMap headers: Map<String, String>,
    @Path("raceId") raceId: String
  ): Call<Race>

  /**
   * Get the reports of the provided race.
   */
  @GET("report/race/{raceId}")
  fun getReports(
    @HeaderMap headers: Map<String, String>,
    @Path("raceId") raceId: String
  ): Call<Reports>

  /**
   * Get the list of all bookmakers.
   */
  @GET("bookmaker")
  fun getBookmakers(@HeaderMap headers: Map<String, String>): Call<List<Bookmaker>>

  /**
   * Get one bookmaker.
   */
  @GET("bookmaker/{id}")
  fun getBookmaker(
    @HeaderMap headers: Map<String, String>,
    @Path("id") bookmakerId: String
  ): Call<Bookmaker>

  /**
   * Get the list of favorites for this user.
   */
  @GET("favorite/{id}")
  fun getFavorites(
    @HeaderMap headers: Map<String, String>,
    @Path("id") userId: String
  ): Call<Favorites>

  /**
   * Add one race to the favorites for this user.
   */
  @POST("favorite/create")
  fun addRaceToFavorite(
    @HeaderMap headers: Map<String, String>,
    @Body favoriteBody: FavoriteBody
  ): Call<RaceFav>

  /**
   * Add one meeting to the favorites for this user.
   */
  @POST("favorite/create")
  fun addMeetingToFavorite(
    @HeaderMap headers: Map<String, String>,
    @Body favoriteBody: FavoriteBody
  ): Call<MeetingFav>

  /**
   * Add one quinte to the favorites for this user.
   */
  @POST("favorite/create")
  fun addQuinteToFavorite(
    @HeaderMap headers: Map<String, String>,
    @Body favoriteBody: FavoriteBody
  ): Call<QuinteFav>

  /**
   * Delete a favorite for this user.
   */
  @POST("favorite/delete")
  fun deleteFavorite(
    @HeaderMap headers: Map<String, String>,
    @Body favoriteBody: FavoriteBody
  ): Call<ResponseBody>

  /**
   * Create this user on server.
   */
  @POST("user/create")
  fun createUser(
    @HeaderMap headers: Map<String, String>,
    @Body userBody: UserBody
  ): Call<UserBody>

  /**
   * Update this user on server.
   */
  @POST("user/update")
  fun updateUser(
    @HeaderMap headers: Map<String, String>,
    @Body userBody: UserBody
  ): Call<ResponseBody>

  /**
   * Get the last quinte.
   */
  @GET("race/quinte/last")
  fun getLastQuinte(@HeaderMap headers: Map<String, String>): Call<Race>

  /**
   * Get the next quinte.
   */
  @GET("race/quinte/next")
  fun getNextQuinte(@HeaderMap headers: Map<String, String>): Call<Race>

  /**
   * Get the reports of a specific race for a specific bookmaker.
   *
   * @param headers the HTTP headers
   * @param raceId the race ID on server
   * @param bookmakerId the bookmaker ID
   *
   * @return the reports for this bookmaker and race
   */
  @GET("report/race/{raceId}/bookmaker/{bookmakerId}")
  fun getBookmakerReports(
    @HeaderMap headers: Map<String, String>,
    @Path("raceId") raceId: String,
    @Path("bookmakerId") bookmakerId: String?
  ): Call<Reports>
}
