/*
 * Inflates a result-row layout with a bet-type title and four rate columns, each followed by its
 * own separator view, and fills in that row. The three constructors all run init, which inflates
 * the layout once and looks up the child views once. The configure methods then set the texts and
 * choose which columns are visible. Each configure method sets the visibility of all eight column
 * and separator views, so a cell switched from one variant to another keeps no columns from the
 * earlier variant.
 */
package fr.braleno.app.navigation.card.race.tabs.finish

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import fr.braleno.app.R

class ArriveeRapportBetCell : RelativeLayout {

    /**
     * These fields stay null until init runs, and stay null for good if the layout lacks the
     * matching id. Every access uses a safe call, so a missing view is skipped instead of
     * crashing.
     */
    private var mBet: TextView? = null
    private var mPmu: TextView? = null
    private var mPmufr: TextView? = null
    private var mBetclic: TextView? = null
    private var mZeturf: TextView? = null

    private var mPmuSeparator: View? = null
    private var mPmufrSeparator: View? = null
    private var mBetclicSeparator: View? = null
    private var mZeturfSeparator: View? = null


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The layout is inflated with this cell as root, so its children attach directly to the cell
     * before the findViewById lookups below can find them.
     */
    private fun init() {
        inflate(context, R.layout.arrivee_rapport_bet_cell, this)
        mBet = findViewById(R.id.arrivee_rapport_bet_title)
        mPmu = findViewById(R.id.arrivee_rapport_bet_pmu)
        mPmufr = findViewById(R.id.arrivee_rapport_bet_pmufr)
        mBetclic = findViewById(R.id.arrivee_rapport_bet_betclic)
        mZeturf = findViewById(R.id.arrivee_rapport_bet_zeturf)

        mPmuSeparator = findViewById(R.id.arrivee_rapport_bet_pmu_separator)
        mPmufrSeparator = findViewById(R.id.arrivee_rapport_bet_pmufr_separator)
        mBetclicSeparator = findViewById(R.id.arrivee_rapport_bet_betclic_separator)
        mZeturfSeparator = findViewById(R.id.arrivee_rapport_bet_zeturf_separator)
    }


    /**
     * Shows all four columns and their separators. A null bet clears the title, while the four
     * rate texts are non-null.
     */
    fun configureAll(bet: String?, pmu: String, pmufr: String, betclic: String, zeturf: String) {
        mBet?.text = bet
        mPmu?.text = pmu
        mPmufr?.text = pmufr
        mBetclic?.text = betclic
        mZeturf?.text = zeturf
    
        mPmu?.visibility = View.VISIBLE
        mPmuSeparator?.visibility = View.VISIBLE
        mPmufr?.visibility = View.VISIBLE
        mPmufrSeparator?.visibility = View.VISIBLE
        mBetclic?.visibility = View.VISIBLE
        mBetclicSeparator?.visibility = View.VISIBLE
        mZeturf?.visibility = View.VISIBLE
        mZeturfSeparator?.visibility = View.VISIBLE
    }


    /**
     * Shows the first two columns and hides the last two with GONE, so those two take no space.
     * The hidden columns' texts are not touched and keep whatever was set before.
     */
    fun configurePmu(bet: String?, pmu: String, pmufr: String) {
        mBet?.text = bet
        mPmu?.text = pmu
        mPmufr?.text = pmufr

        mPmu?.visibility = View.VISIBLE
        mPmuSeparator?.visibility = View.VISIBLE
        mPmufr?.visibility = View.VISIBLE
        mPmufrSeparator?.visibility = View.VISIBLE
        mBetclic?.visibility = View.GONE
        mBetclicSeparator?.visibility = View.GONE
        mZeturf?.visibility = View.GONE
        mZeturfSeparator?.visibility = View.GONE
    }

    /**
     * Only the third column and its separator stay visible. The texts of the other columns are
     * left as they were.
     */
    fun configureBetclic(bet: String?, betclic: String) {
        mBet?.text = bet
        mBetclic?.text = betclic

        mPmu?.visibility = View.GONE
        mPmuSeparator?.visibility = View.GONE
        mPmufr?.visibility = View.GONE
        mPmufrSeparator?.visibility = View.GONE
        mBetclic?.visibility = View.VISIBLE
        mBetclicSeparator?.visibility = View.VISIBLE
        mZeturf?.visibility = View.GONE
        mZeturfSeparator?.visibility = View.GONE
    }

    /**
     * Only the fourth column and its separator stay visible. As in the other single-column
     * variants, the texts of the hidden columns are left unchanged.
     */
    fun configureZeturf(bet: String?, zeturf: String) {
        mBet?.text = bet
        mZeturf?.text = zeturf

        mPmu?.visibility = View.GONE
        mPmuSeparator?.visibility = View.GONE
        mPmufr?.visibility = View.GONE
        mPmufrSeparator?.visibility = View.GONE
        mBetclic?.visibility = View.GONE
        mBetclicSeparator?.visibility = View.GONE
        mZeturf?.visibility = View.VISIBLE
        mZeturfSeparator?.visibility = View.VISIBLE
    }
}
