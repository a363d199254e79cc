/*
 * Builds the home screen, which shows the last and next quinte cards, the next races of today,
 * today's meetings, an optional bookmaker banner and a Taboola ad unit. onCreateView inflates the
 * layout and keeps the child views in fields. onViewCreated then hides the optional blocks
 * according to ParameterManager flags, builds and fetches the ad unit, gives the fragment manager
 * to both cards and calls initData. initData starts four loader requests with this fragment as the
 * listener. Each success callback fills one part of the screen, and each error callback only logs
 * the error detail.
 */
package fr.braleno.app.navigation.menu.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.MeetingLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.QuinteLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.RaceLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Meeting
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener
import fr.braleno.app.MainActivity
import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.utils.BookmakerBannerView
import fr.braleno.app.utils.LoaderFragment
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

class HomeFragment : Fragment(), QuinteLoader.LastQuinteListener, QuinteLoader.NextQuinteListener, RaceLoader.RacesFromDateListener, MeetingLoader.MeetingsFromDateListener {

    /**
     * Set to true in onResume and to false in onPause, so it tells whether the fragment is
     * currently resumed.
     */
    private var isOpen: Boolean = false

    /**
     * These view references stay null until onCreateView runs and are typed nullable, which is why
     * every loader callback checks them before use.
     */
    private var mLastQuinte: QuinteCardView? = null
    private var mNextQuinte: QuinteCardView? = null
    private var mRacesTitle: TextView? = null
    private var mRaceListView: ScrollDisabledListView? = null
    private var mReunionsTitle: TextView? = null
    private var mReunionListView: ScrollDisabledListView? = null
    private var mBookmakerBanner: BookmakerBannerView? = null
    private var mTaboola : FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.home_fragment, container, false)

        mLastQuinte = view.findViewById(R.id.accueil_last_quinte)
        mNextQuinte = view.findViewById(R.id.accueil_next_quinte)
        mRacesTitle = view.findViewById(R.id.accueil_races_title)
        mRaceListView = view.findViewById(R.id.accueil_races_list)
        mReunionsTitle = view.findViewById(R.id.accueil_reunions_title)
        mReunionListView = view.findViewById(R.id.accueil_reunions_list)

        // banner bookmakers
        mBookmakerBanner = view.findViewById<BookmakerBannerView?>(R.id.accueil_bookmaker_banner)


        mTaboola = view.findViewById(R.id.accueil_taboola)


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // banner bookmakers
        if (!ParameterManager.showBookmakersOffer) {
            // The flags are read once each time the view is created, and the blocks are only
            // hidden here, so a flag that changes later takes effect only when the view is
            // rebuilt.
            mBookmakerBanner?.visibility = View.GONE
        }

        // Taboola
        if (!ParameterManager.showTaboola) {
            mTaboola?.visibility = View.GONE
        }


        // The classic page is identified by a fixed page URL and the page type "article".
        val tblClassicPage = Taboola.getClassicPage("https://play.google.com/store/search?q=braleno&c=apps&gl=FR", "article")

        // The arguments are the placement name, the display mode, a placement type and a listener
        // whose two callbacks only log whether an ad arrived.
        val tblClassicUnit = tblClassicPage.build(
                requireContext(),
                "Below Article Thumbnails",
                "thumbs-b",
                1,
                object : TBLClassicListener(){
                    override fun onAdReceiveSuccess() {
                        super.onAdReceiveSuccess()
                        Log.i("BRALENO", "Taboola | onAdReceiveSuccess")
                    }

                    override fun onAdReceiveFail(error: String?) {
                        super.onAdReceiveFail(error)
                        Log.i("BRALENO", "Taboola | onAdReceiveFail: $error")
                    }
                })
        // The unit is built and fetched even when showTaboola is false, because that flag only
        // sets the container's visibility.
        tblClassicUnit.fetchContent()

        mTaboola?.addView(tblClassicUnit)

        // The cards get the fragment manager before initData starts any request, so it is already
        // set when their configure calls arrive.
        mLastQuinte?.mFragmentManager = fragmentManager
        mNextQuinte?.mFragmentManager = fragmentManager

        // Passing true makes initData put the loader overlay up around the requests.
        initData(true)
    }

    override fun onResume() {
        super.onResume()
        isOpen = true
    }

    override fun onPause() {
        super.onPause()
        isOpen = false
    }

    /**
     * Adds a LoaderFragment to the main_loader container, starts the four requests and then queues
     * its removal. The removal is committed right after the requests are started, not from their
     * callbacks.
     */
    private fun initData(displayLoader: Boolean) {
        val loaderFragment = LoaderFragment()

        if (displayLoader) {
            try {
                // commitAllowingStateLoss lets the transaction run even after the state has been
                // saved. Any exception is logged and skipped, so the data requests still start.
                fragmentManager?.beginTransaction()?.replace(R.id.main_loader, loaderFragment)?.commitAllowingStateLoss()

            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
            }

        }

        QuinteLoader.getLastQuinte(this)
        QuinteLoader.getNextQuinte(this)

        // A date-only string in the default locale and time zone, shared by the race request and
        // the meeting request so both cover the same day.
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        RaceLoader.getRacesFromDate(currentDate, this)
        MeetingLoader.getMeetingsFromDate(currentDate, this)

        if (displayLoader) {
            try {
                fragmentManager?.beginTransaction()?.remove(loaderFragment)?.commitAllowingStateLoss()

            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
            }

        }
    }

    /**
     * Stores the quinte id in the host activity, using 0 when the race has no id. The cast
     * requires the host to be a MainActivity.
     */
    override fun onSuccessLastQuinte(race: Race) {
        if (activity != null) {
            (activity as MainActivity).setLastQuinteId(race.id ?: 0L)
        }

        if (mLastQuinte != null) {
            mLastQuinte!!.configure(race, QuinteCardView.Quinte.Last);
        }
    }

    override fun onErrorWSLastQuinte(error: WSError) {
        Log.e("BRALENO", error.detail ?: "")
    }

    /**
     * Mirrors onSuccessLastQuinte for the next quinte card and id.
     */
    override fun onSuccessNextQuinte(race: Race) {
        if (activity != null) {
            (activity as MainActivity).setNextQuinteId(race.id ?: 0L)
        }

        if (mNextQuinte != null) {
            mNextQuinte!!.configure(race, QuinteCardView.Quinte.Next);
        }
    }

    override fun onErrorWSNextQuinte(error: WSError) {
        Log.e("BRALENO", error.detail ?: "")
    }

    /**
     * Keeps at most five races that are upcoming and not finished. i is only incremented for races
     * that reach the end of the try or catch block, because continue skips i++. The loop still
     * runs to the end of the list but adds nothing once i reaches 5. For example, with a sorted
     * list [past, past, f1, f2, f3, f4, f5, f6], the list shows f1 to f5.
     */
    override fun onSuccessRacesFromDate(raceList: List<Race>) {
        val raceToDisplayList = ArrayList<Race>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        if (!raceList.isEmpty()) {
            // Trie de la liste par date
            // The yyyy-MM-dd HH:mm:ss text sorts as its date does, and a missing date cannot throw.
            Collections.sort(raceList) { o1, o2 -> (o1.dateTime ?: "").compareTo(o2.dateTime ?: "") }

            // Affiche que les 5 prochaines courses
            var i = 0
            for (race in raceList) {
                if (i < 5) {
                    try {
                        // Affiche que les courses après l'heure actuelle
                        if (!dateFormat.parse(race.dateTime ?: "").after(Date())) {
                            continue
                        }
                        // Courses terminées ou annulées exclues
                        if (race.finishState != null && race.finishState != "" && (race.finishState == Race.RACE_STATE_OFFICIELLE || race.finishState == Race.RACE_STATE_PROVISOIRE || race.finishState == Race.RACE_STATE_ANNULEE)) {
                            continue
                        }

                        raceToDisplayList.add(race)
                    } catch (e: Exception) {
                        // When the date cannot be read, the race is treated as upcoming: it is
                        // kept and counted unless its state marks it as finished or cancelled.
                        Log.e("BRALENO", "", e)
                        // Courses terminées ou annulées exclues
                        if (race.finishState != null && race.finishState != "" && (race.finishState == Race.RACE_STATE_OFFICIELLE || race.finishState == Race.RACE_STATE_PROVISOIRE || race.finishState == Race.RACE_STATE_ANNULEE)) {
                            continue
                        }

                        raceToDisplayList.add(race)
                    }
                    i++
                }
            }

            // The title and the list are hidden both when the loader returned nothing and when
            // every race was filtered out.
            if (raceToDisplayList.size > 0) {
                val raceAdapter = RaceAdapter(context, raceToDisplayList)

                if (mRaceListView != null) {
                    mRaceListView!!.adapter = raceAdapter
                }
                if (mRacesTitle != null) {
                    mRacesTitle!!.visibility = View.VISIBLE
                }
                if (mRaceListView != null) {
                    mRaceListView!!.visibility = View.VISIBLE
                }
            } else {
                if (mRacesTitle != null) {
                    mRacesTitle!!.visibility = View.GONE
                }
                if (mRaceListView != null) {
                    mRaceListView!!.visibility = View.GONE
                }
            }
        } else {
            if (mRacesTitle != null) {
                mRacesTitle!!.visibility = View.GONE
            }
            if (mRaceListView != null) {
                mRaceListView!!.visibility = View.GONE
            }
        }
    }

    override fun onErrorWSRacesFromDate(error: WSError) {
        Log.e("BRALENO", error.detail ?: "")
    }

    /**
     * Meetings are shown as received, with no filtering or sorting. The title and the list are
     * made visible before the adapter is set.
     */
    override fun onSuccessMeetingsFromDate(meetingList: List<Meeting>) {
        if (!meetingList.isEmpty()) {
            if (mReunionsTitle != null) {
                mReunionsTitle!!.visibility = View.VISIBLE
            }
            if (mReunionListView != null) {
                mReunionListView!!.visibility = View.VISIBLE
            }

            val meetingAdapter = MeetingAdapter(context, meetingList)

            if (mReunionListView != null) {
                mReunionListView!!.adapter = meetingAdapter
            }
        } else {
            if (mReunionsTitle != null) {
                mReunionsTitle!!.visibility = View.GONE
            }
            if (mReunionListView != null) {
                mReunionListView!!.visibility = View.GONE
            }
        }
    }

    override fun onErrorWSMeetingsFromDate(error: WSError) {
        Log.e("BRALENO", error.detail ?: "")
    }
}
