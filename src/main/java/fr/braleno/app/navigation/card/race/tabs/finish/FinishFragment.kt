/*
 * Shows the finish of one horse race: the official or provisional ranking as a horse list, and a
 * payout table fetched through ReportsLoader, with one tab per bookmaker plus a combined tab.
 * onViewCreated wires the click handlers and, for a finished race, opens the combined tab. Each
 * tab click calls resetRapportHeader, shows that tab's marker and runs its create method. The
 * response callback checks that marker, rebuilds the shared betObjectList through
 * initBookmakerRapport, getReportHeader, updateBetObjectList and isSameCombinaison, then fills
 * mRapportContainer with title and bet cells.
 */
package fr.braleno.app.navigation.card.race.tabs.finish

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.loaders.ReportsLoader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.BetObject
import com.zalvotix.skorescoreandroid.webServices.braleno.models.BetType
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Horse
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Report
import com.zalvotix.skorescoreandroid.webServices.braleno.models.ReportHeader
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Reports
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import com.taboola.android.TBLClassicUnit
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener
import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.navigation.card.race.BookmakerPopup
import fr.braleno.app.utils.BookmakerBannerView

/**
 * Expects to be built through newInstance so that the race argument exists; without it mRace stays
 * null, no tab reacts to taps, and only the no-data view shows.
 */
class FinishFragment : Fragment() {

