/*
 * Checks that the web-service loaders report failures to their listeners. Listeners are dynamic
 * proxies from rec that append each call's method name and WSError argument to the shared calls
 * list. assertErrors runs the main looper until enough calls arrive, then counts the error calls.
 * Failures come from a port with nothing listening, an empty 500 answer from a bare local HTTP
 * server and a 404 from an unknown path on the test server. Two more tests round-trip a MeetingFav
 * through a Parcel and compare Authorization headers for two base URLs.
 */
package fr.braleno.app

import android.os.Parcel
import com.sun.net.httpserver.HttpServer
import com.zalvotix.skorescoreandroid.webServices.braleno.models.MeetingFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import fr.braleno.common.webServices.ServiceConfig
import fr.braleno.common.webServices.loaders.BookmakerLoader
import fr.braleno.common.webServices.loaders.FavoriteLoader
import fr.braleno.common.webServices.loaders.MeetingLoader
import fr.braleno.common.webServices.loaders.ParameterLoader
import fr.braleno.common.webServices.loaders.QuinteLoader
import fr.braleno.common.webServices.loaders.RaceLoader
import fr.braleno.common.webServices.loaders.ReportsLoader
import fr.braleno.common.webServices.loaders.UserLoader
import okhttp3.Credentials
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.BookmakerLoader as ZBookmakerLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.FavoriteLoader as ZFavoriteLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.MeetingLoader as ZMeetingLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.ParameterLoader as ZParameterLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.QuinteLoader as ZQuinteLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.RaceLoader as ZRaceLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.ReportsLoader as ZReportsLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.UserLoader as ZUserLoader

/** What the loaders tell their listeners when a request fails. */
class WebServiceErrorsTest : RacingApiTest() {

    /** Listener method called, with the error it got (if any). */
    private val calls = mutableListOf<Pair<String, WSError?>>()

    /** A listener of any loader interface that records its calls. */
    private inline fun <reified T> rec(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, a ->
        calls += m.name to a?.firstOrNull() as? WSError; null
    } as T

    /** Waits for [n] calls and checks each is an error method given [status] and a detail. */
    private fun assertErrors(n: Int, status: Int? = null) {
        // The wait's result is ignored: after 10 s without enough calls, the count assertion below
        // fails and lists the calls.
        idleUntil { calls.size >= n }
        // A call counts only if it is an onErrorWS method with a detail and the expected
        // statusCode; with the default null status, a network failure must carry no status code.
        val ok = calls.filter { (m, e) -> m.startsWith("onErrorWS") && e?.detail != null && e.statusCode == status }
        assertEquals("error callbacks, got $calls", n, ok.size)
    }

    /**
     * Binds a free loopback port, takes its number and closes the socket through use, so the
     * returned base URL points at a port with nothing listening.
     */
    private fun closedPort() = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { "http://127.0.0.1:${it.localPort}/turf/" }

    @Test
    fun everyZalvotixLoaderReportsANetworkFailure() {
        // Overrides the test-server address that the @Before method set.
        ServiceConfig.baseURL = closedPort()
        // Seventeen requests, one per loader method, each with its own recording listener; all of
        // them record into calls.
        ZBookmakerLoader.getBookmakers(rec()); ZBookmakerLoader.getBookmaker(1, rec())
        ZFavoriteLoader.getFavorites(1, rec()); ZFavoriteLoader.addRaceToFavorite(1, 1, rec())
        ZFavoriteLoader.addMeetingToFavorite(1, 1, rec()); ZFavoriteLoader.addQuinteToFavorite(1, rec())
        ZFavoriteLoader.deleteFavorite(1, 1, ZFavoriteLoader.Type.RACE, rec())
        ZMeetingLoader.getRacesMeeting(1, rec()); ZMeetingLoader.getMeetingsFromDate("2024-05-01", rec())
        ZParameterLoader.getParameter(rec())
        ZQuinteLoader.getLastQuinte(rec()); ZQuinteLoader.getNextQuinte(rec())
        ZRaceLoader.getRace(1, rec()); ZRaceLoader.getRacesFromDate("2024-05-01", rec())
        ZReportsLoader.getReports(1, rec()); ZReportsLoader.getBookmakerReports(1, 1, rec())
        ZUserLoader.createUser("token", rec())
        assertErrors(17)
    }

