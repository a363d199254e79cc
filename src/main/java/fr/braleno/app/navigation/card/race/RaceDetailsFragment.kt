/*
 * Shows one race, fetched by its id. The header holds the name, place, time, discipline and
 * bet-type icons, alongside a favorite toggle and an info popup, and a tabbed ViewPager fed by
 * RaceDetailsAdapter holds the pages. onCreate reads the race id and quinte flag that newInstance
 * stored in the arguments, and onCreateView binds the views. onViewCreated wires the listeners,
 * shows a LoaderFragment and asks RaceLoader for the race, which answers through onSuccessRace or
 * onErrorWSRace. onSuccessRace stores the race in mCourseData, which the favorite and info buttons
 * need before they act, fills the pager and header, and then removes the loader.
 */
package fr.braleno.app.navigation.card.race

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.RaceLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError

import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.race.detailsPopup.DetailsPopupFragment
import fr.braleno.app.utils.AddapptrBannerView
import fr.braleno.app.utils.LoaderFragment
import fr.braleno.app.utils.RecordDialogFragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RaceDetailsFragment : Fragment(), RaceLoader.RaceListener, ViewPager.OnPageChangeListener {

    /**
     * An id of 0 means no race was given, and onViewCreated then neither shows the loader nor
     * requests anything.
     */
    private var mIdRace: Long = 0
    private var mIsQuinte: Boolean = false
    /**
     * Stays null until onSuccessRace runs; the favorite and info taps do nothing while it is null.
     */
    private var mCourseData: Race? = null

    private var mAdapter: RaceDetailsAdapter? = null
    private var mTabLayout: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mInfos: ImageView? = null
    private var mBack: ImageView? = null
    /**
     * The favorite listener and onSuccessRace swap its star image through favoriteIcon.
     */
    var mFavorite: ImageView? = null
    private var mName: TextView? = null
    private var mPlace: TextView? = null
    private var mTypeContainer: LinearLayout? = null
    private var mType: TextView? = null
    private var mToolbar: View? = null
    private var mLoaderFragment: LoaderFragment? = null
    private var mAddapptrBannerView: AddapptrBannerView? = null

    /**
     * Stays 0 if onViewCreated had no context; addTypePari then adds no icons.
     */
    private var density: Float = 0f
    /**
     * True only between onResume and onPause.
     */
    private var isOpen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One LoaderFragment instance per fragment, so the same object that is shown in
        // onViewCreated is removed later.
        mLoaderFragment = LoaderFragment()
        // Without arguments the defaults stay: id 0, not quinte.
        if (arguments != null) {
            mIdRace = requireArguments().getLong(idRaceKey)
            mIsQuinte = requireArguments().getBoolean(isQuinteKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.race_fragment, container, false)
        mToolbar = root.findViewById(R.id.fiche_course_toolbar)
        mBack = root.findViewById(R.id.fiche_course_back)
        mInfos = root.findViewById(R.id.fiche_course_infos)
        mFavorite = root.findViewById(R.id.fiche_course_favorite)
        mName = root.findViewById(R.id.fiche_course_name)
        mPlace = root.findViewById(R.id.fiche_course_place)
        mTypeContainer = root.findViewById(R.id.fiche_course_type_container)
        mType = root.findViewById(R.id.fiche_course_type)
        mViewPager = root.findViewById(R.id.fiche_course_view_pager)
        mTabLayout = root.findViewById(R.id.fiche_course_tablayout)
        mAddapptrBannerView = root.findViewById(R.id.fiche_course_addapptr_banner)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (context != null) {
            density = requireContext().resources.displayMetrics.density
        }

        if (ParameterManager.showBanner) {
            mAddapptrBannerView?.visibility = View.VISIBLE
        } else {
            mAddapptrBannerView?.visibility = View.GONE
        }

        // In quinte mode the whole toolbar goes, and with it the back, info and favorite buttons
        // and the race name.
        if (mIsQuinte) {
            mToolbar?.visibility = View.GONE
        }

        // If the parent is not a RecordDialogFragment, the safe cast gives null and the tap does
        // nothing.
        mBack?.setOnClickListener { (parentFragment as? RecordDialogFragment)?.dismissAllowingStateLoss() }
        mInfos?.setOnClickListener { this.showInfosPopup() }
        mFavorite?.setOnClickListener {
            // UserManager reports the new state, and the star is redrawn from it; errors are only
            // logged.
            if (mCourseData != null)
                UserManager.instance
                    .updateRaceSubscription(
                        requireContext(),
                        mIdRace,
                        object : UserManager.FavoriteListener {
                            override fun onSuccessUpdateFavorite(isFavorite: Boolean) {
                                mFavorite?.setImageResource(favoriteIcon(isFavorite))
                            }

                            override fun onErrorWSUpdateFavorite(error: WSError) {
                                Log.e("ZALVOTIX", error.detail.toString())
                            }
                        }
                    )
        }

        // Loading needs a real id, since RaceLoader is only called here.
        if (mIdRace != 0L) {
            try {
                // The loader goes into R.id.main_loader through the enclosing fragment manager;
                // commitAllowingStateLoss avoids a throw after state is saved, and any other
                // failure is only logged.
                this.requireFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_loader, mLoaderFragment!!)
                    .commitAllowingStateLoss()
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
            }

            RaceLoader.getRace(mIdRace, this)
        }
    }

    override fun onSuccessRace(race: Race) {

        // fragmentManager is null once the fragment is detached; the result is then dropped, so
        // requireContext below cannot throw.
        if (this.fragmentManager != null) {
            mCourseData = race
            mAdapter = RaceDetailsAdapter(requireContext(), childFragmentManager, race)

            // Keeps up to three pages on each side of the current one alive instead of rebuilding
            // them when swiping.
            mViewPager?.offscreenPageLimit = 3
            mViewPager?.adapter = mAdapter
            mTabLayout?.setupWithViewPager(mViewPager)
            mViewPager?.addOnPageChangeListener(this)

            mFavorite?.apply {
                // A null race id falls back to 0 for the favorite lookup.
                setImageResource(favoriteIcon(
                    UserManager.instance.containsRaceId(race.id ?: 0)))
            }

            initDisplay(race)
            if (race.raceName != null) {
                mName?.text = race.raceName
            }
            try {
                this.requireFragmentManager()
                    .beginTransaction()
                    .remove(mLoaderFragment!!)
                    .commitAllowingStateLoss()
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
            }

            // A non-empty finishState marks the race as finished. The favorite is hidden and the
            // last tab (the finish, index 4 with press, 3 without) opens; otherwise tab 0 opens.
            if (race.finishState != null && race.finishState != "") {
                mFavorite?.visibility = View.GONE
                // With an empty adapter the index is -1, getTabAt returns null and no tab is
                // selected.
                mTabLayout?.getTabAt((mAdapter?.count ?: 0) - 1)?.select()
            } else {
                mFavorite?.visibility = View.VISIBLE
                mTabLayout?.getTabAt(0)?.select()
            }

            try {
                if (mLoaderFragment != null) {
                    this.fragmentManager?.beginTransaction()?.remove(mLoaderFragment!!)?.commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
            }

        }
    }

    override fun onErrorWSRace(error: WSError) {
        // Logged, and the loader fragment is removed.
        Log.e("BRALENO", error.detail, null)
        if (mLoaderFragment != null) {
            this.fragmentManager?.beginTransaction()?.remove(mLoaderFragment!!)?.commitAllowingStateLoss()
        }
    }

    /**
     * Needs both a loaded race and an attached activity; the popup lives in the activity's
     * fragment manager, and failures are logged and reported to Crashlytics.
     */
    fun showInfosPopup() {
        if (mCourseData != null && activity != null) {
            try {
                val dialogPopup = DetailsPopupFragment.newInstance(mCourseData!!)
                dialogPopup.show(requireActivity().supportFragmentManager, "infos_popup_tag")
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Page changes trigger nothing; the pager and tabs handle selection themselves.
     */
    override fun onPageSelected(position: Int) {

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
     * Fills two texts from one builder. With a meeting named "Vincennes" numbered 1 and race
     * number 4, the place reads "Vincennes • R1 - C4"; without a meeting it is just " - C4".
     */
    private fun initDisplay(race: Race) {
        val sb = StringBuilder()
        if (race.meeting != null && race.meeting!!.raceName != null) {
            sb.append(race.meeting!!.raceName)
        }
        if (race.meeting != null) {
            sb.append(" • R").append(race.meeting!!.meetingNumber)
        }
        sb.append(" - C").append(race.raceNumber)
        mPlace?.text = sb.toString()
        // Cleared so the time and discipline text starts empty.
        sb.setLength(0)

        // A dateTime whose time part is 13:50:00 yields "13:50". A parse failure is logged and
        // leaves the time out, and a null parse result falls back to the current time.
        if (race.dateTime != null) {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                sb.append(SimpleDateFormat("HH:mm", Locale.getDefault()).format(format.parse(race.dateTime ?: "") ?: Date()))

            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
            }

        }

        // If the time is missing, the text starts with the separator, for example " • " followed
        // by the discipline.
        if (race.getDisciplineFullName() != "") {
            sb.append(" • ").append(race.getDisciplineFullName())
        }

        mType?.text = sb.toString()

        // Each flag adds one icon after the type text; both set gives quinte then Pick 5.
        if (race.isBetTierceQuarteQuinte == true) {
            addTypePari(R.drawable.quinte)
        }
        if (race.isBetPick5 == true) {
            addTypePari(R.drawable.p5)
        }
    }

    /**
     * Icons are 16 dp squares; at density 2.0 that is 32 by 32 pixels.
     */
    private fun addTypePari(icon: Int) {
        try {
            if (density != 0f) {
                val image = ImageView(requireContext())
                image.setImageDrawable(AppCompatResources.getDrawable(requireContext(), icon))
                image.layoutParams = LinearLayout.LayoutParams((16 * density).toInt(), (16 * density).toInt())
                mTypeContainer?.addView(image)
            }
        } catch (e: Exception) {
            Log.e("BRALENO", "", e)
        }
    }

    /**
     * Both stars are white variants drawn over the toolbar.
     */
    fun favoriteIcon(isFavorite: Boolean): Int {
        return if (isFavorite)
            R.drawable.star_full_white
        else
            R.drawable.star_empty_white
    }

    companion object {

        /**
         * Fully qualified class name, usable as a fragment tag.
         */
        val TAG: String = RaceDetailsFragment::class.java.name
        private const val idRaceKey = "idRaceKey"
        private const val isQuinteKey = "isQuinteKey"

        /**
         * Defaults give id 0, so a fragment built without an id loads nothing.
         */
        fun newInstance(idRace: Long = 0L, isQuinte: Boolean = false): RaceDetailsFragment {
            val args = Bundle()
            val fragment = RaceDetailsFragment()
            args.putLong(idRaceKey, idRace)
            args.putBoolean(isQuinteKey, isQuinte)
            fragment.arguments = args
            return fragment
        }
    }

}
