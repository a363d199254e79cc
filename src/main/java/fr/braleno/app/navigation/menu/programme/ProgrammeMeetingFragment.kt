/*
 * Shows a three-day selector (the day before a chosen day, that day, and the day after) above a
 * list of meetings for whichever day is selected. onViewCreated builds the ad unit and wires the
 * three click handlers, then calls updateDate with the current time. updateDate stores the three
 * dates, labels them, highlights the middle one and starts a load. Each load shows one shared
 * loader fragment in the activity and asks MeetingLoader for that date, with this fragment as the
 * listener. The success and error callbacks both remove that loader, and success also fills or
 * hides the list.
 */
package fr.braleno.app.navigation.menu.programme

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.MeetingLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Meeting
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener
import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.navigation.menu.home.MeetingAdapter
import fr.braleno.app.utils.BookmakerBannerView
import fr.braleno.app.utils.LoaderFragment
import org.joda.time.LocalDateTime

/**
 * Implements the listener interface so that MeetingLoader can report results for the requested
 * date back to this fragment.
 */
class ProgrammeMeetingFragment : Fragment(), MeetingLoader.MeetingsFromDateListener {
    /**
     * These three dates stay null until updateDate runs. The click handlers dereference them with
     * !!, so they rely on the updateDate call at the end of onViewCreated.
     */
    private var dateLastDay: LocalDateTime? = null
    private var dateOfDay: LocalDateTime? = null
    private var dateNextDay: LocalDateTime? = null
    private var yesterdayContainer: View? = null
    private var yesterdayValue: TextView? = null
    private var yesterdayText: TextView? = null
    private var todayContainer: View? = null
    private var todayValue: TextView? = null
    private var todayText: TextView? = null
    private var tomorrowContainer: View? = null
    private var tomorrowValue: TextView? = null
    private var tomorrowText: TextView? = null
    private var mReunionListView: ScrollDisabledListView? = null
    private var mNoData: TextView? = null
    private var mBookmakerBanner: BookmakerBannerView? = null
    /**
     * Created once in onCreate and reused for every load, so each replace and remove targets the
     * same instance.
     */
    private var mLoaderFragment: LoaderFragment? = null
    private var mTaboola: FrameLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoaderFragment = LoaderFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.programme_meeting_fragment, container, false)
        yesterdayContainer = view.findViewById(R.id.programme_reunions_yesterday_container)
        yesterdayValue = view.findViewById(R.id.programme_reunions_yesterday_date_value)
        yesterdayText = view.findViewById(R.id.programme_reunions_yesterday_date_text)
        todayContainer = view.findViewById(R.id.programme_reunions_today_container)
        todayValue = view.findViewById(R.id.programme_reunions_today_date_value)
        todayText = view.findViewById(R.id.programme_reunions_today_date_text)
        tomorrowContainer = view.findViewById(R.id.programme_reunions_tomorrow_container)
        tomorrowValue = view.findViewById(R.id.programme_reunions_tomorrow_date_value)
        tomorrowText = view.findViewById(R.id.programme_reunions_tomorrow_date_text)
        mReunionListView = view.findViewById(R.id.programme_reunions_list)
        mNoData = view.findViewById(R.id.programme_reunions_no_data)
        mBookmakerBanner = view.findViewById(R.id.programme_bookmaker_banner)
        mTaboola = view.findViewById(R.id.programme_reunions_taboola)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lines can only hide a view and never make one visible, so when a flag is true the
        // visibility set in the layout applies.
        if (!ParameterManager.showBookmakersOffer) mBookmakerBanner?.visibility = View.GONE
        if (!ParameterManager.showTaboola) mTaboola?.visibility = View.GONE
        val tblClassicPage = Taboola.getClassicPage("https://play.google.com/store/search?q=braleno&c=apps&gl=FR", "article")
        // The listener only logs the outcome, and nothing else in this fragment reacts to whether
        // an ad arrives.
        val tblClassicUnit = tblClassicPage.build(requireContext(), "Below Article Thumbnails", "thumbs-b", 1, object : TBLClassicListener() {
            override fun onAdReceiveSuccess() {
                super.onAdReceiveSuccess()
                Log.i("BRALENO", "Taboola | onAdReceiveSuccess")
            }

            override fun onAdReceiveFail(error: String?) {
                super.onAdReceiveFail(error)
                Log.i("BRALENO", "Taboola | onAdReceiveFail: $error")
            }
        })
        tblClassicUnit.fetchContent()
        mTaboola?.addView(tblClassicUnit)
        // Each handler clears all three highlights through reset, highlights its own day and loads
        // that date formatted as yyyy-MM-dd. The stored dates and labels are not changed, so only
        // the highlight moves.
        yesterdayContainer?.setOnClickListener {
            reset()
            yesterdayValue?.background = AppCompatResources.getDrawable(requireContext(), R.drawable.white_circle)
            yesterdayValue?.setTextColor(Color.parseColor("#74b50d"))
            yesterdayText?.setTextColor(Color.parseColor("#ffffff"))
            loadWS(dateLastDay!!.toString("yyyy-MM-dd"))
        }
        todayContainer?.setOnClickListener {
            reset()
            todayValue?.background = AppCompatResources.getDrawable(requireContext(), R.drawable.white_circle)
            todayValue?.setTextColor(Color.parseColor("#74b50d"))
            todayText?.setTextColor(Color.parseColor("#ffffff"))
            loadWS(dateOfDay!!.toString("yyyy-MM-dd"))
        }
        tomorrowContainer?.setOnClickListener {
            reset()
            tomorrowValue?.background = AppCompatResources.getDrawable(requireContext(), R.drawable.white_circle)
            tomorrowValue?.setTextColor(Color.parseColor("#74b50d"))
            tomorrowText?.setTextColor(Color.parseColor("#ffffff"))
            loadWS(dateNextDay!!.toString("yyyy-MM-dd"))
        }
        // The first load happens inside this call, so the selector opens centred on the current
        // day.
        val today = LocalDateTime.now()
        updateDate(today)
    }

    /**
     * Centres the selector on any given day and reloads. When the given day is the 1st of a month,
     * minusDays(1) gives the 30th or 31st of the previous month. Outside the current day, the left
     * label then shows that previous month's name.
     */
    fun updateDate(dateTime: LocalDateTime) {
        reset()
        dateOfDay = dateTime
        dateLastDay = dateTime.minusDays(1)
        // dateOfDay was assigned just above, so this safe call always yields a value here.
        dateNextDay = dateOfDay?.plusDays(1)
        yesterdayValue?.text = dateLastDay?.toString("dd")
        todayValue?.text = dateOfDay?.toString("dd")
        tomorrowValue?.text = dateNextDay?.toString("dd")
        // Comparing yyyyMMdd strings checks only the calendar date, so any time of the current day
        // takes the relative-word branch.
        if (dateOfDay?.toString("yyyyMMdd") == LocalDateTime.now().toString("yyyyMMdd")) {
            yesterdayText?.text = "HIER"
            todayText?.text = "AUJOURD'HUI"
            tomorrowText?.text = "DEMAIN"
        } else {
            yesterdayText?.text = dateLastDay?.toString("MMMM")
            todayText?.text = dateOfDay?.toString("MMMM")
            tomorrowText?.text = dateNextDay?.toString("MMMM")
        }
        // Applies the same highlight the click handlers use, so the middle day shows as selected
        // after every updateDate.
        todayValue?.background = AppCompatResources.getDrawable(requireContext(), R.drawable.white_circle)
        todayValue?.setTextColor(Color.parseColor("#74b50d"))
        todayText?.setTextColor(Color.parseColor("#ffffff"))
        loadWS(dateOfDay!!.toString("yyyy-MM-dd"))
    }

    /**
     * All date changes pass through here, so each request is paired with one display of the
     * loader, which a callback later removes.
     */
    private fun loadWS(date: String) {
        try {
            // The loader goes into R.id.main_loader through the activity's manager. Allowing
            // state loss lets a load that starts after state is saved still commit. Any other
            // failure is only logged, and the request is sent anyway.
            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.main_loader, mLoaderFragment!!)?.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("BRALENO", "", e)
        }
        MeetingLoader.getMeetingsFromDate(date, this)
    }

    /**
     * An empty list, or a fragment that is no longer attached or has no context, takes the else
     * branch, which hides the list and shows the no-data text.
     */
    override fun onSuccessMeetingsFromDate(meetingList: List<Meeting>) {
        if (isAdded && context != null && meetingList.isNotEmpty()) {
            mReunionListView?.visibility = View.VISIBLE
            mNoData?.visibility = View.GONE
            // A new adapter is built for each result. If building it throws, the failure is logged
            // and sent to Crashlytics, and the list stays visible with whatever adapter it had
            // before.
            try {
                val adapter = MeetingAdapter(requireContext(), meetingList)
                mReunionListView?.adapter = adapter
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            mReunionListView?.visibility = View.GONE
            mNoData?.visibility = View.VISIBLE
        }
        // Removal runs after either branch, so the loader disappears whether or not meetings were
        // found. Failures here are only logged.
        try {
            activity?.supportFragmentManager?.beginTransaction()?.remove(mLoaderFragment!!)?.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("BRALENO", "", e)
        }
    }

    /**
     * Logged, and the loader is removed. The list and the no-data text keep their current state.
     */
    override fun onErrorWSMeetingsFromDate(error: WSError) {
        Log.e("BRALENO", error.detail, null)
        activity?.supportFragmentManager?.beginTransaction()?.remove(mLoaderFragment!!)?.commitAllowingStateLoss()
    }

    /**
     * Returns all three days to the same unselected colour and clears their circle backgrounds.
     * Every caller then highlights exactly one day.
     */
    private fun reset() {
        yesterdayValue?.background = null
        yesterdayValue?.setTextColor(Color.parseColor("#66ffffff"))
        yesterdayText?.setTextColor(Color.parseColor("#66ffffff"))
        todayValue?.background = null
        todayValue?.setTextColor(Color.parseColor("#66ffffff"))
        todayText?.setTextColor(Color.parseColor("#66ffffff"))
        tomorrowValue?.background = null
        tomorrowValue?.setTextColor(Color.parseColor("#66ffffff"))
        tomorrowText?.setTextColor(Color.parseColor("#66ffffff"))
    }

    companion object {
        val TAG: String = ProgrammeMeetingFragment::class.java.name

        /**
         * Takes no arguments, so every instance starts with empty state. ProgrammeAdapter keeps
         * the instance it receives from here.
         */
        fun newInstance(): ProgrammeMeetingFragment {
            return ProgrammeMeetingFragment()
        }
    }
}