    @Test
    fun everyCommonLoaderReportsANetworkFailure() {
        ServiceConfig.baseURL = closedPort()
        // The same seventeen requests through the loaders of the common package.
        BookmakerLoader.getBookmakers(rec()); BookmakerLoader.getBookmaker(1, rec())
        FavoriteLoader.getFavorites(1, rec()); FavoriteLoader.addRaceToFavorite(1, 1, rec())
        FavoriteLoader.addMeetingToFavorite(1, 1, rec()); FavoriteLoader.addQuinteToFavorite(1, rec())
        FavoriteLoader.deleteFavorite(1, 1, FavoriteLoader.Type.RACE, rec())
        MeetingLoader.getRacesMeeting(1, rec()); MeetingLoader.getMeetingsFromDate("2024-05-01", rec())
        ParameterLoader.getParameter(rec())
        QuinteLoader.getLastQuinte(rec()); QuinteLoader.getNextQuinte(rec())
        RaceLoader.getRace(1, rec()); RaceLoader.getRacesFromDate("2024-05-01", rec())
        ReportsLoader.getReports(1, rec()); ReportsLoader.getBookmakerReports(1, 1, rec())
        UserLoader.createUser("token", rec())
        assertErrors(17)
    }

    @Test
    fun reportsErrorWithEmptyBodyReachesTheListener() {
        val bare = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
            // The context on / catches every path; a length of -1 sends the 500 with no body at
            // all.
            createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        try {
            ServiceConfig.baseURL = "http://127.0.0.1:${bare.address.port}/turf/"
            ZReportsLoader.getReports(1, rec()); ZReportsLoader.getBookmakerReports(1, 1, rec())
            assertErrors(2, 500)
        } finally {
            // Stopping in finally frees the port even when the assertion fails; 0 means no wait
            // for open exchanges.
            bare.stop(0)
        }
    }

    @Test
    fun rejectedUserCreationReachesTheListener() {
        ServiceConfig.baseURL = server.baseUrl + "nowhere/"  // the stand-in answers 404 with a WSError
        // One request per loader family, so two 404 errors are expected.
        ZUserLoader.createUser("token", rec()); UserLoader.createUser("token", rec())
        assertErrors(2, 404)
    }

    @Test
    fun meetingFavouriteKeepsItsVenueThroughAParcel() {
        val parcel = Parcel.obtain()
        MeetingFav().apply { id = "7"; date = "2024-05-01"; hippodrome = "VINCENNES"; is_finish = "0" }.writeToParcel(parcel, 0)
        // Writing left the position at the end, and reading starts from the current position, so
        // it is rewound first.
        parcel.setDataPosition(0)
        val back = MeetingFav.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // All four fields come back in order, which holds only if the write and read orders match.
        assertEquals(listOf("7", "2024-05-01", "VINCENNES", "0"), listOf(back.id, back.date, back.hippodrome, back.is_finish))
    }

    @Test
    fun headersCarryTheCredentialsOfTheServerInUse() {
        // baseURL is shared static state, so the test restores it whatever happens.
        val saved = ServiceConfig.baseURL
        try {
            ServiceConfig.baseURL = "https://das2.production.racing-api.example/turf/"
            // getHeaders chooses the basic credentials from the host in baseURL, so each host gets
            // its own Authorization value.
            assertEquals(Credentials.basic("SERVER_LOGIN_PLACEHOLDER", "SERVER_PASSWORD_PLACEHOLDER"), ServiceConfig.getHeaders()["Authorization"])
            ServiceConfig.baseURL = "https://das2.staging.racing-api.example/turf/"
            assertEquals(Credentials.basic("STAGING_LOGIN_PLACEHOLDER", "STAGING_PASSWORD_PLACEHOLDER"), ServiceConfig.getHeaders()["Authorization"])
        } finally {
            ServiceConfig.baseURL = saved
        }
    }
}
