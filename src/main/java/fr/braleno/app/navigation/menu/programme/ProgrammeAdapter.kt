/*
 * Supplies the two pages of a tab pager. Position 0 returns a meeting-list fragment that is kept
 * in a field and reused on later calls, and every other position returns a new race fragment.
 * Titles follow the same position mapping, and unknown positions fall back to the first title.
 */
package fr.braleno.app.navigation.menu.programme

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ProgrammeAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var programmeMeetingFragment: ProgrammeMeetingFragment? = null
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                // The fragment is built only on the first request for page 0, so the pager gets
                // back the same instance each time.
                if (programmeMeetingFragment == null) {
                    programmeMeetingFragment = ProgrammeMeetingFragment.newInstance()
                }
                return programmeMeetingFragment!!
            }
            1 -> ProgrammeRaceFragment.newInstance()
            else -> {
                ProgrammeRaceFragment.newInstance()
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "REUNIONS"
            1 -> "DIRECT"
            else -> "REUNIONS"
        }
    }
}
