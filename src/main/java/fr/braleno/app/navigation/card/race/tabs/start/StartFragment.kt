/*
 * Displays one race's starters from a Race passed in the fragment arguments. newInstance stores
 * the race in a Bundle, onCreate reads it back, and onCreateView looks up the views. onViewCreated
 * then fills those views: it applies the ParameterManager visibility flags, builds and fetches a
 * Taboola classic unit, and wires a click that opens a BookmakerPopup. It also binds the horses to
 * a StartAdapter with an expand-all toggle, and writes the four study lines. Each study value
 * (base, crush, poker, regret) is read as a one-based position in the race's horses list.
 */
package fr.braleno.app.navigation.card.race.tabs.start

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener
import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.navigation.card.race.BookmakerPopup
import fr.braleno.app.utils.BookmakerBannerView

class StartFragment : Fragment() {

    private var mRace: Race? = null
    /**
     * Starts true, so the first tap on the see-all container sets it to false, turns the icon to 0
     * degrees and tells the adapter to close its containers.
     */
    private var isAllOpen = true

    private var mSeeAllContainer: LinearLayout? = null
    private var mSeeAllIcon: ImageView? = null
    private var mZeturfContainer: LinearLayout? = null
    private var mListView: ScrollDisabledListView? = null
    private var mBookmakerBanner: BookmakerBannerView? = null
    private var mTaboola: FrameLayout? = null
    private var etudeContainer: View? = null
    private var base: TextView? = null
    private var crush: TextView? = null
    private var poker: TextView? = null
    private var regret: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Read under the same raceKey that newInstance writes. Without arguments mRace stays
            // null, and the list adapter and the study texts are then never set.
            mRace = requireArguments().getParcelable(raceKey)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.race_start_fragment, container, false)

        // These fields are only assigned here, so onViewCreated must run after this method. A
        // field stays null if its id is absent from the layout, and the later ?. calls then do
        // nothing.
        mSeeAllContainer = view.findViewById(R.id.partants_see_all_container)
        mSeeAllIcon = view.findViewById(R.id.partants_see_all_icon)
        mZeturfContainer = view.findViewById(R.id.partants_zeturf_container)
        mListView = view.findViewById(R.id.partants_list)
        mBookmakerBanner = view.findViewById(R.id.partants_bookmaker_banner)
        mTaboola = view.findViewById(R.id.partants_taboola)

        etudeContainer = view.findViewById(R.id.etude_container)
        base = view.findViewById(R.id.etude_partants_base_text)
        crush = view.findViewById(R.id.etude_partants_crush_text)
        poker = view.findViewById(R.id.etude_partants_poker_text)
        regret = view.findViewById(R.id.etude_partants_regret_text)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hide the bookmaker banner when the offer is disabled
        if (!ParameterManager.showBookmakersOffer) {
            mBookmakerBanner?.visibility = View.GONE
        }

        // Hide Taboola when it is disabled
        if (!ParameterManager.showTaboola) {
            // Only visibility changes here; the Taboola unit below is still built, fetched and
            // added to this container.
            mTaboola?.visibility = View.GONE
        }

        // Setup the page
        val taboolaPage = Taboola.getClassicPage(
            "https://play.google.com/store/search?q=braleno&c=apps&gl=FR",
            "article"
        )

        // Define the mode then the Where am I
        val classicUnit = taboolaPage.build(requireContext(), "Below Article Thumbnails", "thumbs-b", 1, object : TBLClassicListener() {
            // Both callbacks call the base listener and then only log under the BRALENO tag.
            override fun onAdReceiveSuccess() {
                super.onAdReceiveSuccess()
                Log.i("BRALENO", "Taboola | onAdReceiveSuccess")
            }

            override fun onAdReceiveFail(error: String?) {
                super.onAdReceiveFail(error)
                Log.i("BRALENO", "Taboola | onAdReceiveFail: $error")
            }
        })

        // Fetch the content
        classicUnit.fetchContent()

        // Add the builded view
        mTaboola?.addView(classicUnit)

        // Setup the zeturf link
        mZeturfContainer?.setOnClickListener {
            // If getZeturf returns null the click does nothing. Otherwise the popup is shown on
            // the activity's fragment manager under a fixed tag.
            val bookmaker = BookmakerManager.instance.getZeturf() ?: return@setOnClickListener
            val popup = BookmakerPopup.newInstance(bookmaker)
            popup.show(requireActivity().supportFragmentManager, "bookmaker_popup_tag")
        }

        // The adapter receives both the horse list and the whole race.
        if (mRace != null && mRace!!.horses != null) {
            // Setup the race list
            val adapter = StartAdapter(requireContext(), mRace!!.horses!!, mRace!!)
            mListView?.adapter = adapter

            // Setup the button
            mSeeAllContainer?.setOnClickListener {
                isAllOpen = !isAllOpen

                if (isAllOpen) {
                    // A rotation of 180 marks the open state and 0 the closed one.
                    mSeeAllIcon?.rotation = 180f
                } else {
                    mSeeAllIcon?.rotation = 0f
                }

                adapter.openContainer(isAllOpen)
                // Needed so the list redraws its rows after openContainer changes their open
                // state.
                adapter.notifyDataSetChanged()
            }
        }

        // When all four values are 0 the study block is hidden, and the early return skips filling
        // the texts.
        if (mRace?.base == 0 && mRace?.crush == 0 && mRace?.poker == 0 && mRace?.regret == 0) {
            // Hide whole container
            etudeContainer?.visibility = View.GONE
            return
        }

        // In any other cases, show it
        etudeContainer?.visibility = View.VISIBLE

        // A value is shown alone, or as "number - name" when horses is non-empty, with the name
        // taken at index number minus one. For example, base 3 gives "3 - " followed by the name
        // of horses[2]. A null or 0 value leaves that TextView's text untouched.
        if (mRace?.base != null && mRace?.base != 0) {
            val builder = StringBuilder()
            builder.append(mRace?.base)

            if (mRace?.horses != null && mRace?.horses!!.isNotEmpty()) {
                builder
                    .append(" - ")
                    .append(mRace?.horses!![mRace?.base!!  - 1].name)
            }
            base?.text = builder
        }

        // Same pattern as base, applied to crush.
        if (mRace?.crush != null && mRace?.crush != 0) {
            val builder = StringBuilder()
            builder.append(mRace?.crush)

            if (mRace?.horses != null && mRace?.horses!!.isNotEmpty()) {
                builder
                    .append(" - ")
                    .append(mRace?.horses!![mRace?.crush!!  - 1].name)
            }
            crush?.text = builder
        }

        // Same pattern as base, applied to poker.
        if (mRace?.poker != null && mRace?.poker != 0) {
            val builder = StringBuilder()
            builder.append(mRace?.poker)

            if (mRace?.horses != null && mRace?.horses!!.isNotEmpty()) {
                builder
                    .append(" - ")
                    .append(mRace?.horses!![mRace?.poker!!  - 1].name)
            }
            poker?.text = builder
        }

        // Same pattern as base, applied to regret.
        if (mRace?.regret != null && mRace?.regret != 0) {
            val builder = StringBuilder()
            builder.append(mRace?.regret)

            if (mRace?.horses != null && mRace?.horses!!.isNotEmpty()) {
                builder
                    .append(" - ")
                    .append(mRace?.horses!![mRace?.regret!!  - 1].name)
            }
            regret?.text = builder
        }
    }

    companion object {

        /**
         * The same key is used to write the race in newInstance and to read it in onCreate.
         */
        private const val raceKey = "raceKey"
        /**
         * Holds the fully qualified class name of this fragment.
         */
        val TAG: String = StartFragment::class.java.name


        /**
         * Storing the race in the arguments Bundle lets the fragment get it back when Android
         * recreates the fragment, because the arguments are restored with it.
         */
        fun newInstance(race: Race): StartFragment {
            val fragment = StartFragment()
            val arguments = Bundle()
            arguments.putParcelable(raceKey, race)
            fragment.arguments = arguments
            return fragment
        }
    }
}
