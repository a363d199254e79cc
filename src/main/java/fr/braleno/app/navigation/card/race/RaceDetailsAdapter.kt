/*
 * Supplies the race detail tabs to a pager: starters, tips, odds, an optional press tab and the
 * finish tab, each built from the same Race. The count, the fragments and the titles depend on one
 * condition, a non-null and non-empty press list, which is checked anew in every method.
 * FragmentStatePagerAdapter creates each fragment on demand through getItem.
 */
package fr.braleno.app.navigation.card.race

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race

import fr.braleno.app.R
import fr.braleno.app.navigation.card.race.tabs.finish.FinishFragment
import fr.braleno.app.navigation.card.race.tabs.odds.OddsFragment
import fr.braleno.app.navigation.card.race.tabs.press.PressFragment
import fr.braleno.app.navigation.card.race.tabs.start.StartFragment
import fr.braleno.app.navigation.card.race.tabs.tips.TipsFragment

class RaceDetailsAdapter(  private val mContext: Context, fm: FragmentManager, private val mRace: Race) : FragmentStatePagerAdapter(fm) {

    // The press tab is only shown when the race has press entries
    override fun getCount(): Int {
        val press = mRace.press
        // With a press list of 2 entries there are 5 pages. With a null or empty list there are 4,
        // so position 4 is never requested.
        return if (press != null && press.isNotEmpty()) {
            5
        } else 4
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> StartFragment.newInstance(mRace)
            1 -> TipsFragment.newInstance(mRace)
            2 -> OddsFragment.newInstance(mRace)
            // Slot 3 holds press when press entries exist. Otherwise the finish tab moves up into
            // that slot, matching the count of 4.
            3 -> {
                val press = mRace.press
                if (press != null && press.isNotEmpty()) {
                    PressFragment.newInstance(mRace)
                } else {
                    FinishFragment.newInstance(mRace)
                }
            }
            // This position is reachable only when getCount returned 5. Any position outside 0 to
            // 4 falls back to the starters tab.
            4 -> FinishFragment.newInstance(mRace)
            else -> StartFragment.newInstance(mRace)
        }
    }

    /**
     * Titles follow getItem branch for branch, so each tab's title matches its fragment. An
     * out-of-range position gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> mContext.getString(R.string.TITLE_STARTERS)
            1 -> mContext.getString(R.string.TITLE_PRONOS)
            2 -> mContext.getString(R.string.TITLE_ODDS)
            3 -> {
                val press = mRace.press
                if (press != null && press.isNotEmpty()) {
                    mContext.getString(R.string.TITLE_PRESS)
                } else {
                    mContext.getString(R.string.TITLE_FINISH)
                }
            }
            4 -> mContext.getString(R.string.TITLE_FINISH)
            else -> ""
        }
    }
}
