/*
 * Shows the odds tab for one race, which newInstance passes in as a Parcelable argument. onCreate
 * reads the race, and onCreateView inflates the layout and caches its views in nullable fields.
 * onViewCreated then uses those fields in order. It hides the banner and the Taboola area
 * according to ParameterManager and builds and fetches a Taboola unit. It also makes two bookmaker
 * headers open BookmakerPopup. Finally, when the race has horses, it sets each bookmaker header
 * from the race's hasXOdds results and hands the same four results to OddsAdapter, so the header
 * columns and row cells line up.
 */
package fr.braleno.app.navigation.card.race.tabs.odds

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.taboola.android.TBLClassicPage
import com.taboola.android.TBLClassicUnit
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener

import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.navigation.card.race.BookmakerPopup
import fr.braleno.app.utils.BookmakerBannerView

class OddsFragment : Fragment() {

    /**
     * Use newInstance rather than the constructor so the race is stored in the arguments Bundle
     * and is there again when the fragment is recreated.
     */
    companion object {
        private const val raceKey: String = "raceKey"
        val TAG: String = OddsFragment::class.java.name
        fun newInstance(race: Race): OddsFragment {
            val self = OddsFragment()
            val args = Bundle()
            args.putParcelable(raceKey, race)
            self.arguments = args
            return self
        }
    }

    private var mZeturfContainer: LinearLayout? = null
    private var mBetclicContainer: LinearLayout? = null
    private var mTaboola: FrameLayout? = null

    private var mListView: ScrollDisabledListView? = null
    private var mPmuContainer: LinearLayout? = null
    private var mPmufrContainer: LinearLayout? = null

    private var mBookmakerBanner: BookmakerBannerView? = null
    private var mRace: Race? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mRace stays null if there are no arguments or no race under raceKey. In that case
        // onViewCreated sets no adapter.
        if (arguments != null) mRace = requireArguments().getParcelable(raceKey)
    }

    /**
     * Views are only looked up here. All wiring happens in onViewCreated, which runs after this
     * returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.race_odds_fragment, container, false)

        mZeturfContainer = v.findViewById(R.id.cotes_zeturf_container)
        mBetclicContainer = v.findViewById(R.id.cotes_betclic_container)
        mPmuContainer = v.findViewById(R.id.cotes_pmu_container)
        mPmufrContainer = v.findViewById(R.id.cotes_pmufr_container)
        mListView = v.findViewById(R.id.cotes_list)
        mBookmakerBanner = v.findViewById(R.id.cotes_bookmaker_banner)
        mTaboola = v.findViewById(R.id.cotes_taboola)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These settings can only hide the areas. When a setting is true, the view keeps the
        // visibility set in the layout.
        if (!ParameterManager.showBookmakersOffer) mBookmakerBanner?.visibility = View.GONE
        if (!ParameterManager.showTaboola) mTaboola?.visibility = View.GONE

        // A classic page and one unit are built and fetched on every view creation, even when
        // showTaboola is false. The unit is still added to mTaboola, which is just hidden in that
        // case. The listener only logs the fetch result.
        val classicPage: TBLClassicPage = Taboola.getClassicPage("https://play.google.com/store/search?q=braleno&c=apps&gl=FR", "article")
        val classicUnit: TBLClassicUnit = classicPage.build(requireContext(), "Below Article Thumbnails", "thumbs-b", 1, object : TBLClassicListener() {
            override fun onAdReceiveSuccess() {
                super.onAdReceiveSuccess()
                Log.i("BRALENO", "Taboola | onAdReceiveSuccess")
            }

            override fun onAdReceiveFail(error: String?) {
                super.onAdReceiveFail(error)
                Log.i("BRALENO", "Taboola | onAdReceiveFail: $error")
            }
        })
        classicUnit.fetchContent()

        mTaboola?.addView(classicUnit)

        // Only two headers get a popup listener. A tap shows nothing when the manager has no
        // record for that bookmaker. Both popups use the same tag.
        mZeturfContainer?.setOnClickListener {
            if (BookmakerManager.instance.getZeturf() != null) {
                val fragment = BookmakerPopup.newInstance(BookmakerManager.instance.getZeturf()!!)
                fragment.show(requireActivity().supportFragmentManager, "bookmaker_popup_tag")
            }
        }

        mBetclicContainer?.setOnClickListener {
            if (BookmakerManager.instance.getBetclic() != null) {
                val fragment = BookmakerPopup.newInstance(BookmakerManager.instance.getBetclic()!!)
                fragment.show(requireActivity().supportFragmentManager, "bookmaker_popup_tag")
            }
        }

        // If the race or its horses are null, every step below is skipped. The headers then keep
        // their layout visibility and the list gets no adapter.
        val horses = mRace?.horses
        if (horses != null) {
            if (mRace?.hasPMUOdds() == true)
                mPmuContainer?.visibility = View.VISIBLE
            else
                mPmuContainer?.visibility = View.GONE

            if (mRace?.hasPMUFROdds() == true)
                mPmufrContainer?.visibility = View.VISIBLE
            else
                mPmufrContainer?.visibility = View.GONE

            if (mRace?.hasBetclicOdds() == true)
                mBetclicContainer?.visibility = View.VISIBLE
            else
                mBetclicContainer?.visibility = View.GONE

            if (mRace?.hasZeturfOdds() == true)
                mZeturfContainer?.visibility = View.VISIBLE
            else
                mZeturfContainer?.visibility = View.GONE

            // The flags come from the same hasXOdds calls as the header toggles above. For
            // example, a race with only Betclic odds shows one header and one cell per row.
            val adapter = OddsAdapter(requireContext(), horses, mRace?.hasPMUOdds(), mRace?.hasPMUFROdds(), mRace?.hasBetclicOdds(), mRace?.hasZeturfOdds())
            mListView?.adapter = adapter
        }
    }
}
