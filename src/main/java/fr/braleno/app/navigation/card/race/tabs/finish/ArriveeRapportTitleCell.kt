/*
 * Compound row showing a logo and a title. init inflates the layout and finds both views, and
 * configure fills them.
 */
package fr.braleno.app.navigation.card.race.tabs.finish

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import fr.braleno.app.R

class ArriveeRapportTitleCell : LinearLayout {

    private var mLogo: ImageView? = null
    private var mTitle: TextView? = null


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.arrivee_rapport_title_cell, this)
        mLogo = findViewById(R.id.arrivee_rapport_title_cell_logo)
        mTitle = findViewById(R.id.arrivee_rapport_title_cell_value)
    }


    /**
     * An idLogo of 0 is skipped, so the logo keeps its previous background instead of being
     * cleared. A null title empties the text.
     */
    fun configure(idLogo: Int, title: String?) {
        if (idLogo != 0) {
            mLogo?.setBackgroundResource(idLogo)
        }
        mTitle?.text = title
    }
}
