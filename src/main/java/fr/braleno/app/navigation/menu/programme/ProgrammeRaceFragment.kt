/*
 * Shows the races for the device's current day in a list, with a Taboola widget in a container
 * below it. onViewCreated can hide that container, then builds the widget, starts fetching it and
 * adds it. It then calls callWS, which can show a loader in the activity and asks RaceLoader for
 * today's races, passing this fragment as the callback. The result comes back in
 * onSuccessRacesFromDate or onErrorWSRacesFromDate, and both remove the loader kept in
 * mLoaderFragment. On success, the list is sorted, bound to a RaceAdapter and scrolled toward the
 * last finished race.
 */
package fr.braleno.app.navigation.menu.programme

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.Nullable
import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.RaceLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener

import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.navigation.menu.home.RaceAdapter
import fr.braleno.app.utils.LoaderFragment

import java.util.Collections

import org.joda.time.LocalDateTime

/**
 * Implements the RaceLoader callback interface so that callWS can pass this as the listener.
 */
class ProgrammeRaceFragment : Fragment(), RaceLoader.RacesFromDateListener {
    /**
     * Stays null until callWS shows a loader, so the callbacks remove only the instance added
     * here.
     */
    private var mLoaderFragment: LoaderFragment? = null

    /**
     * Filled in onCreateView; the null-safe calls leave callbacks that arrive without a view doing
     * nothing to these views.
     */
    private var mCoursesListView: ScrollDisabledListView? = null
    private var mTaboola: FrameLayout? = null
    /**
     * True between onResume and onPause.
     */
    private var isOpen = false

    companion object {
        val TAG: String = ProgrammeRaceFragment::class.java.name

        fun newInstance(): ProgrammeRaceFragment {
            return ProgrammeRaceFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @Nullable
    override fun onCreateView(inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view.
        val view = inflater.inflate(R.layout.programme_race_fragment, container, false)

        this.mCoursesListView = view.findViewById(R.id.programme_courses_list)
        this.mTaboola = view.findViewById(R.id.programme_courses_taboola)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hiding the container does not stop the unit below from being built, fetched and added.
        if (!ParameterManager.showTaboola) {
            this.mTaboola?.visibility = View.GONE
        }

        val classicPage = Taboola.getClassicPage("https://play.google.com/store/search?q=braleno&c=apps&gl=FR", "article")

        // One widget built on the requireContext() host; the listener only logs whether content
        // arrived.
        val unit = classicPage.build(requireContext(), "Below Article Thumbnails", "thumbs-b", 1,
                object : TBLClassicListener() {
                    override fun onAdReceiveSuccess() {
                        super.onAdReceiveSuccess()
                        Log.i("BRALENO", "Taboola | onAdReceiveSuccess")
                    }

                    override fun onAdReceiveFail(error: String?) {
                        super.onAdReceiveFail(error)
                        Log.i("BRALENO", "Taboola | onAdReceiveFail: $error")
                    }
                })
        // Content arrives asynchronously after this call; the listener above reports the outcome.
        unit.fetchContent()
        this.mTaboola?.addView(unit)

        // Runs on every view creation, so a view rebuilt from the back stack fetches the races
        // again.
        this.callWS(displayLoader = true)
    }

    override fun onResume() {
        super.onResume()
        this.isOpen = true
    }

    override fun onPause() {
        super.onPause()
        this.isOpen = false
    }

    /**
     * With displayLoader set, a LoaderFragment is put into R.id.main_loader, the activity's, before
     * the request. If the fragment is detached, no loader is shown. A failed
     * transaction is logged and the request still goes out.
     */
    private fun callWS(displayLoader: Boolean) {
        if (displayLoader) {
            try {
                this.mLoaderFragment = LoaderFragment()
                val fragmentManager = this.activity?.supportFragmentManager
                if (fragmentManager != null) {
                    // commitAllowingStateLoss allows this after onSaveInstanceState without an
                    // IllegalStateException; the loader can be lost if state is restored.
                    fragmentManager.beginTransaction()?.replace(R.id.main_loader, this.mLoaderFragment!!)?.commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
            }
        }

        //****** Races
        val date = LocalDateTime.now().toString("yyyy-MM-dd")
        // The date is the device's local day as yyyy-MM-dd, so near midnight it depends on the
        // device clock and time zone.
        RaceLoader.getRacesFromDate(date, this)
    }

    override fun onSuccessRacesFromDate(raceList: List<Race>) {
        // Sorts ascending by dateTime: its yyyy-MM-dd HH:mm:ss text sorts as the date does, and a
        // missing dateTime sorts first instead of throwing.
        Collections.sort(raceList) { race, race2 ->
            (race.dateTime ?: "").compareTo(race2.dateTime ?: "")
        }

        // Index of the last race that already has a finish state
        var listItemScroll = 0
        // A detached fragment or an empty list binds no adapter, and listItemScroll stays 0.
        if (this.isAdded && context != null && raceList.isNotEmpty()) {
            // Keeps overwriting with later indexes, e.g. finish states set at 0..3 and empty from
            // 4 on give 3.
            for ((i, race) in raceList.withIndex()) {
                val finishState = race.finishState
                if (finishState != null && finishState.isNotEmpty()) {
                    listItemScroll = i
                }
            }

            try {
                this.mCoursesListView?.setAdapter(RaceAdapter(requireContext(), raceList))
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }
        // 0 also means nothing to scroll, so a list whose only finished race is at index 0 stays
        // at the top, where that race already is.
        if (listItemScroll != 0) {
            this.mCoursesListView?.smoothScrollToPosition(listItemScroll)
        }

        // Runs whether or not the adapter was bound.
        try {
            if (this.mLoaderFragment != null) {
                val fragmentManager = this.activity?.supportFragmentManager
                if (fragmentManager != null) {
                    fragmentManager.beginTransaction()?.remove(this.mLoaderFragment!!)?.commitAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            Log.e("BRALENO", "", e)
        }
    }

    /**
     * Errors are logged, and the loader is removed.
     */
    override fun onErrorWSRacesFromDate(error: WSError) {
        // The list keeps whatever adapter it already had.
        Log.e("BRALENO", error.detail)
        if (this.mLoaderFragment != null) {
            this.activity?.supportFragmentManager?.beginTransaction()?.remove(this.mLoaderFragment!!)?.commitAllowingStateLoss()
        }
    }

}
