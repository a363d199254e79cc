/*
 * Fills one pager page with the races of a single meeting, with a Taboola widget below them.
 * newInstance stores the meeting id, and onCreate reads it back. onViewCreated builds and fetches
 * the ad unit, then asks MeetingLoader for the races with this fragment as listener. The answer
 * comes back through onSuccessRacesMeeting or onErrorWSRacesMeeting, and isOpen follows the
 * resume/pause state.
 */
package fr.braleno.app.navigation.card.meeting

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.MeetingLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener
import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.navigation.menu.home.RaceAdapter

class MeetingListFragment : Fragment(), MeetingLoader.RacesMeetingListener {
    private var mMeetingId: Long = 0
    /**
     * True only between onResume and onPause.
     */
    private var isOpen: Boolean = false

    // view
    private var mCoursesListView: ScrollDisabledListView? = null
    private var mTaboola: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mMeetingId = it.getLong(meetingIdKey)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.meeting_list_fragment, container, false)

        mCoursesListView = view.findViewById(R.id.course_list_fragment_courses_list)
        mTaboola = view.findViewById(R.id.course_list_taboola)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the container is hidden; the unit below is still built, fetched and added to it.
        if (!ParameterManager.showTaboola) {
            mTaboola?.visibility = View.GONE
        }

        // A classic page takes the hosting page's URL and page type; the units built from it
        // belong to that page.
        val classicPage = Taboola.getClassicPage(
            "https://play.google.com/store/search?q=braleno&c=apps&gl=FR",
            "article"
        )
        // Takes the placement name, mode and placement type; the listener only logs whether
        // content arrived.
        val unit = classicPage.build(
            requireContext(), "Below Article Thumbnails", "thumbs-b", 1,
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
        unit.fetchContent()
        mTaboola?.addView(unit)

        // Runs every time the view is created, so a page the pager destroys and rebuilds requests
        // its races again.
        callWS(mMeetingId)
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
     * The results come back asynchronously through the two listener overrides below.
     */
    private fun callWS(meetingId: Long) {
        MeetingLoader.getRacesMeeting(meetingId, this)
    }

    override fun onSuccessRacesMeeting(raceList: List<Race>) {
        // The callback can arrive after the fragment is detached, and requireContext would then
        // throw.
        if (isAdded && context != null) {
            try {
                // An empty result leaves the list without an adapter, so nothing is shown.
                if (!raceList.isEmpty()) {
                    val adapter = RaceAdapter(requireContext(), raceList)
                    mCoursesListView?.adapter = adapter
                }
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Errors are only logged, and the list is left as it was.
     */
    override fun onErrorWSRacesMeeting(error: WSError) {
        Log.e("BRALENO", error.detail)
    }

    companion object {
        val TAG = MeetingListFragment::class.java.name

        private const val meetingIdKey = "meetingIdKey"

        fun newInstance(meetingId: Long?): MeetingListFragment {
            val fragment = MeetingListFragment()
            val bundle = Bundle()
            // A null id is stored as 0.
            bundle.putLong(meetingIdKey, meetingId ?: 0)
            fragment.arguments = bundle
            return fragment
        }
    }
}
