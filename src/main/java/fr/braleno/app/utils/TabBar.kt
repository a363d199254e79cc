/*
 * Turns a tab layout into a five-tab navigation bar whose highlight follows the last tab tapped.
 * init() inflates the layout into this view, finds each tab's container, icon and label, and
 * highlights the home tab. Each tap asks the hosting MainActivity to show the matching screen,
 * then calls reset() to paint every icon and label black, and then tints only the tapped tab.
 * reset() must run before that tint, or it would overwrite it.
 */
package fr.braleno.app.utils

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import fr.braleno.app.MainActivity
import fr.braleno.app.R

class TabBar : LinearLayout {

    /**
     * Stored by each constructor. Clicks cast it to MainActivity, so the bar must sit in that
     * activity, or the cast throws on the first tap.
     */
    private val mContext: Context?
    private var homeIcon: ImageView? = null
    /**
     * Like the other icon and label fields, this is filled by init() and stays null if the layout
     * lacks the id. The safe calls then skip it quietly.
     */
    private var nextQuinteIcon: ImageView? = null
    private var lastQuinteIcon: ImageView? = null
    private var programmeIcon: ImageView? = null
    private var bookmakersIcon: ImageView? = null
    private var homeText: TextView? = null
    private var nextQuinteText: TextView? = null
    private var lastQuinteText: TextView? = null
    private var programmeText: TextView? = null
    private var bookmakersText: TextView? = null

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    /**
     * Used when the bar is inflated from XML. Every constructor sets mContext before init(), so
     * the listeners always find it assigned.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    private fun init() {
        // Passing this as the root attaches the inflated children to the bar itself, which is what
        // lets the findViewById calls below resolve.
        View.inflate(context, R.layout.tab_bar_layout, this)
        // The hard casts need each tab id to be a LinearLayout in tab_bar_layout; a missing id or
        // another view type throws here.
        val homeTab = findViewById<View>(R.id.tab_bar_home) as LinearLayout
        val pronoTab = findViewById<View>(R.id.tab_bar_prono) as LinearLayout
        val finishTab = findViewById<View>(R.id.tab_bar_finish) as LinearLayout
        val programmeTab = findViewById<View>(R.id.tab_bar_programme) as LinearLayout
        val bookmakersTab = findViewById<View>(R.id.tab_bar_bookmakers) as LinearLayout

        homeIcon = findViewById(R.id.tab_bar_home_icon)
        nextQuinteIcon = findViewById(R.id.tab_bar_prono_icon)
        lastQuinteIcon = findViewById(R.id.tab_bar_finish_icon)
        programmeIcon = findViewById(R.id.tab_bar_programme_icon)
        bookmakersIcon = findViewById(R.id.tab_bar_bookmakers_icon)

        homeText = findViewById(R.id.tab_bar_home_text)
        nextQuinteText = findViewById(R.id.tab_bar_prono_text)
        lastQuinteText = findViewById(R.id.tab_bar_finish_text)
        programmeText = findViewById(R.id.tab_bar_programme_text)
        bookmakersText = findViewById(R.id.tab_bar_bookmakers_text)

        // The home tab starts highlighted
        homeIcon?.setColorFilter(Color.parseColor("#74b50d"))
        homeText?.setTextColor(Color.parseColor("#74b50d"))

        // Each listener runs the same three steps: navigate, clear all highlights, then highlight
        // its own tab. For example, tapping this tab after the bookmakers tab turns the bookmakers
        // icon and text black and the home pair back to the highlight colour.
        homeTab.setOnClickListener {
            if (mContext != null) {
                (mContext as MainActivity).goToHome()
                reset()
                homeIcon?.setColorFilter(Color.parseColor("#74b50d"))
                homeText?.setTextColor(Color.parseColor("#74b50d"))
            }
        }

        pronoTab.setOnClickListener {
            if (mContext != null) {
                (mContext as MainActivity).goToPronoQuinte()
                reset()
                nextQuinteIcon?.setColorFilter(Color.parseColor("#74b50d"))
                nextQuinteText?.setTextColor(Color.parseColor("#74b50d"))
            }
        }

        finishTab.setOnClickListener {
            if (mContext != null) {
                (mContext as MainActivity).goToFinishQuinte()
                reset()
                lastQuinteIcon?.setColorFilter(Color.parseColor("#74b50d"))
                lastQuinteText?.setTextColor(Color.parseColor("#74b50d"))
            }
        }

        programmeTab.setOnClickListener {
            if (mContext != null) {
                (mContext as MainActivity).goToProgramme()
                reset()
                programmeIcon?.setColorFilter(Color.parseColor("#74b50d"))
                programmeText?.setTextColor(Color.parseColor("#74b50d"))
            }
        }

        bookmakersTab.setOnClickListener {
            if (mContext != null) {
                (mContext as MainActivity).goToBookmakers()
                reset()
                bookmakersIcon?.setColorFilter(Color.parseColor("#74b50d"))
                bookmakersText?.setTextColor(Color.parseColor("#74b50d"))
            }
        }
    }

    /**
     * Keeps no record of the current tab, so it repaints all ten views to the unselected colour on
     * every tap.
     */
    private fun reset() {
        homeIcon?.setColorFilter(Color.parseColor("#000000"))
        nextQuinteIcon?.setColorFilter(Color.parseColor("#000000"))
        lastQuinteIcon?.setColorFilter(Color.parseColor("#000000"))
        programmeIcon?.setColorFilter(Color.parseColor("#000000"))
        bookmakersIcon?.setColorFilter(Color.parseColor("#000000"))
        homeText?.setTextColor(Color.parseColor("#000000"))
        nextQuinteText?.setTextColor(Color.parseColor("#000000"))
        lastQuinteText?.setTextColor(Color.parseColor("#000000"))
        programmeText?.setTextColor(Color.parseColor("#000000"))
        bookmakersText?.setTextColor(Color.parseColor("#000000"))
    }
}
