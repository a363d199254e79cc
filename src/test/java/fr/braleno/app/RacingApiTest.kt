package fr.braleno.app

import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.squareup.picasso.PicassoProvider
import fr.braleno.app.manager.UserManager
import fr.braleno.common.webServices.ServiceConfig
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.racingapi.RacingApiServer

/**
 * Base of the tests that run the app against the racing API stand-in, started on a free port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class RacingApiTest {

    companion object {
        lateinit var server: RacingApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = RacingApiServer().start(0)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointAppAtServer() {
        ServiceConfig.baseURL = server.baseUrl
        // the host's part: Android creates the manifest's providers, Robolectric doesn't
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Runs the main looper, where the web-service answers arrive, until [done] holds or 10 s pass. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Lets the pending requests finish: idles until nothing new arrives for a short while. */
    fun settle() {
        var quietSince = System.currentTimeMillis()
        val deadline = quietSince + 10_000
        while (System.currentTimeMillis() - quietSince < 800 && System.currentTimeMillis() < deadline) {
            if (!shadowOf(Looper.getMainLooper()).isIdle) quietSince = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** What the stand-in answers to GET [path], as JSON. */
    fun api(path: String): JsonElement = JsonParser().parse(server.answer("GET", path).second)

    /** Creates a user on the stand-in and makes it the app's user. */
    fun newUser(): Int {
        val id = JsonParser().parse(server.answer("POST", "user/create", "{}").second).asJsonObject["id"].asInt
        UserManager.setUserId(RuntimeEnvironment.getApplication(), id)
        return id
    }

    fun launchMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }
}
