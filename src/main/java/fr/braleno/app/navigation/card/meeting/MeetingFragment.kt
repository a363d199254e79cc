/*
 * Shows a set of meetings as a full-screen dialog with one swipeable tab per meeting, opening on
 * the tab whose meeting matches a given id. newInstance puts the id and a copy of the list into
 * the arguments, and onCreate reads them back. onCreateView binds the views. onViewCreated then
 * builds the pager adapter from that list, creates the tabs, selects the starting tab and sets the
 * title. The arguments must therefore be in place before onViewCreated runs.
 */
package fr.braleno.app.navigation.card.meeting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Meeting
import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.utils.BookmakerBannerView
import fr.braleno.app.utils.CustomDialogFragment

class MeetingFragment : CustomDialogFragment() {
    /**
     * Id of the meeting whose tab is selected first; it stays 0 when the arguments are missing.
     */
    private var mMeetingId: Long = 0
    private var mMeetingList: List<Meeting>? = null

    // View
    private var mTitleTV: TextView? = null
    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mAdapter: MeetingPagerAdapter? = null
    private var mBack: View? = null
    private var mBookmakerBanner: BookmakerBannerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mMeetingId = it.getLong(meetingIdKey)
            // Null when absent, which gives the pager zero pages and leaves the title unset.
            mMeetingList = it.getParcelableArrayList(meetingListKey)
        }
        // A frameless style combined with the full-screen theme makes the dialog cover the whole
        // screen.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.meeting_fragment, container, false)

        mBack = view.findViewById(R.id.course_fragment_back)
        mTitleTV = view.findViewById(R.id.course_fragment_title)
        mTabLayout = view.findViewById(R.id.course_fragment_tabs)
        mViewPager = view.findViewById(R.id.course_fragment_view_pager)
        mBookmakerBanner = view.findViewById(R.id.course_bookmaker_banner)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBack?.setOnClickListener { this.dismiss() }

        if (!ParameterManager.showBookmakersOffer){
            mBookmakerBanner?.visibility = View.GONE
        }

        mAdapter = MeetingPagerAdapter(childFragmentManager, mMeetingList)
        // Keeps two pages on each side of the current one alive, so those neighbouring race lists
        // are built, and start loading, before the user swipes to them.
        mViewPager?.offscreenPageLimit = 2
        mViewPager?.adapter = mAdapter
        // Builds one tab per adapter page, labelled with the adapter's page title.
        mTabLayout?.setupWithViewPager(mViewPager)
        // For example, 5 meetings give fixed tabs, 8 or more give scrollable tabs, and a null list
        // gives fixed tabs.
        mTabLayout?.tabMode = if (mMeetingList?.size == null || mMeetingList!!.size < 8) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE

        // Selection happens after setupWithViewPager because the tabs only exist from that point;
        // selecting a tab also moves the pager to it.
        val currentPosition = getIndexWithMeetingId(mMeetingId)
        mTabLayout?.getTabAt(currentPosition)?.select()

        // With a single meeting the tab strip is hidden and only its page shows.
        if (mMeetingList?.size == 1) {
            mTabLayout?.visibility = View.GONE
        }
        if (mMeetingList != null) {
            // The index is 0 when the id was not found, so the title then comes from the first
            // meeting.
            mTitleTV?.text = mMeetingList!![currentPosition].raceName
        }
    }

    /**
     * Linear scan that returns the position of the first meeting with a non-null id equal to
     * meetingId; with ids [12, 40, 7] and meetingId 7 it returns 2.
     */
    private fun getIndexWithMeetingId(meetingId: Long): Int {
        var index = 0
        if (mMeetingList != null) {
            for (meeting in mMeetingList!!) {
                if (meeting.id != null && meeting.id!! == meetingId) {
                    return index
                }
                index++
            }
        }
        // Falls back to the first meeting when the id is not found
        return 0
    }

    companion object {
        val TAG = MeetingFragment::class.java.name

        private const val meetingIdKey = "meetingIdKey"
        private const val meetingListKey = "meetingListIdKey"

        /**
         * The list is copied into an ArrayList because putParcelableArrayList only accepts that
         * type, which also requires Meeting to be Parcelable.
         */
        fun newInstance(meetingId: Long, meetingList: List<Meeting>): MeetingFragment {
            val fragment = MeetingFragment()
            val bundle = Bundle()
            bundle.putLong(meetingIdKey, meetingId)
            val arrayList = ArrayList<Meeting>()
            arrayList.addAll(meetingList)
            bundle.putParcelableArrayList(meetingListKey, arrayList)
            fragment.arguments = bundle
            return fragment
        }
    }
}
