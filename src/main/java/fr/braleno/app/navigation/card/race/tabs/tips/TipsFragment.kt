/*
 * Shows the tips for one race. The Race arrives as a parcelable argument set by newInstance and is
 * read in onCreate. onCreateView inflates the layout and caches its views, and onViewCreated then
 * uses those views. It hides the bookmaker and Taboola areas according to ParameterManager flags,
 * loads a Taboola unit and wires a bookmaker link. It then picks the main tip notice, or the
 * fallback one, and renders its BBCode as HTML. Finally it sorts the race horses by the matching
 * comma-separated ranking and gives them to TipsAdapter.
 */
package fr.braleno.app.navigation.card.race.tabs.tips

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Layout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvotix.skorescoreandroid.components.ScrollDisabledListView
import com.zalvotix.skorescoreandroid.utils.StringUtils
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Horse
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLClassicListener
import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager
import fr.braleno.app.utils.BookmakerBannerView

class TipsFragment : Fragment() {

    /**
     * Stays null when the fragment is created without arguments; then every later step finds no
     * notice and no horses.
     */
    private var mRace: Race? = null

    /**
     * These views are set in onCreateView and read only in onViewCreated, which relies on that
     * order.
     */
    private var mListView: ScrollDisabledListView? = null
    private var mPronosZeturf: TextView? = null
    private var mPronosText: TextView? = null
    private var mBookmakerBanner: BookmakerBannerView? = null
    private var mTaboola: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // Reads the same key that newInstance writes.
            mRace = requireArguments().getParcelable(raceKey)
        }

    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val theView = inflater.inflate(R.layout.race_tips_fragment, container, false)
        mListView = theView.findViewById(R.id.pronos_list)
        mPronosZeturf = theView.findViewById(R.id.pronos_see_zeturf)
        mPronosText = theView.findViewById(R.id.pronos_text)
        mBookmakerBanner = theView.findViewById(R.id.pronos_bookmaker_banner)
        mTaboola = theView.findViewById(R.id.pronos_taboola)
        return theView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(!ParameterManager.showBookmakersOffer) {
            mBookmakerBanner?.visibility = View.GONE
        }

        // This only hides the container; the unit below is still built, fetched and added.
        if(!ParameterManager.showTaboola) {
            mTaboola?.visibility = View.GONE
        }


        //TABOOLA
        val adListener = object : TBLClassicListener() {
            override fun onAdReceiveSuccess() {
                super.onAdReceiveSuccess()
                Log.i("BRALENO", "Taboola | onAdReceiveSuccess")
            }

            override fun onAdReceiveFail(error: String?) {
                super.onAdReceiveFail(error)
                Log.i("BRALENO", "Taboola | onAdReceiveFail: $error")
            }
        }

        var taboolaClassicPage = Taboola.getClassicPage("https://play.google.com/store/search?q=braleno&c=apps&gl=FR", "article")
        // The unit is tied to requireContext(), so this step needs the fragment to be attached.
        val classicUnit = taboolaClassicPage.build(requireContext(), "Below Article Thumbnails", "thumbs-b", 1, adListener)
        classicUnit.fetchContent()
        mTaboola?.addView(classicUnit)


        // Works like the bet button in TipsAdapter, but it also needs an attached context and
        // sends launch errors to Crashlytics as well as the log.
        mPronosZeturf?.setOnClickListener {

            if (BookmakerManager.instance.bookmakerList != null) {

                val aBookmaker = BookmakerManager.instance.getZeturf()
                if (context != null && aBookmaker != null) {

                    if (aBookmaker.urlAndroid != null &&
                        aBookmaker.urlAndroid!!.isNotEmpty()) {

                        val url = aBookmaker.urlAndroid
                        val uri = Uri.parse(url)
                        val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                        try {
                            requireContext().startActivity(browserIntent)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }

                    }

                }
            }

        }

        if (!ParameterManager.showBookmakersOffer) {
            mPronosZeturf?.visibility = View.GONE
        }

        // Stays null when neither notice has text; the list then gets no horses.
        var thePronos: Array<String>? = null

        // The main notice wins whenever it is not empty. The ranking is always taken from the
        // field that matches the chosen notice, never mixed.
        if (mRace?.tipNotice != null &&
            mRace?.tipNotice != "") {

            // For example, "5,2,9" becomes ["5","2","9"]; a null ranking leaves thePronos null.
            thePronos = mRace?.tipRanking?.split(',')?.toTypedArray()

            // Version N and above take the mode flag; older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mPronosText?.text = Html.fromHtml(StringUtils.bbcodeToHTML(mRace!!.tipNotice!!), Html.FROM_HTML_MODE_COMPACT)
            } else {
                mPronosText?.text = Html.fromHtml(StringUtils.bbcodeToHTML(mRace!!.tipNotice!!))
            }
            // Justification exists only from API 26, so older devices keep the default alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPronosText?.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
            }

        } else {

            // The fallback notice and its ranking are used only when the main notice is missing or
            // empty.
            if (mRace?.zeturfTipNotice != null &&
                mRace?.zeturfTipNotice != "") {

                thePronos = mRace?.zeturfTipRanking?.split(',')?.toTypedArray()

                val theZeturfTipNotice = mRace?.zeturfTipNotice

                if (mPronosText != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mPronosText!!.text = Html.fromHtml(StringUtils.bbcodeToHTML(theZeturfTipNotice!!), Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        mPronosText!!.text = Html.fromHtml(StringUtils.bbcodeToHTML(theZeturfTipNotice!!))
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mPronosText?.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
                }

            } else {
                // With no notice at all, a fixed message is shown and no ranking is set.
                mPronosText?.text = "Il n\'y a pas de pronostic disponible pour cette course"
            }

        }

        val theHorses = mRace?.horses

        if (theHorses != null) {

            // Horses are added in ranking order, and TipsAdapter shows rank as position plus one.
            val theHorsesByPronos = ArrayList<Horse>()

            if (thePronos != null) {
                // The outer loop runs over the ranking, so its order wins. With ranking ["5","2"]
                // and horses 2, 5 and 9, the result is 5 then 2. Entries are compared as exact
                // strings against the horse numbers. Numbers with no matching horse are skipped,
                // and a number listed twice gives two rows.
                for (aPronos in thePronos) {
                    for (aHorse in theHorses) {
                        if (aPronos == aHorse.number.toString()) {
                            theHorsesByPronos.add(aHorse)
                        }
                    }
                }
            }

            // The adapter is set even when the list is empty, which clears any earlier rows.
            val theAdapter = TipsAdapter(requireContext(), theHorsesByPronos)
            mListView?.adapter = theAdapter

        }

    }

    companion object {

        private const val raceKey = "raceKey"

        /**
         * Packs the race into the arguments so that onCreate can read it back; creating the
         * fragment any other way leaves mRace null.
         */
        fun newInstance(race: Race): TipsFragment {
            val fragment = TipsFragment()
            val args = Bundle()
            args.putParcelable(raceKey, race)
            fragment.arguments = args
            return fragment
        }

        val TAG = TipsFragment::class.java.name

    }

}