    private var mTitle: TextView? = null
    private var mNoData: TextView? = null
    private var mDataContainer: View? = null
    private var mZeturfContainer: LinearLayout? = null
    private var mListView: ScrollDisabledListView? = null
    private var mSeeFinishZeturf: View? = null
    /**
     * Race read from the arguments in onCreate; the finish display and every tab handler depend on
     * it being non-null.
     */
    private var mRace: Race? = null
    /**
     * Shared target for the payout rows of every tab. Each create method clears it before its
     * request, and each accepted response clears it again, so it only ever holds the rows of one
     * response.
     */
    private var mRapportContainer: LinearLayout? = null
    /**
     * Merge buffer that each accepted response rebuilds from scratch: one BetObject per distinct
     * bet, holding the odd of every bookmaker that reported it. updateBetObjectList and
     * isSameCombinaison read and change it, so it must be reset before initBookmakerRapport runs.
     */
    private var betObjectList: ArrayList<BetObject>? = null
    /**
     * Tab buttons, one per bookmaker id plus the combined one; only createAllRapports changes
     * their visibility, hiding a bookmaker tab whose report is absent.
     */
    private var mPmuRapportContainer: View? = null
    private var mBetclicRapportContainer: View? = null
    private var mZeturfRapportContainer: View? = null
    private var mAllRapportContainer: View? = null
    /**
     * Markers under the tabs that also act as the active-tab state: a handler shows one right
     * after resetRapportHeader, and each response callback checks that its own marker is still
     * visible before drawing anything.
     */
    private var mPmuRapportSelector: View? = null
    private var mBetclicRapportSelector: View? = null
    private var mZeturfRapportSelector: View? = null
    private var mAllRapportSelector: View? = null
    /**
     * Column headers of the payout table. Each create method shows only the columns it fills: pmu
     * and pmufr for the pmu tab, a single column for the betclic and zeturf tabs, and all four for
     * the combined tab.
     */
    private var mPmuRapportBookmaker: View? = null
    private var mPmufrRapportBookmaker: View? = null
    private var mBetclicRapportBookmaker: View? = null
    private var mZeturfRapportBookmaker: View? = null
    /**
     * Hidden in onViewCreated when ParameterManager.showBookmakersOffer is off.
     */
    private var mBookmakerBanner: BookmakerBannerView? = null
    /**
     * Frame that receives the Taboola unit; hidden when ParameterManager.showTaboola is off.
     */
    private var mTaboola: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments?.let guard keeps requireArguments from throwing, so a fragment created
        // without arguments keeps mRace null instead of crashing.
        arguments?.let {
            mRace = requireArguments().getParcelable(raceKey)
        }
    }

    /**
     * Only inflates the layout and caches its views. Listeners and data binding are done in
     * onViewCreated, which runs after this returns, so the cached fields are set by then.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.race_finish_fragment, container, false)
        mTitle = view.findViewById(R.id.arrivee_title)
        mNoData = view.findViewById(R.id.arrivee_no_data)
        mDataContainer = view.findViewById(R.id.arrivee_data_container)
        mZeturfContainer = view.findViewById(R.id.arrivee_zeturf_container)
        mListView = view.findViewById(R.id.arrivee_list)
        mSeeFinishZeturf = view.findViewById(R.id.arrivee_see_zeturf)
        mRapportContainer = view.findViewById(R.id.arrivee_rapports_container)
        mPmuRapportContainer = view.findViewById(R.id.arrivee_rapports_pmu_container)
        mBetclicRapportContainer = view.findViewById(R.id.arrivee_rapports_betclic_container)
        mZeturfRapportContainer = view.findViewById(R.id.arrivee_rapports_zeturf_container)
        mAllRapportContainer = view.findViewById(R.id.arrivee_rapports_all_container)
        mPmuRapportSelector = view.findViewById(R.id.arrivee_rapports_pmu_selector)
        mBetclicRapportSelector = view.findViewById(R.id.arrivee_rapports_betclic_selector)
        mZeturfRapportSelector = view.findViewById(R.id.arrivee_rapports_zeturf_selector)
        mAllRapportSelector = view.findViewById(R.id.arrivee_rapports_all_selector)
        mPmuRapportBookmaker = view.findViewById(R.id.arrivee_rapports_pmu_bookmaker)
        mPmufrRapportBookmaker = view.findViewById(R.id.arrivee_rapports_pmufr_bookmaker)
        mBetclicRapportBookmaker = view.findViewById(R.id.arrivee_rapports_betclic_bookmaker)
        mZeturfRapportBookmaker = view.findViewById(R.id.arrivee_rapports_zeturf_bookmaker)
        mBookmakerBanner = view.findViewById(R.id.arrivee_bookmaker_banner)
        mTaboola = view.findViewById(R.id.arrivee_taboola)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same flag also decides, further down, whether the link button under the ranking is
        // shown.
        if (!ParameterManager.showBookmakersOffer) {
            if (mBookmakerBanner != null)
                mBookmakerBanner!!.visibility = View.GONE
        }

        if (!ParameterManager.showTaboola) {
            if (mTaboola != null)
                mTaboola!!.visibility = View.GONE
        }

        // The unit is built, fetched and attached whatever showTaboola says; the flag only changes
        // the visibility of its frame.
        val page = Taboola.getClassicPage("https://play.google.com/store/search?q=braleno&c=apps&gl=FR", "article")
        val unit: TBLClassicUnit = page.build(requireContext(),
                "Below Article Thumbnails",  // actual placement name
                "thumbs-b",      // actual mode name
                1,
                object : TBLClassicListener() {}
        )
        // Loading starts here, before the unit is placed in the frame below.
        unit.fetchContent()

        if (mTaboola != null)
            mTaboola!!.addView(unit)

        // Tapping this area opens a BookmakerPopup for the bookmaker returned by getZeturf();
        // while BookmakerManager has none, the tap does nothing.
        if (mZeturfContainer != null) {
            mZeturfContainer!!.setOnClickListener {
                if (BookmakerManager.instance.getZeturf() != null) {
                    val popup = BookmakerPopup.newInstance(BookmakerManager.instance.getZeturf()!!)
                    popup.show(requireActivity().supportFragmentManager, "bookmaker_popup_tag")
                }
            }
        }

        // Opens the bookmaker's urlAndroid in whatever app handles ACTION_VIEW. It needs the
        // bookmaker list loaded and a non-empty URL. Any exception, such as no app able to take
        // the link, is caught and logged, so the tap just has no effect.
        if (mSeeFinishZeturf != null) {
            mSeeFinishZeturf!!.setOnClickListener {
                if (BookmakerManager.instance.bookmakerList != null) {
                    val zeturf = BookmakerManager.instance.getZeturf()
                    if (context != null && zeturf != null && zeturf.urlAndroid != null && zeturf.urlAndroid!!.isNotEmpty()) {
                        try {
                            val uri = Uri.parse(zeturf.urlAndroid)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            requireContext().startActivity(intent)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                        }
                    }
                }
            }
        }

        // Visibility is set here for both cases, so the layout's own default for this button never
        // decides the result.
        if ((ParameterManager.showBookmakersOffer)) {
            mSeeFinishZeturf?.visibility = View.VISIBLE
        }
        else {
            mSeeFinishZeturf?.visibility = View.GONE
        }

        // Same popup pattern as the tap area above, for the bookmaker returned by getBetclic().
        if (mBetclicRapportBookmaker != null) {
            mBetclicRapportBookmaker!!.setOnClickListener {
                if (BookmakerManager.instance.getBetclic() != null) {
                    val popup = BookmakerPopup.newInstance(BookmakerManager.instance.getBetclic()!!)
                    popup.show(requireActivity().supportFragmentManager, "bookmaker_popup_tag")
                }
            }
        }

        if (mZeturfRapportBookmaker != null) {
            mZeturfRapportBookmaker!!.setOnClickListener {
                if (BookmakerManager.instance.getZeturf() != null) {
                    val popup = BookmakerPopup.newInstance(BookmakerManager.instance.getZeturf()!!)
                    popup.show(requireActivity().supportFragmentManager, "bookmaker_popup_tag")
                }
            }
        }

        // The four tab handlers share one order of steps: clear every marker, show this tab's
        // marker, then load. The marker must be visible before the request starts, because the
        // response is dropped unless that marker is still visible when it arrives.
        if (mPmuRapportContainer != null) {
            mPmuRapportContainer!!.setOnClickListener {
                if (mRace != null) {
                    resetRapportHeader()
                    mPmuRapportSelector?.visibility = View.VISIBLE
                    createPMURapports(mRace?.id)
                }
            }
        }
        if (mBetclicRapportContainer != null) {
            mBetclicRapportContainer!!.setOnClickListener {
                if (mRace != null) {
                    resetRapportHeader()
                    mBetclicRapportSelector?.visibility = View.VISIBLE
                    createBetclicRapports(mRace?.id)
                }
            }
        }
        if (mZeturfRapportContainer != null) {
            mZeturfRapportContainer!!.setOnClickListener {
                if (mRace != null) {
                    resetRapportHeader()
                    mZeturfRapportSelector?.visibility = View.VISIBLE
                    createZeturfRapports(mRace?.id)
                }
            }
        }
        if (mAllRapportContainer != null) {
            mAllRapportContainer!!.setOnClickListener {
                if (mRace != null) {
                    resetRapportHeader()
                    mAllRapportSelector?.visibility = View.VISIBLE
                    createAllRapports(mRace?.id)
                }
            }
        }

        // Because && binds tighter than ||, the test holds when finishState equals either
        // Race.RACE_STATE_OFFICIELLE or Race.RACE_STATE_PROVISOIRE.
        if (mRace?.finishState != null && mRace?.finishState != ""
                && mRace?.finishState == Race.RACE_STATE_OFFICIELLE ||
                mRace?.finishState != null && mRace?.finishState != "" && mRace?.finishState == Race.RACE_STATE_PROVISOIRE) {

            mNoData?.visibility = View.GONE
            mDataContainer?.visibility = View.VISIBLE
            // The title shows the state string itself.
            mTitle?.text = mRace?.finishState

            // The ranking is split on '|' and each token is looked up as a horse number. For
            // example, "7|3|12" lists the horses numbered 7, 3 and 12 in that order, and a token
            // with no matching horse is skipped. With no horses or no ranking the list stays empty
            // and the adapter is still set.
            var horseList = ArrayList<Horse>()
            var ranking: String? = null
            if (mRace?.horses != null) {
                if (mRace?.ranking != null) {
                    ranking = mRace?.ranking

                    val rankingTable = ranking!!.split('|')
                    for (num in rankingTable) {
                        val cheval = getChevalWithNum(num, mRace?.horses)
                        cheval?.let {
                            horseList.add(it)
                        }
                    }
                }
            }

            val adapter = HorseArriveeAdapter(requireContext(), horseList, mRace!!)
            mListView?.adapter = adapter

            // A finished race opens on the combined tab, set up the same way as a tap on it.
            resetRapportHeader()
            mAllRapportSelector?.visibility = View.VISIBLE
            createAllRapports(mRace?.id)

        } else if (mRace?.finishState != null && mRace?.finishState != ""
                && mRace?.finishState == Race.RACE_STATE_ANNULEE) {
            // A cancelled race replaces the no-data text with its own message.
            mNoData?.text = "la course est annulée"
            mNoData?.visibility = View.VISIBLE
            mDataContainer?.visibility = View.GONE
        } else {
            // Any other state falls here, including a null mRace or a null or empty finishState.
            mNoData?.visibility = View.VISIBLE
            mDataContainer?.visibility = View.GONE
        }
    }

    /**
     * After this runs, no pending response passes its marker check until a handler shows one
     * marker again.
     */
    private fun resetRapportHeader() {
        mPmuRapportSelector?.visibility = View.GONE
        mBetclicRapportSelector?.visibility = View.GONE
        mZeturfRapportSelector?.visibility = View.GONE
        mAllRapportSelector?.visibility = View.GONE
    }

    /**
     * Requests the reports of BookmakerManager.pmu and renders them with two odds columns. The pmu
     * and pmuFr reports of the response merge into one betObjectList, so a bet present in both
     * becomes a single row showing both values.
     */
    private fun createPMURapports(raceId: Long?) {
        mPmuRapportBookmaker?.visibility = View.VISIBLE
        mPmufrRapportBookmaker?.visibility = View.VISIBLE
        mBetclicRapportBookmaker?.visibility = View.GONE
        mZeturfRapportBookmaker?.visibility = View.GONE
        // Clearing now removes the previous tab's rows while the request is in flight.
        mRapportContainer?.removeAllViews()

        // A null race id is sent as 0.
        ReportsLoader.getBookmakerReports(raceId
                ?: 0, BookmakerManager.pmu, object : ReportsLoader.ReportsListener {
            override fun onSuccessReports(rapport: Reports) {
                // The response is used only while the fragment is attached, when reports, headers
                // and menu are all present, and while this tab's marker is still visible; menu is
                // checked but not read here. If any check fails, the else branch hides the shared
                // container.
                if (isAdded && context != null && rapport.reports != null && rapport.reportHeader != null && rapport.menu != null
                        && mPmuRapportSelector?.visibility == View.VISIBLE) {
                    mRapportContainer?.removeAllViews()
                    mRapportContainer?.visibility = View.VISIBLE

                    // Reset before merging, so rows from an earlier response cannot mix with this
                    // one.
                    betObjectList = ArrayList();
                    // The pmu report fills the buffer first and pmuFr merges into it. Row order
                    // therefore follows the pmu report, and bets found only in pmuFr are appended
                    // after.
                    initBookmakerRapport(BookmakerManager.pmu, rapport.reports!!.reportPmu, rapport.reportHeader)
                    initBookmakerRapport(BookmakerManager.pmuFr, rapport.reports!!.reportPmuFR, rapport.reportHeader)


                    if (betObjectList != null) {
                        for ((i, betObject) in betObjectList!!.withIndex()) {

                            // subtype > type
                            var newSubtypeOrNewBetType = false
                            // A title cell opens a group when the header subType, bet type id or
                            // bet type label differs from the previous row. For example, three
                            // rows sharing type and header subtype followed by one of another type
                            // give two titles.
                            if (i == 0 || !(betObjectList!![i - 1].reportHeader?.subType == betObjectList!![i].reportHeader?.subType
                                            && betObjectList!![i - 1].betType?.id == betObjectList!![i].betType?.id
                                            && betObjectList!![i - 1].betType?.label == betObjectList!![i].betType?.label)) {
                                newSubtypeOrNewBetType = true
                            }

                            if (newSubtypeOrNewBetType) {
                                // Cells are built with requireContext(), which the attached and
                                // context checks above keep from throwing.
                                val arriveeRapportTitleCell = ArriveeRapportTitleCell(requireContext())
                                val titleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                // Layout margins are in raw pixels, so this gap changes with
                                // screen density.
                                titleParams.topMargin = 40
                                arriveeRapportTitleCell.layoutParams = titleParams
                                arriveeRapportTitleCell.configure(getImageBet(betObjectList!![i].betType, betObjectList!![i].betSubType, BookmakerManager.pmu), betObjectList!![i].reportHeader?.subTitle)
                                mRapportContainer?.addView(arriveeRapportTitleCell)

                            }
                            val arriveeRapportBetCell = ArriveeRapportBetCell(requireContext())

                            // A null or zero odd shows as " - ". String.format uses the default
                            // locale, so 5.0 shows as "5,00 €" on a French-locale device and "5.00
                            // €" on an English one.
                            var pmuValue = " - "
                            if (betObjectList!![i].oddPmu != null && betObjectList!![i].oddPmu != 0.0)
                                pmuValue = String.format("%.2f €", betObjectList!![i].oddPmu)
                            var pmuFrValue = " - "
                            if (betObjectList!![i].oddPmuFr != null && betObjectList!![i].oddPmuFr != 0.0)
                                pmuFrValue = String.format("%.2f €", betObjectList!![i].oddPmuFr)

                            arriveeRapportBetCell.configurePmu(getDisplayForCombination(betObjectList!![i], BookmakerManager.pmu), pmuValue, pmuFrValue)
                            mRapportContainer?.addView(arriveeRapportBetCell)
                        }
                    }
                } else {
                    mRapportContainer?.visibility = View.GONE
                }
            }

            // Errors are only logged; the container, already cleared, stays empty.
            override fun onErrorWSReports(error: WSError) {
                Log.e("BRALENO", error.detail)
            }

        })
    }


    /**
     * Same flow as createPMURapports, with the single betclic column. Here the response needs no
     * non-null reports or headers: a missing report leaves the container visible and empty.
     */
    private fun createBetclicRapports(raceId: Long?) {
        mPmuRapportBookmaker?.visibility = View.GONE
        mPmufrRapportBookmaker?.visibility = View.GONE
        mBetclicRapportBookmaker?.visibility = View.VISIBLE
        mZeturfRapportBookmaker?.visibility = View.GONE
        mRapportContainer?.removeAllViews()

        ReportsLoader.getBookmakerReports(raceId
                ?: 0, BookmakerManager.betclic, object : ReportsLoader.ReportsListener {
            override fun onSuccessReports(rapport: Reports) {
                // A late answer, for a closed screen or another bookmaker tab, is dropped.
                if (!isAdded || context == null || mBetclicRapportSelector?.visibility != View.VISIBLE) return
                mRapportContainer?.removeAllViews()
                mRapportContainer?.visibility = View.VISIBLE

                betObjectList = ArrayList();
                // Only this bookmaker fills the buffer, so each row carries only oddBetclic.
                initBookmakerRapport(BookmakerManager.betclic, rapport.reports?.reportBetclic, rapport.reportHeader)

                if (betObjectList != null) {

                    for ((i, betObject) in betObjectList!!.withIndex()) {

                        // subtype > type
                        var newSubtypeOrNewBetType = false
                        // Same grouping rule as the pmu tab: a new title whenever header subType,
                        // type id or type label changes from the previous row.
                        if (i == 0 || !(betObjectList!![i - 1].reportHeader?.subType == betObjectList!![i].reportHeader?.subType
                                        && betObjectList!![i - 1].betType?.id == betObjectList!![i].betType?.id
                                        && betObjectList!![i - 1].betType?.label == betObjectList!![i].betType?.label)) {
                            newSubtypeOrNewBetType = true
                        }

                        if (newSubtypeOrNewBetType) {
                            val arriveeRapportTitleCell = ArriveeRapportTitleCell(requireContext())
                            val titleParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT)
                            titleParams.topMargin = 40
                            arriveeRapportTitleCell.layoutParams = titleParams
                            arriveeRapportTitleCell.configure(getImageBet(betObjectList!![i].betType, betObjectList!![i].betSubType, BookmakerManager.betclic), betObjectList!![i].reportHeader?.subTitle)
                            mRapportContainer?.addView(arriveeRapportTitleCell)
                        }
                        val arriveeRapportBetCell = ArriveeRapportBetCell(requireContext())


                        // Same placeholder and locale formatting as the pmu columns.
                        var betclicValue = " - "
                        if (betObjectList!![i].oddBetclic != null && betObjectList!![i].oddBetclic != 0.0)
                            betclicValue = String.format("%.2f €", betObjectList!![i].oddBetclic)

                        arriveeRapportBetCell.configureBetclic(getDisplayForCombination(betObjectList!![i], BookmakerManager.betclic), betclicValue)

                        mRapportContainer?.addView(arriveeRapportBetCell)
                    }
                }
            }

            // Errors are only logged, leaving the cleared container empty.
            override fun onErrorWSReports(error: WSError) {
                Log.e("BRALENO", error.detail)
            }

        })
    }

    /**
     * Same flow for the zeturf column. Its response check is only the tab marker. Being attached
     * is instead tested per row through the context check in the loop, so a detached fragment
     * still clears the container but adds no cells.
     */
    private fun createZeturfRapports(raceId: Long?) {
        mPmuRapportBookmaker?.visibility = View.GONE
        mPmufrRapportBookmaker?.visibility = View.GONE
        mBetclicRapportBookmaker?.visibility = View.GONE
        mZeturfRapportBookmaker?.visibility = View.VISIBLE
        mRapportContainer?.removeAllViews()

        ReportsLoader.getBookmakerReports(raceId
                ?: 0, BookmakerManager.zeturf, object : ReportsLoader.ReportsListener {
            override fun onSuccessReports(rapport: Reports) {
                if (mZeturfRapportSelector?.visibility != View.VISIBLE) return
                mRapportContainer?.removeAllViews()
                mRapportContainer?.visibility = View.VISIBLE

                betObjectList = ArrayList();

                // With no reports the buffer stays empty, and the container is shown with no rows.
                if (rapport.reports != null)
                    initBookmakerRapport(BookmakerManager.zeturf, rapport.reports?.reportZeturf, rapport.reportHeader)


                if (betObjectList != null) {
                    for ((i, betObject) in betObjectList!!.withIndex()) {

                        // subtype > type
                        var newSubtypeOrNewBetType = false
                        if (i == 0 || !(betObjectList!![i - 1].reportHeader?.subType == betObjectList!![i].reportHeader?.subType
                                        && betObjectList!![i - 1].betType?.id == betObjectList!![i].betType?.id
                                        && betObjectList!![i - 1].betType?.label == betObjectList!![i].betType?.label)) {
                            newSubtypeOrNewBetType = true
                        }

                        // Checked before each row, because requireContext() below would throw once
                        // the fragment is detached.
                        if (context != null) {

                            if (newSubtypeOrNewBetType) {
                                val arriveeRapportTitleCell = ArriveeRapportTitleCell(requireContext())
                                val titleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                titleParams.topMargin = 40
                                arriveeRapportTitleCell.layoutParams = titleParams
                                arriveeRapportTitleCell.configure(getImageBet(betObjectList!![i].betType, betObjectList!![i].betSubType, BookmakerManager.zeturf), betObjectList!![i].reportHeader?.subTitle)
                                mRapportContainer?.addView(arriveeRapportTitleCell)

                            }
                            val arriveeRapportBetCell = ArriveeRapportBetCell(requireContext())

                            // A null or zero odd shows as " - "; other values use the locale's
                            // decimal separator.
                            var zeturfValue = " - "
                            if (betObjectList!![i].oddZeturf != null && betObjectList!![i].oddZeturf != 0.0)
                                zeturfValue = String.format("%.2f €", betObjectList!![i].oddZeturf)

                            arriveeRapportBetCell.configureZeturf(getDisplayForCombination(betObjectList!![i], BookmakerManager.zeturf), zeturfValue)

                            mRapportContainer?.addView(arriveeRapportBetCell)

                        }
                    }
                }
            }

            override fun onErrorWSReports(error: WSError) {
                Log.e("BRALENO", error.detail)
            }

        })
    }

    /**
     * Loads every bookmaker's report in one call through ReportsLoader.getReports and merges them
     * into rows with four odds columns. It shows all four column headers before the request, and
     * its response also decides which bookmaker tabs stay visible.
     */
    private fun createAllRapports(raceId: Long?) {
        mPmuRapportBookmaker?.visibility = View.VISIBLE
        mPmufrRapportBookmaker?.visibility = View.VISIBLE
        mBetclicRapportBookmaker?.visibility = View.VISIBLE
        mZeturfRapportBookmaker?.visibility = View.VISIBLE
        mRapportContainer?.removeAllViews()

        ReportsLoader.getReports(raceId
                ?: 0, object : ReportsLoader.ReportsListener {
            override fun onSuccessReports(rapport: Reports) {
                if (isAdded && context != null && mAllRapportSelector?.visibility == View.VISIBLE) {
                    mRapportContainer?.removeAllViews()
                    mRapportContainer?.visibility = View.VISIBLE

                    // This is the only place that hides tabs: a bookmaker tab disappears when its
                    // report is null, and the pmu tab only when both pmu reports are null.
                    if (rapport.reports?.reportZeturf == null) {
                        mZeturfRapportContainer?.visibility = View.GONE
                    } else {
                        mZeturfRapportContainer?.visibility = View.VISIBLE
                    }

                    if (rapport.reports?.reportBetclic == null) {
                        mBetclicRapportContainer?.visibility = View.GONE
                    } else {
                        mBetclicRapportContainer?.visibility = View.VISIBLE
                    }

                    if (rapport.reports?.reportPmu == null && rapport.reports?.reportPmuFR == null) {
                        mPmuRapportContainer?.visibility = View.GONE
                    } else {
                        mPmuRapportContainer?.visibility = View.VISIBLE
                    }

                    betObjectList = ArrayList();

                    // Merge order is zeturf, betclic, pmu, pmuFr. Rows follow the zeturf report,
                    // and each later report either fills a column of a matching row or appends a
                    // new row at the end. Adjacent order matters, since the title rule below
                    // compares neighbouring entries.
                    initBookmakerRapport(BookmakerManager.zeturf, rapport.reports?.reportZeturf, rapport.reportHeader)
                    initBookmakerRapport(BookmakerManager.betclic, rapport.reports?.reportBetclic, rapport.reportHeader)
                    // mix des reports des pmu et pmufr
                    initBookmakerRapport(BookmakerManager.pmu, rapport.reports?.reportPmu, rapport.reportHeader)
                    initBookmakerRapport(BookmakerManager.pmuFr, rapport.reports?.reportPmuFR, rapport.reportHeader)

                    if (betObjectList != null) {
                        // une ligne ignorée force un nouveau titre sur la ligne affichée suivante
                        var isSeparator = false
                        // The title test compares each entry with the previous list entry even
                        // when that one was skipped; isSeparator is what forces the title in that
                        // case.
                        for ((i, betObject) in betObjectList!!.withIndex()) {

                            // subtype > type
                            var newSubtypeOrNewBetType = false
                            // Here a title starts after a skipped row, on the first row, when
                            // betSubType changes within type 1 or 2, or when the type id or label
                            // changes; the header subType used by the single tabs is not compared.
                            // For example, two adjacent type-1 rows with different betSubType get
                            // two titles, while two such type-9 rows share one.
                            if (isSeparator || i == 0
                                    || (betObjectList!![i - 1].betSubType != betObjectList!![i].betSubType
                                            && (betObjectList!![i].betType?.id == 1L || betObjectList!![i].betType?.id == 2L))
                                    || !(betObjectList!![i - 1].betType?.id == betObjectList!![i].betType?.id && betObjectList!![i - 1].betType?.label == betObjectList!![i].betType?.label))
                                newSubtypeOrNewBetType = true

                            // Types 9 and 12 are shown only when all four odds are non-zero. For
                            // example, oddPmu 4.0, oddPmuFr 4.2, oddBetclic 3.9 and oddZeturf 0.0
                            // is skipped.
                            if (betObjectList!![i].betType?.id == 9L || betObjectList!![i].betType?.id == 12L) {
                                if (betObjectList!![i].oddPmu != 0.0 && betObjectList!![i].oddPmuFr != 0.0 && betObjectList!![i].oddBetclic != 0.0 && betObjectList!![i].oddZeturf != 0.0) {

                                    if (newSubtypeOrNewBetType) {
                                        val arriveeRapportTitleCell = ArriveeRapportTitleCell(requireContext())
                                        val titleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        titleParams.topMargin = 40
                                        arriveeRapportTitleCell.layoutParams = titleParams
                                        // No bookmaker id is passed, so the default 0 selects the
                                        // table that getImageBet shares with pmu.
                                        arriveeRapportTitleCell.configure(getImageBet(betObjectList!![i].betType, betObjectList!![i].betSubType), betObjectList!![i].reportHeader?.subTitle)
                                        mRapportContainer?.addView(arriveeRapportTitleCell)
                                    }
                                    val arriveeRapportBetCell = ArriveeRapportBetCell(requireContext())

                                    var pmuValue = " - "
                                    if (betObjectList!![i].oddPmu != null && betObjectList!![i].oddPmu != 0.0)
                                        pmuValue = String.format("%.2f €", betObjectList!![i].oddPmu)
                                    var pmuFrValue = " - "
                                    if (betObjectList!![i].oddPmuFr != null && betObjectList!![i].oddPmuFr != 0.0)
                                        pmuFrValue = String.format("%.2f €", betObjectList!![i].oddPmuFr)
                                    var betclicValue = " - "
                                    if (betObjectList!![i].oddBetclic != null && betObjectList!![i].oddBetclic != 0.0)
                                        betclicValue = String.format("%.2f €", betObjectList!![i].oddBetclic)
                                    var zeturfValue = " - "
                                    if (betObjectList!![i].oddZeturf != null && betObjectList!![i].oddZeturf != 0.0)
                                        zeturfValue = String.format("%.2f €", betObjectList!![i].oddZeturf)

                                    // No bookmaker id is passed, so only a type-11 combination is
                                    // blanked and every other combination is shown raw.
                                    arriveeRapportBetCell.configureAll(getDisplayForCombination(betObjectList!![i]), pmuValue, pmuFrValue, betclicValue, zeturfValue)
                                    mRapportContainer?.addView(arriveeRapportBetCell)
                                    isSeparator = false
                                } else {
                                    isSeparator = true
                                }
                            } else {
                                // Other types are shown when oddBetclic or oddZeturf is non-zero
                                // together with at least one other column. For example, oddPmu 5.0
                                // and oddPmuFr 6.0 with both others at 0.0 fail both halves and
                                // the row is skipped, while oddZeturf 2.0 with oddPmu 5.0 passes.
                                if ((betObjectList!![i].oddBetclic != 0.0
                                                && (betObjectList!![i].oddPmu != 0.0 || betObjectList!![i].oddPmuFr != 0.0 || betObjectList!![i].oddZeturf != 0.0))
                                        || (betObjectList!![i].oddZeturf != 0.0
                                                && (betObjectList!![i].oddPmu != 0.0 || betObjectList!![i].oddPmuFr != 0.0 || betObjectList!![i].oddBetclic != 0.0))) {
                                    if (newSubtypeOrNewBetType) {
                                        val arriveeRapportTitleCell = ArriveeRapportTitleCell(requireContext())
                                        val titleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                        titleParams.topMargin = 40
                                        arriveeRapportTitleCell.layoutParams = titleParams
                                        arriveeRapportTitleCell.configure(getImageBet(betObjectList!![i].betType, betObjectList!![i].betSubType), betObjectList!![i].reportHeader?.subTitle)
                                        mRapportContainer?.addView(arriveeRapportTitleCell)

                                    }
                                    val arriveeRapportBetCell = ArriveeRapportBetCell(requireContext())

                                    var pmuValue = " - "
                                    if (betObjectList!![i].oddPmu != null && betObjectList!![i].oddPmu != 0.0)
                                        pmuValue = String.format("%.2f €", betObjectList!![i].oddPmu)
                                    var pmuFrValue = " - "
                                    if (betObjectList!![i].oddPmuFr != null && betObjectList!![i].oddPmuFr != 0.0)
                                        pmuFrValue = String.format("%.2f €", betObjectList!![i].oddPmuFr)
                                    var betclicValue = " - "
                                    if (betObjectList!![i].oddBetclic != null && betObjectList!![i].oddBetclic != 0.0)
                                        betclicValue = String.format("%.2f €", betObjectList!![i].oddBetclic)
                                    var zeturfValue = " - "
                                    if (betObjectList!![i].oddZeturf != null && betObjectList!![i].oddZeturf != 0.0)
                                        zeturfValue = String.format("%.2f €", betObjectList!![i].oddZeturf)

                                    arriveeRapportBetCell.configureAll(getDisplayForCombination(betObjectList!![i]), pmuValue, pmuFrValue, betclicValue, zeturfValue)

                                    mRapportContainer?.addView(arriveeRapportBetCell)
                                    // A shown row clears the flag, so the next row gets a title
                                    // only by the normal rules.
                                    isSeparator = false
                                } else {
                                    isSeparator = true
                                }
                            }
                        }
                    }
                }
            }

            // Errors are only logged; tab visibility and the cleared container are left as they
            // were.
            override fun onErrorWSReports(error: WSError) {
                Log.e("BRALENO", error.detail)
            }

        })

    }

    /**
     * Feeds one bookmaker's report into betObjectList. Each bet is paired with a ReportHeader by
     * type label and subtype, and bets with no header are dropped. A null odds counts as 0.0,
     * which puts no value in a matching row and, for a new bet, adds no row. A null report, bet
     * list or header list adds nothing.
     */
    private fun initBookmakerRapport(bookmakerId: Long, bookmakerReport: Report?, reportHeaderList: List<ReportHeader>?) {
        if (bookmakerReport != null) {
            val bets = bookmakerReport.bets
            if (bets != null) {
                for (bet in bets) {
                    val header = getReportHeader(reportHeaderList,
                            bet.betType?.label ?: "", bet.betSubType ?: "")
                    if (header != null) {
                        val betObjectBookmaker = BetObject(bet.betType, bet.betSubType, bet.combination, header)
                        updateBetObjectList(bookmakerId, betObjectBookmaker, bet.odds ?: 0.0)
                    }
                }
            }
        }
    }

    /**
     * Returns the first header, in list order, whose type equals the label and whose subType is
     * null, empty or equal to subtype. A header with no subType therefore matches every subtype of
     * its type: with headers (A, empty) then (A, "ordre"), subtype "ordre" still gets the first
     * one.
     */
    private fun getReportHeader(listReportHeader: List<ReportHeader>?, type: String, subtype: String): ReportHeader? {
        if (listReportHeader != null) {
            for (reportHeader in listReportHeader) {
                if (reportHeader.type == type &&
                        (reportHeader.subType == null || reportHeader.subType!!.isEmpty()))
                    return reportHeader
                if (reportHeader.type == type && reportHeader.subType == subtype)
                    return reportHeader
            }
        }
        return null
    }

    /**
     * Merges one bookmaker's bet into betObjectList. The stored odd is the report odd times the
     * header betValue, except for subtype numeroplus on the two pmu ids, where the raw odd is
     * kept. For example, odd 2.5 with betValue 2.0 stores 5.0. A missing betValue counts as 0.0.
     * When merging, betValue comes from the entry's own header, which the first bookmaker to add
     * the entry set.
     */
    private fun updateBetObjectList(bookmakerId: Long, betObjectBookmaker: BetObject, odd: Double) {

        var isUpdated = false
        if (betObjectList != null) {
            for ((index, betObjectTmp) in betObjectList!!.withIndex()) {
                // Matching needs equal subtypes (desordre and gagnant count as equal),
                // isSameCombinaison, and equal type id and label. isSameCombinaison runs only
                // after the subtype test passes, and it may rewrite the stored combination before
                // the type is compared. The loop does not stop at a match, so every matching entry
                // gets the odd, and a later matching bet from the same bookmaker overwrites the
                // earlier value.
                if ((betObjectTmp.betSubType == betObjectBookmaker.betSubType
                                || (betObjectTmp.betSubType == "desordre" && betObjectBookmaker.betSubType == "gagnant")
                                || (betObjectBookmaker.betSubType == "desordre" && betObjectTmp.betSubType == "gagnant"))
                        && isSameCombinaison(index, betObjectBookmaker) &&
                        (betObjectTmp.betType?.id == betObjectBookmaker.betType?.id
                                && (betObjectTmp.betType?.label == betObjectBookmaker.betType?.label))) {
                    // si pmu, si berlaire je multiplie
                    if (bookmakerId == BookmakerManager.pmu) {
                        if (betObjectTmp.betSubType == "numeroplus") {
                            betObjectTmp.oddPmu = odd
                        } else {
                            betObjectTmp.oddPmu = odd * (betObjectTmp.reportHeader?.betValue
                                    ?: 0.0)
                        }
                    } else if (bookmakerId == BookmakerManager.pmuFr) {
                        if (betObjectTmp.betSubType == "numeroplus") {
                            betObjectTmp.oddPmuFr = odd
                        } else {
                            betObjectTmp.oddPmuFr = odd * (betObjectTmp.reportHeader?.betValue
                                    ?: 0.0)
                        }
                    } else if (bookmakerId == BookmakerManager.betclic) {
                        betObjectTmp.oddBetclic = odd * (betObjectTmp.reportHeader?.betValue
                                ?: 0.0)
                    } else if (bookmakerId == BookmakerManager.zeturf) {
                        betObjectTmp.oddZeturf = odd * (betObjectTmp.reportHeader?.betValue
                                ?: 0.0)
                    }
                    // Any match, in either branch, prevents a new entry from being appended below.
                    isUpdated = true
                } else if (betObjectTmp.betSubType == betObjectBookmaker.betSubType && betObjectTmp.combination == betObjectBookmaker.combination &&
                        (betObjectTmp.betType?.label == "quinte" || betObjectTmp.betType?.label == "pick5") &&
                        (betObjectBookmaker.betType?.label == "quinte" || betObjectBookmaker.betType?.label == "pick5")
                ) {
                    // si pmu, si berlaire je multiplie
                    if (bookmakerId == BookmakerManager.pmu) {
                        // Reached only when the first test fails. Entries whose labels are each
                        // "quinte" or "pick5" merge across those two labels, and across type ids,
                        // when subtype and raw combination strings are equal. One row then carries
                        // both labels' odds under the first entry's type.
                        if (betObjectTmp.betSubType == "numeroplus") {
                            betObjectTmp.oddPmu = odd
                        } else {
                            betObjectTmp.oddPmu = odd * (betObjectTmp.reportHeader?.betValue
                                    ?: 0.0)
                        }
                    } else if (bookmakerId == BookmakerManager.pmuFr) {
                        if (betObjectTmp.betSubType == "numeroplus") {
                            betObjectTmp.oddPmuFr = odd
                        } else {
                            betObjectTmp.oddPmuFr = odd * (betObjectTmp.reportHeader?.betValue
                                    ?: 0.0)
                        }
                    } else if (bookmakerId == BookmakerManager.betclic) {
                        betObjectTmp.oddBetclic = odd * (betObjectTmp.reportHeader?.betValue
                                ?: 0.0)
                    } else if (bookmakerId == BookmakerManager.zeturf) {
                        betObjectTmp.oddZeturf = odd * (betObjectTmp.reportHeader?.betValue
                                ?: 0.0)
                    }
                    isUpdated = true
                }

            }
        }

        // No entry matched, so the bet becomes a new row holding only this bookmaker's column.
        if (!isUpdated) {

            // A fresh object is built from the incoming fields, so later merges change only the
            // list's copy.
            val betObject = BetObject(betObjectBookmaker.betType, betObjectBookmaker.betSubType, betObjectBookmaker.combination, betObjectBookmaker.reportHeader)

            if (bookmakerId == BookmakerManager.pmu) {
                if (betObject.betSubType == "numeroplus") {
                    betObject.oddPmu = odd
                } else {
                    betObject.oddPmu = odd * (betObjectBookmaker.reportHeader?.betValue
                            ?: 0.0)
                }
            } else if (bookmakerId == BookmakerManager.pmuFr) {
                if (betObject.betSubType == "numeroplus") {
                    betObject.oddPmuFr = odd
                } else {
                    betObject.oddPmuFr = odd * (betObjectBookmaker.reportHeader?.betValue
                            ?: 0.0)
                }
            } else if (bookmakerId == BookmakerManager.betclic) {
                betObject.oddBetclic = odd * (betObjectBookmaker.reportHeader?.betValue ?: 0.0)
            } else if (bookmakerId == BookmakerManager.zeturf) {
                betObject.oddZeturf = odd * (betObjectBookmaker.reportHeader?.betValue ?: 0.0)
            }

            // The row is appended only if its odd came out non-zero, so a zero odd or a missing
            // betValue adds nothing.
            if (betObject.oddPmu != 0.0 || betObject.oddPmuFr != 0.0 || betObject.oddBetclic != 0.0 || betObject.oddZeturf != 0.0)
                betObjectList?.add(betObject)
        }
    }

    /**
     * Decides whether the entry at index has the same combination as betObject2, using rules
     * chosen by betObject2's type. Type 11 always matches. Type 12 matches "4" against any
     * combination of four '-'-separated parts. Type 9 with subtype bonus45 always matches. Any
     * other case needs equal strings.
     */
    private fun isSameCombinaison(index: Int, betObject2: BetObject): Boolean {

        // With this rule, a type-11 bet matches every entry that passes the subtype and type
        // tests, whatever its combination.
        if (betObject2.betType?.id == 11L) return true

        if (betObject2.betType?.id == 12L) {

            val tmpCombination1 = betObjectList?.get(index)?.combination
            val combination2 = betObject2.combination
            val tmpCombination2 = combination2?.split('-')

            // multi : une combinaison "4" correspond à une combinaison de 4 chevaux
            if ((tmpCombination1 == "4" && combination2 != null && tmpCombination2 != null && tmpCombination2.size == 4)
                    || (betObject2.combination == "4" && betObjectList?.get(index)?.combination?.split('-')?.size == 4)) {

                // The entry keeps the four-part form whichever side held the count. For example,
                // stored "4" with incoming "3-7-9-12" leaves "3-7-9-12", and stored "3-7-9-12"
                // with incoming "4" stays unchanged.
                if (betObject2.combination?.split('-')?.size == 4) {
                    betObjectList?.get(index)?.combination = betObject2.combination
                }

                return true
            }
        }

        // si le report est un bonus 4 sur 5, on compare pas la combinaison
        if (betObject2.betType?.id == 9L && betObject2.betSubType == "bonus45") return true

        // Kotlin == treats two nulls as equal, so two bets both lacking a combination match.
        return betObjectList?.get(index)?.combination == betObject2.combination
    }

    /**
     * Text for the first column of a bet row. Type 11 shows an empty string for every bookmaker
     * id. An id that matches none of pmu, zeturf or betclic blanks only type 11 and otherwise
     * returns the raw combination.
     */
    private fun getDisplayForCombination(betObject: BetObject, bookmakerId: Long = 0): String? {

        if (bookmakerId == BookmakerManager.pmu) {
            if (betObject.betType?.id != null && betObject.betType?.id == 11L)
                return ""
            if (betObject.betType?.id != null && betObject.betType?.id == 12L)
                // For example, combination "4" shows as "Multi sur 4".
                return "Multi sur " + betObject.combination
            if (betObject.betType?.id != null && betObject.betType?.id == 6L)
                // Under pmu, types 6 to 9 show the subtype label instead of the combination; for
                // example, "bonus3" becomes "Bonus 3".
                return getSubtypeText(betObject.betSubType)
            if (betObject.betType?.id != null && betObject.betType?.id == 7L)
                return getSubtypeText(betObject.betSubType)
            if (betObject.betType?.id != null && betObject.betType?.id == 8L)
                return getSubtypeText(betObject.betSubType)
            if (betObject.betType?.id != null && betObject.betType?.id == 9L)
                return getSubtypeText(betObject.betSubType)
        }
        else if (bookmakerId == BookmakerManager.zeturf) {
            // Zeturf and betclic rows swap in the subtype label only for type 9; all other types
            // keep the combination.
            if (betObject.betType?.id != null && betObject.betType?.id == 11L)
                return ""
            if (betObject.betType?.id != null && betObject.betType?.id == 9L)
                return getSubtypeText(betObject.betSubType)
        }
        else if (bookmakerId == BookmakerManager.betclic) {
            if (betObject.betType?.id != null && betObject.betType?.id == 11L)
                return ""
            if (betObject.betType?.id != null && betObject.betType?.id == 9L)
                return getSubtypeText(betObject.betSubType)
        }
        else {
            if (betObject.betType?.id != null && betObject.betType?.id == 11L)
                return ""
        }

        return betObject.combination
    }

    /**
     * Maps subtype codes to display labels. An unknown code is returned unchanged, and null stays
     * null.
     */
    private fun getSubtypeText(subtype: String?): String? {
        when (subtype) {
            "bonus4" -> return "Bonus 4"
            "bonus3" -> return "Bonus 3"
            "bonus" -> return "Bonus"
            "ordre" -> return "Ordre"
            "desordre" -> return "Désordre"
            "numeroplus" -> return "Numéro plus"
            "bonus45" -> return "Bonus 4 sur 5"
            "gagnant" -> return "Gagnant"
        }
        return subtype
    }

    /**
     * Linear search on the string form of horse.number. It returns the first match, or null for a
     * null list or when no horse matches.
     */
    private fun getChevalWithNum(num: String, list: List<Horse>?): Horse? {
        if (list != null)
            for (horse in list) {
                if (horse.number.toString() == num) {
                    return horse
                }
            }
        return null
    }

    /**
     * Returns the drawable id of a bet type's title icon from the table of the given bookmaker id,
     * or 0. It returns 0 for an id missing from that table, a null bet type, a null context, a
     * bookmaker id with no table, or a thrown exception.
     */
    private fun getImageBet(betTypeData: BetType?, subtype: String?, bookmakerId: Long? = 0): Int {
        try {
            if (context != null) {
                // The default id 0 uses this table, which is what the combined tab's calls get.
                if (bookmakerId == BookmakerManager.pmu || bookmakerId == 0L) {
                    if (betTypeData?.id != null && betTypeData.id == 1L) {
                        return R.drawable.s
                    } else if (betTypeData?.id != null && betTypeData.id == 2L) {
                        return R.drawable.c
                    } else if (betTypeData?.id != null && betTypeData.id == 3L) {
                        return R.drawable.c_ordre
                    } else if (betTypeData?.id != null && betTypeData.id == 4L) {
                        return R.drawable.tr
                    } else if (betTypeData?.id != null && betTypeData.id == 5L) {
                        return R.drawable.tr_0
                    } else if (betTypeData?.id != null && betTypeData.id == 6L) {
                        return R.drawable.t
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 7L) {
                        return R.drawable.t
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 8L) {
                        return R.drawable.quarte
                    } else if (betTypeData?.id != null && betTypeData.id == 9L) {
                        return R.drawable.quinte
                    } else if (betTypeData?.id != null && betTypeData.id == 10L) {
                        return R.drawable.p5
                    } else if (betTypeData?.id != null && betTypeData.id == 11L) {
                        return R.drawable.pari_2_4
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 12L) {
                        return R.drawable.m
                    } else if (betTypeData?.id != null && betTypeData.id == 13L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 14L) {
                        return R.drawable.super4
                    } else if (betTypeData?.id != null) {
                        return 0
                    }
                } else if (bookmakerId == BookmakerManager.betclic) {
                    if (betTypeData?.id != null && betTypeData.id == 1L) {
                        return R.drawable.betclic_1
                    } else if (betTypeData?.id != null && betTypeData.id == 2L) {
                        return R.drawable.betclic_2
                    } else if (betTypeData?.id != null && betTypeData.id == 3L) {
                        return R.drawable.betclic_2
                    } else if (betTypeData?.id != null && betTypeData.id == 4L) {
                        return R.drawable.betclic_3a
                    } else if (betTypeData?.id != null && betTypeData.id == 5L) {
                        return R.drawable.betclic_3b
                    } else if (betTypeData?.id != null && betTypeData.id == 6L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 7L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 8L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 9L) {
                        return R.drawable.betclic_5
                    } else if (betTypeData?.id != null && betTypeData.id == 10L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 11L) {
                        return R.drawable.betclic_d
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 12L) {
                        return R.drawable.betclic_4
                    } else if (betTypeData?.id != null && betTypeData.id == 13L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 14L) {
                        return 0
                    } else if (betTypeData?.id != null) {
                        return 0
                    }
                } else if (bookmakerId == BookmakerManager.zeturf) {
                    // Only this table reads subtype: types 1 and 2 pick one drawable for "gagnant"
                    // and another for any other subtype, null included. It is also the only table
                    // that has type 15.
                    if (betTypeData?.id != null && betTypeData.id == 1L) {
                        if (subtype == "gagnant")
                            return R.drawable.zeturf_sg
                        else
                            return R.drawable.zeturf_sp
                    } else if (betTypeData?.id != null && betTypeData.id == 2L) {
                        if (subtype == "gagnant")
                            return R.drawable.zeturf_jg
                        else
                            return R.drawable.zeturf_jp
                    } else if (betTypeData?.id != null && betTypeData.id == 3L) {
                        return R.drawable.zeturf_ju
                    } else if (betTypeData?.id != null && betTypeData.id == 4L) {
                        return R.drawable.zeturf_tr
                    } else if (betTypeData?.id != null && betTypeData.id == 5L) {
                        return R.drawable.zeturf_tri
                    } else if (betTypeData?.id != null && betTypeData.id == 6L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 7L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 8L) {
                        return 0
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 9L) {
                        return R.drawable.zeturf_z5
                    } else if (betTypeData?.id != null && betTypeData.id == 10L) {
                        return R.drawable.zeturf_z5
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 11L) {
                        return R.drawable.zeturf_z24
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 12L) {
                        return R.drawable.zeturf_z4
                    } else if (betTypeData?.id != null && betTypeData.id == 13L) {
                        return R.drawable.zeturf_zc
                    }
                    else if (betTypeData?.id != null && betTypeData.id == 14L) {
                        return R.drawable.zeturf_s4
                    } else if (betTypeData?.id != null && betTypeData.id == 15L) {
                        return R.drawable.zeturf_zs
                    }
                }
            }
        }
        catch (e: Exception) {
            Log.e("BRALENO", "", e)
        }
        // Reached by every case that no table returns from.
        return 0
    }

    /**
     * TAG holds the class's fully qualified name; raceKey is the argument key that onCreate reads
     * back.
     */
    companion object {
        private const val raceKey = "raceKey"
        val TAG: String = FinishFragment::class.java.name
        /**
         * Stores the race in the arguments Bundle as a Parcelable, so it comes back with the
         * fragment when the system re-creates it.
         */
        fun newInstance(race: Race): FinishFragment {
            val fragment = FinishFragment()
            val args = Bundle()
            args.putParcelable(raceKey, race)
            fragment.arguments = args
            return fragment
        }
    }

}
