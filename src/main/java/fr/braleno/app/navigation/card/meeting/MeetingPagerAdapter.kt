/*
 * Gives the meeting pager one MeetingListFragment per meeting and titles each tab "R" plus that
 * meeting's number. FragmentStatePagerAdapter saves the state of pages it destroys.
 */
package fr.braleno.app.navigation.card.meeting

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Meeting

class MeetingPagerAdapter(fm: FragmentManager, private val mMeetingList: List<Meeting>?) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        // A null list gives zero pages, so the pager makes no position calls to getItem.
        return if (mMeetingList != null) mMeetingList.size else 0
    }

    override fun getItem(position: Int): Fragment {
        return MeetingListFragment.newInstance(mMeetingList!![position].id)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (mMeetingList != null) "R" + mMeetingList[position].meetingNumber else ""
    }
}
