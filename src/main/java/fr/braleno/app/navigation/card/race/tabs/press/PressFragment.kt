/*
 * Shows the press tab for one race: it reads a Race from the fragment arguments, hides the
 * bookmaker banner or the Taboola container according to ParameterManager flags, and adds a
 * Taboola unit. For each horse it then counts how many of the eight ranked places, across every
 * press entry, hold that horse's number. It orders horses by that count and hands them to
 * PressHorseAdapter as two index-aligned lists. The press entries go to PressPaperAdapter sorted
 * by newspaper, and all of this happens in onViewCreated using the views found in onCreateView.
 */
package fr.braleno.app.navigation.card.race.tabs.press

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Horse
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Press
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.taboola.android.TBLClassicUnit
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener
import fr.braleno.app.R
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.utils.BookmakerBannerView

class PressFragment : Fragment() {

    companion object {
        val TAG: String = PressFragment::class.java.name
        /**
         * Bundle key that newInstance writes and onCreate reads, so both must use the same key.
         */
        private const val raceKey = "raceKey"

        /**
         * Puts the race in the arguments bundle, so it is available again when the system
         * recreates the fragment.
         */
        fun newInstance(race:Race):PressFragment{
            val fragment = PressFragment()
            val arguments = Bundle()
            arguments.putParcelable(raceKey, race)
            fragment.arguments = arguments
            return fragment
        }

    }

    private var mRace: Race? = null
    private var mHorseListView: ScrollDisabledListView? = null
    private var mPaperListView: ScrollDisabledListView? = null
    private var mBookmakerBanner: BookmakerBannerView? = null
    private var mTaboola: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments mRace stays null, and onViewCreated then fills neither list.
        if (arguments != null) {
            mRace = requireArguments().getParcelable(raceKey)
        }

    }

    /**
     * Only looks up the views here; onViewCreated runs after this returns and fills them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.race_press_fragment, container, false)
        this.mHorseListView = view.findViewById(R.id.presse_horse_list)
        this.mPaperListView = view.findViewById(R.id.presse_paper_list)
        this.mBookmakerBanner = view.findViewById(R.id.presse_bookmaker_banner)
        this.mTaboola = view.findViewById(R.id.presse_taboola)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flags only hide the containers; the Taboola unit below is still built, fetched and
        // added when its container is gone.
        if (!ParameterManager.showBookmakersOffer)
        {
            this.mBookmakerBanner?.visibility = View.GONE
        }

        if (!ParameterManager.showTaboola)
        {
            this.mTaboola?.visibility = View.GONE
        }

        val classicPage = Taboola.getClassicPage("https://play.google.com/store/search?q=braleno&c=apps&gl=FR", "article")

        // The listener only logs whether content arrived; a failure leaves the container without
        // content and is not otherwise handled.
        val classicUnit: TBLClassicUnit = classicPage.build(requireContext(),"Below Article Thumbnails","thumbs-b", 1, object: TBLClassicListener() {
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
        this.mTaboola?.addView(classicUnit)

        if (this.mRace?.press != null) {

            var citations: MutableMap<Int, Int> = hashMapOf<Int, Int>()

            val horseList: List<Horse>? = this.mRace?.horses
            val pressList: List<Press>? = this.mRace?.press

            if (horseList != null && pressList != null) {

                // A horse's count is how often its number appears across all press entries and all
                // eight places, e.g. horse 5 at place2 of one paper and place1 of another gives 2.
                horseList.forEach {

                    // A horse without a number is tallied under key 0, which is dropped when the
                    // lists are built.
                    val number: Int = it.number ?: 0
                    var nbPress = 0

                    pressList.forEach {

                        for (idx in 1..8) {

                            if(this.isToQuote(idx, number, it)) {

                                nbPress++
                            }
                        }
                    }

                    // Horses sharing a number get the same count, and the map keeps a single entry
                    // for that number.
                    citations[number] = nbPress
                }

                // toMap keeps the sorted pair order, so the loop below sees the highest counts
                // first.
                citations = citations.toList().sortedByDescending { (_, value) -> value }.toMap().toMutableMap()

                var citationsSortedHorse: MutableList<Horse> = mutableListOf<Horse>()
                var citationsSortedCount: MutableList<Int> = mutableListOf<Int>()

                // Number n is looked up by the horses' numbers, so gaps and any order are fine.
                // Numbers no horse has are skipped. Both lists get an entry in the same step, so
                // they stay index-aligned.
                citations.forEach { (key, value) ->

                    if (key > 0 &&
                        horseList.any { it.number == key }) {

                        citationsSortedHorse.add(horseList.first { it.number == key })
                        citationsSortedCount.add(value)
                    }

                }

                // The horses and the counts go in as parallel lists that PressHorseAdapter reads
                // at the same position.
                this.mHorseListView?.adapter = PressHorseAdapter(requireContext(), citationsSortedHorse, citationsSortedCount)

                // Paper rows are ordered by newspaper name, independent of the horse ranking.
                val papers = pressList.sortedBy { it.newspaper }

                this.mPaperListView?.adapter = PressPaperAdapter(requireContext(), papers)

            }

        }

    }

    /**
     * Returns whether place idx (1 to 8) of pressData holds the horse number num; any other idx
     * matches nothing.
     */
    private fun isToQuote(idx: Int,
                          num: Int,
                          pressData: Press): Boolean {

        when (idx) {
            1 ->
            {
                if (pressData.place1 == num) {
                    return true
                }
            }
            2 ->
            {
                if (pressData.place2 == num) {
                    return true
                }
            }
            3 ->
            {
                if (pressData.place3 == num) {
                    return true
                }
            }
            4 ->
            {
                if (pressData.place4 == num) {
                    return true
                }
            }
            5 ->
            {
                if (pressData.place5 == num) {
                    return true
                }
            }
            6 ->
            {
                if (pressData.place6 == num) {
                    return true
                }
            }
            7 ->
            {
                if (pressData.place7 == num) {
                    return true
                }
            }
            8 ->
            {
                if (pressData.place8 == num) {
                    return true
                }
            }
        }

        // Reached when nothing matches; a null place never equals num, so missing places are never
        // counted.
        return false
    }

}
