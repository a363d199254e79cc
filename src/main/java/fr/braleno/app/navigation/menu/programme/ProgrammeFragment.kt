package fr.braleno.app.navigation.menu.programme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import fr.braleno.app.R

class ProgrammeFragment : Fragment() {
    private var mViewPager: ViewPager? = null
    private var mTabLayout: TabLayout? = null
    var mAdapter: ProgrammeAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per fragment instance, so a recreated view reuses the same adapter instead of
        // building a new one. Its pages live in this fragment's own manager.
        mAdapter = ProgrammeAdapter(childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.programme_fragment, container, false)
        mViewPager = view.findViewById(R.id.programme_view_pager)
        mTabLayout = view.findViewById(R.id.programme_tabs)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewPager?.adapter = mAdapter
        // Tabs take their titles from the adapter's getPageTitle, so the adapter must be set on
        // the pager first.
        mTabLayout?.setupWithViewPager(mViewPager)
    }
}
