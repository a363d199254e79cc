/*
 * Runs one-time startup when the application process is created. It publishes itself as the static
 * instance, initialises AATKit with itself as delegate and creates one sticky banner and one
 * fullscreen placement. It then initialises Taboola, Firebase and Flurry, and picks the service
 * base URL from the staging flag read through UserManager. Finally it updates the stored launch
 * counter and first-install time. The companion also tracks activity visibility, which is only
 * correct if activities call activityResumed and activityPaused.
 */
package fr.braleno.app

import android.util.Log
import androidx.multidex.MultiDexApplication
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.google.firebase.FirebaseApp
import com.intentsoftware.addapptr.AATKit
import com.intentsoftware.addapptr.AATKitConfiguration
import com.intentsoftware.addapptr.BannerPlacementSize
import com.intentsoftware.addapptr.FullscreenPlacement
import com.intentsoftware.addapptr.StickyBannerPlacement
import fr.braleno.common.webServices.ServiceConfig
import com.taboola.android.TBLPublisherInfo
import com.taboola.android.Taboola
import fr.braleno.app.manager.UserManager
import org.joda.time.LocalDateTime

class BralenoApplication : MultiDexApplication(), AATKit.Delegate {

    companion object {
        private val TAG = "BralenoApplication"

        /**
         * Assigned at the start of onCreate, so it is null until the application has been created.
         * Reads are synchronized and only this class can set it.
         */
        var instance: BralenoApplication? = null
            @Synchronized get
            private set

        /**
         * Reflects whichever of activityResumed or activityPaused was called last.
         */
        private var activityVisible: Boolean = false

        val isActivityVisible: Boolean
            get() = activityVisible

        @JvmStatic
        fun activityResumed() {
            activityVisible = true
        }

        @JvmStatic
        fun activityPaused() {
            activityVisible = false
        }
    }

    /**
     * Both are null until onCreate has run, and they are created right after AATKit.init.
     */
    var bannerPlacement: StickyBannerPlacement? = null
    var fullscreenPlacement: FullscreenPlacement? = null

    override fun onCreate() {
        super.onCreate()

        instance = this

        // Init AATKit
        val aatKitConfiguration = AATKitConfiguration(this)
        // The delegate is set on the configuration before AATKit.init, so the aatkit callbacks
        // below reach this class.
        aatKitConfiguration.delegate = this
        aatKitConfiguration.setUseDebugShake(false) // Disable debug menu on shake gesture
        AATKit.init(aatKitConfiguration)

        bannerPlacement = AATKit.createStickyBannerPlacement("Banner", BannerPlacementSize.Banner320x53)
        fullscreenPlacement = AATKit.createFullscreenPlacement("Fullscreen")

        // Init Taboola
        Taboola.init(TBLPublisherInfo("YOUR_TABOOLA_PUBLISHER_ID"))

        // Init Firebase
        FirebaseApp.initializeApp(this)

        // Init Flurry
        FlurryAgent.Builder()
            .withDataSaleOptOut(false)
            .withCaptureUncaughtExceptions(true)
            .withIncludeBackgroundSessionsInMetrics(true)
            .withLogLevel(Log.VERBOSE)
            .withPerformanceMetrics(FlurryPerformance.ALL)
            .build(this, getString(R.string.FLURRY_API_KEY))

        // Init staging or production network
        ServiceConfig.baseURL = if (UserManager.isStagingEnable(this)) {
            "https://das2.staging.racing-api.example/turf/"
        } else {
            "https://das2.production.racing-api.example/turf/"
        }

        // Increment count open app for interstitial ad
        val countOpenApp = UserManager.getCountOpenAppInterstitial(this)
        // Counts process starts, not activity starts, because Application.onCreate runs once per
        // process.
        UserManager.saveCountOpenAppInterstitial(this, countOpenApp + 1)

        // Save time install
        val appContext = this.applicationContext
        // A stored 0 means no install time has been saved yet. The first launch therefore records
        // the current time as epoch milliseconds, and later launches keep that value.
        if (UserManager.getTimeFirstInstall(appContext) == 0L) {
            val timeInstall = LocalDateTime.now().toDate().time
            UserManager.setTimeFirstInstall(appContext, timeInstall)
        }
    }

    /**
     * Both delegate callbacks only log. No state changes when ad rules arrive or the bundle id is
     * unknown.
     */
    override fun aatkitObtainedAdRules(fromTheServer: Boolean) {
        Log.d("AATKIT", "aatkitObtainedAdRules")
    }

    override fun aatkitUnknownBundleId() {
        Log.d("AATKIT", "aatkitUnknownBundleId")
    }

}
