/*
 * Shows a race's details in a dialog with two tabs, conditions and bets, switched by tapping their
 * headers. The Race travels in the arguments bundle built by newInstance, is read back in onCreate
 * and is used in onViewCreated to fill both tabs. onCreateView only inflates the layout and caches
 * its views in fields that onViewCreated and the tab listeners then use. The bets tab lists Simple
 * plus one entry per bet flag set on the race, and the conditions tab hides each label and value
 * pair whose race field is missing or empty.
 */
package fr.braleno.app.navigation.card.race.detailsPopup

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race

import fr.braleno.app.R
import fr.braleno.app.utils.CustomDialogFragment

class DetailsPopupFragment : CustomDialogFragment() {

    /**
     * Null until onCreate reads it; every later use goes through safe calls, so a missing race
     * makes each check below fail and hides every optional conditions row.
     */
    private var mCourseData: Race? = null
    companion object {
        val TAG: String = DetailsPopupFragment::class.java.name
        /**
         * Bundle key under which newInstance stores the race and onCreate reads it back; both
         * sides must use the same key.
         */
        private const val raceKey = "raceKey"

        /**
         * Building through this factory puts the race in the fragment arguments, which the system
         * keeps when it recreates the fragment.
         */
        fun newInstance(race: Race): DetailsPopupFragment {
            val fragment = DetailsPopupFragment()
            val bundle = Bundle().apply {
                putParcelable(raceKey, race)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each tab header has a container that takes the tap, a title whose alpha marks it active and
     * a selector bar coloured when active.
     */
    private var conditionsContainer: View? = null
    private var conditionsTitle: TextView? = null
    private var conditionsSelector: View? = null
    private var betsContainer: View? = null
    private var betsTitle: TextView? = null
    private var betsSelector: View? = null
    private var betsListView: ScrollDisabledListView? = null

    /**
     * Each conditions value has a matching title view, so both can be hidden together when the
     * value is absent.
     */
    private var conditionsView: View? = null
    private var conditionsPriceTitle: TextView? = null
    private var conditionsDistanceTitle: TextView? = null
    private var conditionsHorsesTitle: TextView? = null
    private var conditionsGroundTitle: TextView? = null
    private var conditionsConditionsTitle: TextView? = null
    private var conditionsPrice: TextView? = null
    private var conditionsDistance: TextView? = null
    private var conditionsHorses: TextView? = null
    private var conditionsGround: TextView? = null
    private var conditionsConditions: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was built without arguments, so newInstance is
        // the expected way in.
        mCourseData = requireArguments().getParcelable(raceKey)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.infos_popup_fragment, container, false)
        this.conditionsContainer = rootView.findViewById(R.id.infos_popup_conditions_container)
        this.conditionsTitle = rootView.findViewById(R.id.infos_popup_conditions_title)
        this.conditionsSelector = rootView.findViewById(R.id.infos_popup_conditions_selector)
        this.betsContainer = rootView.findViewById(R.id.infos_popup_bets_container)
        this.betsTitle = rootView.findViewById(R.id.infos_popup_bets_title)
        this.betsSelector = rootView.findViewById(R.id.infos_popup_bets_selector)

        this.conditionsView = rootView.findViewById(R.id.infos_popup_conditions_view)
        this.conditionsPriceTitle = rootView.findViewById(R.id.infos_popup_conditions_price_title)
        this.conditionsDistanceTitle = rootView.findViewById(R.id.infos_popup_conditions_distance_title)
        this.conditionsHorsesTitle = rootView.findViewById(R.id.infos_popup_conditions_horses_title)
        this.conditionsGroundTitle = rootView.findViewById(R.id.infos_popup_conditions_ground_title)
        this.conditionsConditionsTitle = rootView.findViewById(R.id.infos_popup_conditions_conditions_title)
        this.conditionsPrice = rootView.findViewById(R.id.infos_popup_conditions_price)
        this.conditionsDistance = rootView.findViewById(R.id.infos_popup_conditions_distance)
        this.conditionsHorses = rootView.findViewById(R.id.infos_popup_conditions_horses)
        this.conditionsGround = rootView.findViewById(R.id.infos_popup_conditions_ground)
        this.conditionsConditions = rootView.findViewById(R.id.infos_popup_conditions_conditions)

        this.betsListView = rootView.findViewById(R.id.infos_popup_bets_list)

        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The initial state shows the conditions tab, with the bets title dimmed, its selector in
        // the inactive colour and the bets list hidden; the conditions title and selector keep
        // their layout defaults.
        this.betsTitle?.alpha = 0.5f
        this.betsSelector?.setBackgroundColor(Color.parseColor("#dcdcdc"))
        this.conditionsView?.visibility = View.VISIBLE
        this.betsListView?.visibility = View.GONE

        // Selecting conditions gives its header full alpha and the active colour, dims the bets
        // header, and leaves only the conditions view visible.
        this.conditionsContainer?.setOnClickListener {
            this.conditionsTitle?.alpha = 1.0f
            this.conditionsSelector?.setBackgroundColor(Color.parseColor("#74b50d"))
            this.betsTitle?.alpha = 0.7f
            this.betsSelector?.setBackgroundColor(Color.parseColor("#dcdcdc"))
            this.conditionsView?.visibility = View.VISIBLE
            this.betsListView?.visibility = View.GONE
        }
        // This mirrors the conditions listener; both must set all six properties so that switching
        // back and forth leaves no stale state.
        this.betsContainer?.setOnClickListener {
            this.conditionsTitle?.alpha = 0.7f
            this.conditionsSelector?.setBackgroundColor(Color.parseColor("#dcdcdc"))
            this.betsTitle?.alpha = 1.0f
            this.betsSelector?.setBackgroundColor(Color.parseColor("#74b50d"))
            this.conditionsView?.visibility = View.GONE
            this.betsListView?.visibility = View.VISIBLE
        }

        val betsList = ArrayList<DetailsBetsData>()

        // Simple is added for every race; the other entries follow the race flags in this fixed
        // order, so a race with only isBetDuo and isBetTrio set shows Simple, Couplé, Trio.
        betsList.add(DetailsBetsData(R.drawable.s, "Simple"))
        if (this.mCourseData?.isBetDuo == true) {
            betsList.add(DetailsBetsData(R.drawable.c, "Couplé"))
        }
        if (this.mCourseData?.isBetDuoOrder == true) {
            betsList.add(DetailsBetsData(R.drawable.c_ordre, "Couplé ordre"))
        }
        if (this.mCourseData?.isBetTrio == true) {
            betsList.add(DetailsBetsData(R.drawable.tr, "Trio"))
        }
        if (this.mCourseData?.isBetTrioOrder == true) {
            betsList.add(DetailsBetsData(R.drawable.tr_0, "Trio ordre"))
        }
        if (this.mCourseData?.isBet2of4 == true) {
            betsList.add(DetailsBetsData(R.drawable.pari_2_4, "2sur4"))
        }
        if (this.mCourseData?.isBetMulti == true) {
            betsList.add(DetailsBetsData(R.drawable.m, "Multi"))
        }
        if (this.mCourseData?.isBetPick5 == true) {
            betsList.add(DetailsBetsData(R.drawable.p5, "Pick 5"))
        }
        // This one flag adds three rows: Tierce, Quarte and Quinte.
        if (this.mCourseData?.isBetTierceQuarteQuinte == true) {
            betsList.add(DetailsBetsData(R.drawable.t, "Tierce"))
            betsList.add(DetailsBetsData(R.drawable.quarte, "Quarte"))
            betsList.add(DetailsBetsData(R.drawable.quinte, "Quinte"))
        }

        // The adapter keeps this list, so later edits to betsList show only after
        // notifyDataSetChanged.
        val betsAdapter = DetailsPopupBetsAdapter(requireContext(), betsList)
        this.betsListView?.adapter = betsAdapter

        // Each block below either shows a value with its unit or hides both the value and its
        // title; a dotation of 1500 shows as 1500€, while null or an empty string hides the price
        // row.
        if (this.mCourseData?.dotation != null && this.mCourseData?.dotation != "") {
            this.conditionsPrice?.text = this.mCourseData?.dotation + "€"
        } else {
            this.conditionsPriceTitle?.visibility = View.GONE
            this.conditionsPrice?.visibility = View.GONE
        }

        // A distance of 2100 shows as 2100m; null or 0 hides the row.
        if (this.mCourseData?.distance != null && this.mCourseData?.distance != 0) {
            this.conditionsDistance?.text = this.mCourseData?.distance.toString() + "m"
        } else {
            this.conditionsDistanceTitle?.visibility = View.GONE
            this.conditionsDistance?.visibility = View.GONE
        }

        // Only null hides this row; an empty horses list still shows 0.
        if (this.mCourseData?.horses != null) {
            this.conditionsHorses?.text = (this.mCourseData?.horses?.size).toString()
        } else {
            this.conditionsHorsesTitle?.visibility = View.GONE
            this.conditionsHorses?.visibility = View.GONE
        }

        if (this.mCourseData?.typeTrack != null && this.mCourseData?.typeTrack != "") {
            this.conditionsGround?.text = this.mCourseData?.typeTrack
        } else {
            this.conditionsGroundTitle?.visibility = View.GONE
            this.conditionsGround?.visibility = View.GONE
        }

        // The conditions text is shown as given; null or empty hides it like the rows above.
        if (this.mCourseData?.conditions != null && this.mCourseData?.conditions != "") {
            this.conditionsConditions?.text = this.mCourseData?.conditions
        } else {
            this.conditionsConditionsTitle?.visibility = View.GONE
            this.conditionsConditions?.visibility = View.GONE
        }
    }
}
